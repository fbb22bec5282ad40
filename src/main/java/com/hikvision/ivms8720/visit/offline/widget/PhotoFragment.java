/*
 * Lets the user build a list of up to nine local photo paths, by taking a camera picture or
 * picking from an album, then view, delete and upload them. imgPathHolder is the fragment's own
 * list. Each change to it is followed by adapter.refreshData and updateViewAboutImgs, which sync
 * the grid copy, the empty tip, the "n/9" count and the size label. Camera, album and viewer
 * results come back through onActivityResult under request codes 0, 2 and 10. uploadBitmaps sends
 * the list through RatingBiz and reports progress to the host through PhotoFragmentListener.
 */
package com.hikvision.ivms8720.visit.offline.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.base.ToastUtils;
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.StorageUtil;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.utils.FileUtil;
import com.hikvision.ivms8720.visit.offline.selectpictures.ImageManager;
import com.hikvision.ivms8720.visit.offline.selectpictures.PictureDirActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.RatingBiz;
import com.hikvision.ivms8720.visit.offline.storesrating.ShowPhotoActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.UploadImgsJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 拍照、选择并上传照片的 Fragment
 * <p/>
 */
public class PhotoFragment extends Fragment {

    public static PhotoFragment newInstance() {
        return new PhotoFragment();
    }

    protected static final String TAG = PhotoFragment.class.getSimpleName();
    /**
     * 最大选择图片数
     */
    private static final int MAX_SELECTED_NUM = 9;
    /**
     * 拍照的请求码
     */
    private static final int REQ_TAKE_PICTURE = 0;
    private static final int REQ_PICK_PHOTO = 1;
    /**
     * Request code for the multi-select album picker opened by albumSelect.
     */
    private static final int REQ_PICK_MUL_PHOTO = 2;
    /**
     * 选择的照片的地址的 list
     */
    private ArrayList<String> imgPathHolder = new ArrayList<String>();

    /**
     * The host activity must implement this; onAttach casts the context to it.
     */
    public interface PhotoFragmentListener {

        /**
         * Receives the URL list the server returned for the uploaded photos.
         */
        void deliverImgUrls(List<String> urlHolder);

        /**
         * Codes sent by uploadBitmaps: 1 when the upload starts, 2 after URLs are delivered, 3 on
         * failure or a non-200 status, 4 when the response carries no URLs.
         */
        void uploadImgsState(int code);
    }

    private PhotoFragmentListener mListener;

    private final List<String> imgUrls = new ArrayList<>();

    /**
     * Path the camera is told to write to; startPhoto sets it before launching, and the
     * REQ_TAKE_PICTURE result reads it.
     */
    private String cameraPhotoTemp = "";

    private Uri photoUri = null;

    private GridView grid = null;

    private GridAdapter adapter = null;

    /**
     * Visible only while the photo list is empty.
     */
    private View noTipView = null;

    private TextView picNumView = null;

    private TextView picSizeView = null;

    private View cameraBtn = null;

