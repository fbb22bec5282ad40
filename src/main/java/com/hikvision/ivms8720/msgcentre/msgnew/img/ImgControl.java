/*
 * Fills a message detail's picture section from getChainPictures. With pictures it shows the
 * count, the horizontal grid and its adapter; with none it shows a zero count and a hint. init
 * must be called once after construction, because it looks up the views and sets the tap handler,
 * and the view fields stay null until then. A tap starts MsgImagesViewActivity with the tapped
 * index and the whole path array.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.img;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.framework.widget.HorizontalScrollGridView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.msgcentre.MsgImagesGridViewAdapter;
import com.hikvision.ivms8720.msgcentre.bean.MsgNewDetail;
import com.hikvision.ivms8720.msgcentre.msgnew.MsgImagesViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the picture grid of a message detail panel; views are looked up inside the given panel.
 * A tap opens the pictures full size.
 */
public class ImgControl {

    /**
     * Read both when init builds the grid and again on every tap, so a tap sends the array the
     * detail holds at that moment.
     */
    private MsgNewDetail mDetial;
    private Activity mActivity;
    private View panel;
    private TextView mImgCount;
    private View mHSImg;
    private View mHintImg;
    private HorizontalScrollGridView mImgGridView;

    public ImgControl(Activity activity, View panel, MsgNewDetail detail) {
        this.mActivity = activity;
        this.panel = panel;
        this.mDetial = detail;
    }

    /**
     * Searches only inside panel, so the ids must belong to the panel's layout. A miss returns
     * null, and the casts or calls in init then fail.
     */
    private View findViewById(int id) {
        return panel.findViewById(id);
    }

    public void init() {
        mImgCount = (TextView) findViewById(R.id.tv_imgs_count);
        mHSImg = findViewById(R.id.hs_msg_imgs);
        mHintImg = findViewById(R.id.tv_hint_img);
        mImgGridView = (HorizontalScrollGridView) findViewById(R.id.gridView_imgs);

        mImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, MsgImagesViewActivity.class);
                intent.putExtra(MsgImagesViewActivity.CURRENT_IMG_INDEX_KEY, position);
                // Sends the raw path array rather than the built Image list. The position still
                // matches, because the grid's images were built in the array's order.
                intent.putExtra(MsgImagesViewActivity.IMAGELIST_KEY, mDetial.getChainPictures());
                mActivity.startActivity(intent);
            }
        });

        // Each path becomes a PICTURE Image in the same order. For three paths, the count shows
        // msg_img_count with 3 and the grid gets three cells.
        String[] pictures = mDetial.getChainPictures();
        if (pictures != null && pictures.length != 0) {
            List<Image> imgs = new ArrayList<Image>();
            for (String picture : pictures) {
                Image img = new Image();
                img.setImagePath(picture);
                img.setType(Image.ImageType.PICTURE);
                imgs.add(img);
            }
            mImgCount.setText(mActivity.getString(R.string.msg_img_count, imgs.size()));
            mHSImg.setVisibility(View.VISIBLE);
            mHintImg.setVisibility(View.GONE);
            mImgGridView.setAdapter(new MsgImagesGridViewAdapter(mActivity, imgs, Image.ImageType.PICTURE));
        } else {
            // Null and empty arrays both land here. The grid gets no adapter and is hidden, so
            // there is nothing to tap.
            mImgCount.setText(mActivity.getString(R.string.msg_img_count, 0));
            mHSImg.setVisibility(View.GONE);
            mHintImg.setVisibility(View.VISIBLE);
        }
    }
}
