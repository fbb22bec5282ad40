/*
 * Feeds a grid with one cell per Image in the list it is given. The whole adapter has a single
 * type. For VIDEO, every cell shows a fixed recording drawable and a video mark. Otherwise, each
 * cell's picture is loaded through the shared ImageLoader from the address built by getPicUrl,
 * which the full-size pager also uses.
 */
package com.hikvision.ivms8720.msgcentre;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.images.bean.Image;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Thumbnails of a message's pictures (loaded from the platform's getPic) or placeholders for its
 * recordings, one per grid cell.
 */
public class MsgImagesGridViewAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Image> mImages;
    private Image.ImageType mType;

    /**
     * The list is kept by reference, so the caller's later changes appear after
     * notifyDataSetChanged.
     */
    public MsgImagesGridViewAdapter(Activity activity, List<Image> images, Image.ImageType type) {
        mActivity = activity;
        mImages = images;
        mType = type;
    }

    /**
     * Full address of a picture stored on the platform.
     */
    public static String getPicUrl(String path) {
        // The platform path is percent-encoded and appended as the url query parameter of the
        // getPic address, which is formatted with the common base address. For example, a path
        // containing a slash or a space is sent encoded and does not break the query.
        return String.format(Constants.URL.getPic, Constants.URL.getCommon_url()) + "?url=" + Uri.encode(path);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing.
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public Image getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are reused when possible. Their views are looked up again each time because no
            // holder is kept.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.msg_images_grid_item, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
        TextView tvVideo = (TextView) convertView.findViewById(R.id.tv_video_mark);
        // Both branches set the image and the mark visibility, so a reused cell never keeps what
        // its previous position showed.
        if (mType == Image.ImageType.VIDEO) {
            iv.setImageResource(R.drawable.msg_record_thumbnail);
            tvVideo.setVisibility(View.VISIBLE);
        } else {
            tvVideo.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(getPicUrl(getItem(position).getImagePath()), iv,
                    MyApplication.getInstance().getImageLoaderOptions());
        }
        return convertView;
    }
}