    public PhotoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);

        noTipView = view.findViewById(R.id.photo_tip);
        picNumView = (TextView) view.findViewById(R.id.photo_num);
        picSizeView = (TextView) view.findViewById(R.id.photo_size);
        cameraBtn = view.findViewById(R.id.photo_camera);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            // Kept in a field so the camera and album listeners can dismiss the popup after
            // acting.
            PhotoPopupWindow popupWindow = null;

            @Override
            public void onClick(View v) {
                PointMath.hideSoftInput(getActivity());
                // The count is checked before the chooser opens, so no camera or album flow starts
                // once nine photos are held.
                if (imgPathHolder.size() >= MAX_SELECTED_NUM) {
                    ToastUtils.showToast(getActivity(), R.string.fragment_photo_picture_num_overflow);
                } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    /**
                     * 弹出选择框
                     */
                    popupWindow = new PhotoPopupWindow(getActivity().getApplicationContext(), grid,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 启动照相机
                                    startPhoto();
                                    popupWindow.dismiss();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 打开相册
                            albumSelect();
                            popupWindow.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.toast_media_unmounted, Toast.LENGTH_SHORT).show();
                }
            }
        });
        initGridView(view);
        // Sets the tip, "0/9" count and size label for the initial list before the view is
        // returned.
        updateViewAboutImgs(imgPathHolder);
        return view;
    }

    private void initGridView(View view) {
        grid = (GridView) view.findViewById(R.id.photo_grid);
        grid.setOnScrollListener(ImageManager.pauseScrollListener);
        // The adapter gets its own copy, which is why every later change calls
        // adapter.refreshData.
        adapter = new GridAdapter(getActivity(), imgPathHolder);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPhoto(position);
            }
        });

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showAlert(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with ClassCastException if the host does not implement
            // PhotoFragmentListener.
            mListener = (PhotoFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSuggestionChangeListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_TAKE_PICTURE:
                if (Activity.RESULT_OK == resultCode) {
                    // No path means startPhoto did not prepare a file, for example because storage
                    // was not mounted, so nothing is added.
                    if (null == cameraPhotoTemp || cameraPhotoTemp.isEmpty()) {
                        break;
                    }
                    // This path is appended to the current list; the nine-photo limit was already
                    // checked before the chooser opened.
                    imgPathHolder.add(cameraPhotoTemp);
                    adapter.refreshData(imgPathHolder);
                    /**
                     * 将新的拍摄照片插入媒体库
                     */
                    Uri uri = Uri.fromFile(new File(cameraPhotoTemp));
                    // The scan broadcast makes the new file show up in the device's media library
                    // and gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    Context ctxt = getActivity();
                    if (null != ctxt) {
                        ctxt.sendBroadcast(intent);
                    }

                } else {
                    // Clearing the path on cancel means a stale name cannot be added by a later
                    // result.
                    cameraPhotoTemp = null;
                }
                updateViewAboutImgs(imgPathHolder);
                break;
            case REQ_PICK_MUL_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    /**
                     * 批量刷新已选照片列表
                     */
                    List<String> temp = data.getStringArrayListExtra("checkList");
                    imgPathHolder.clear();
                    imgPathHolder.addAll(temp);
                    adapter.refreshData(imgPathHolder);
                }
                updateViewAboutImgs(imgPathHolder);
                break;
            // 查看大图返回
            case REQ_TAKE_PICTURE + 10: {
                if (Activity.RESULT_OK == resultCode) {
                    ArrayList<String> temp = data.getStringArrayListExtra("image_path_list");
                    // imgPathHolder takes the returned list and the adapter's copy is refreshed
                    // from it, so the tip, count and size follow the new list.
                    imgPathHolder.clear();
                    imgPathHolder.addAll(temp);
                    adapter.refreshData(imgPathHolder);
                    updateViewAboutImgs(imgPathHolder);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 开始照相
     */
    private void startPhoto() {
        try {
            String externalStorageState = android.os.Environment.getExternalStorageState();
            // Photos go to the shared DCIM/Camera folder on external storage.
            String fileDirs = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
            File file = null;
            if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                File fileDir = new File(fileDirs);
                if (!fileDir.exists()) {
                    // A failed mkdirs is only printed; the camera is still launched with the
                    // target path.
                    if (!fileDir.mkdirs()) {
                        System.out.println("fileDir mkdirs failed");
                    }
                }
                // The file is named by the current time in milliseconds, giving a path like
                // ".../DCIM/Camera/<millis>.JPEG".
                cameraPhotoTemp = fileDirs + System.currentTimeMillis() + ".JPEG";
                Logger.error(TAG, "拍照图片地址为 " + cameraPhotoTemp);
                file = new File(cameraPhotoTemp);
            }
            if (null != file) {
                photoUri = Uri.fromFile(file);

                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full image to this file, so the result
                // handler reads cameraPhotoTemp and not the returned intent.
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraintent, REQ_TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViewAboutImgs(List<String> holder) {
        if (holder.isEmpty()) {
            noTipView.setVisibility(View.VISIBLE);
        } else {
            noTipView.setVisibility(View.GONE);
        }

        int num = holder.size();
        // For three paths this shows "3/9".
        picNumView.setText(String.format(Locale.CHINA, "%1$d/%2$d", num, MAX_SELECTED_NUM));

        // The size label is computed by FileUtil from the listed files, with "0.00MB" given as its
        // second argument.
        String size = FileUtil.getFileListSizeAuto(holder, "0.00MB");
        picSizeView.setText(size);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clearing the list means a fragment that attaches again starts with no photos.
        imgPathHolder.clear();
    }

    private void showAlert(final int pos) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The custom layout is set only after show(), since AlertDialog installs its own content
        // when first shown and would replace one set earlier.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_notice);

        TextView alertTitle = (TextView) window.findViewById(R.id.tv_title);
        alertTitle.setText("提  示");

        TextView alertMessage = (TextView) window.findViewById(R.id.tv_content);
        String content = getResources().getString(R.string.offline_tip_delete_photo);
        alertMessage.setText(content);

        Button cancel = (Button) window.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button confirm = (Button) window.findViewById(R.id.confirm_btn);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by index; the grid position matches the list index because the
                // adapter's copy mirrors this list in order.
                imgPathHolder.remove(pos);
                adapter.refreshData(imgPathHolder);
                updateViewAboutImgs(imgPathHolder);
                dialog.cancel();
            }
        });
    }

    private void showPhoto(int position) {
        Intent intent = new Intent(getActivity(), ShowPhotoActivity.class);
        // The viewer gets a snapshot copy; changes come back only through the REQ_TAKE_PICTURE +
        // 10 result.
        ArrayList<String> urls = new ArrayList<>();
        urls.addAll(imgPathHolder);
        intent.putStringArrayListExtra("image_path_list", urls);
        intent.putExtra("image_position", position);
        startActivityForResult(intent, REQ_TAKE_PICTURE + 10);
    }

    /**
     * 打开相册，选择图片, 非单选
     */
    private void albumSelect() {
        Intent actIntent = new Intent(getActivity(), PictureDirActivity.class);
        actIntent.putExtra("maxSelect", MAX_SELECTED_NUM);
        // The current selection is passed in so the picker can pre-mark it; the picker returns the
        // full list under "checkList".
        actIntent.putStringArrayListExtra("selectList", imgPathHolder);
        startActivityForResult(actIntent, REQ_PICK_MUL_PHOTO);
    }

    /**
     * 上传选择的图片
     */
    public void uploadBitmaps() {
        if (!StorageUtil.isExternalStorageMounted()) {
            ToastUtils.showToast(getActivity(), R.string.kExternalStoragyDisable);
        } else if (imgPathHolder.isEmpty()) {
            ToastUtils.showToast(getActivity(), R.string.fragment_photo_picture_num_zero);
        } else {
            // The listener is null after onDetach, so it is fetched again from the current
            // activity.
            if (null == mListener) {
                mListener = (PhotoFragmentListener) getActivity();
            }
            mListener.uploadImgsState(1);
            // The callback below runs after the request completes, by which time the fragment may
            // be detached; each branch re-fetches the listener for that reason.
            RatingBiz.getInstance().uploadBitmapsNew(imgPathHolder, new NetCallBackJson(getActivity()) {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Logger.error(TAG, "onFailure》》》》上传图片错误. status:" + statusCode + "  msg:" + responseString + "  throwable:" + throwable.toString());
                    if (null == mListener) {
                        mListener = (PhotoFragmentListener) getActivity();
                    }
                    mListener.uploadImgsState(3);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        super.onSuccess(statusCode, headers, responseString);
                        Logger.info(TAG, "onSuccess》》》》上传图片成功返回：" + responseString);
                        Gson gson = new Gson();
                        UploadImgsJson response = gson.fromJson(responseString, UploadImgsJson.class);
                        // Only a status of 200 inside the JSON body counts as success; any other
                        // status reports 3.
                        switch (response.getStatus()) {
                            case 200:
                                if (null == mListener) {
                                    mListener = (PhotoFragmentListener) getActivity();
                                    // getActivity returns null once the activity is gone, so the
                                    // result is logged and dropped.
                                    if (null == mListener) {
                                        Logger.error(TAG, "上传图片成功，但此时PhotoFragment附着的Activity已经被提前销毁");
                                        break;
                                    }
                                }
                                UploadImgsJson.ParamsEntity para = response.getParams();
                                // A 200 status without params or with an empty URL list reports 4
                                // and delivers nothing.
                                if (null == para) {
                                    mListener.uploadImgsState(4);
                                    break;
                                }
                                List<String> temp = para.getUrl();
                                if (null == temp || temp.isEmpty()) {
                                    mListener.uploadImgsState(4);
                                } else {
                                    // URLs are delivered before state 2, so the host already has
                                    // them when it sees success.
                                    mListener.deliverImgUrls(temp);
                                    mListener.uploadImgsState(2);
                                }
                                break;
                            default:
                                mListener.uploadImgsState(3);
                                Logger.error(TAG, "上传图片成功，但返回数据Status值异常");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TAG, "occur exception. detail:" + e.toString());
                    }
                }
            });
        }
    }

}
