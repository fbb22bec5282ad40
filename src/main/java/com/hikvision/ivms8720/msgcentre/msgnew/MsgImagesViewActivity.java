/*
 * Shows full-screen images in a pager that the user can swipe. Image paths arrive as a string
 * array extra, are wrapped into Image objects of type PICTURE in their original order, and are
 * handed to MsgImgVideoViewPagerAdapter. The pager opens at the index given by a second extra.
 * Tapping the back button or the pager closes the screen, and onDestroy stops the shared
 * ImageLoader.
 */
package com.hikvision.ivms8720.msgcentre.msgnew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.msgcentre.MsgImgVideoViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览
 */
public class MsgImagesViewActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Intent extra key for the starting image index.
     */
    public static String CURRENT_IMG_INDEX_KEY = "cur_img_index_key";
    /**
     * Intent extra key for the String array of image paths.
     */
    public static String IMAGELIST_KEY = "imagelist_key";
    
    /**
     * Stays null when no paths arrive, and the adapter then receives null.
     */
    private List<Image> mImageList;
    
    private ViewPager mImageViewPager;
    
    private MsgImgVideoViewPagerAdapter mPagerAdapter;
    
    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(R.layout.msg_images_view_activity);
        initView();
        initData();
        
    }
    
    private void initView()
    {
        mTitle = (TextView)findViewById(R.id.title_title);
        mTitle.setText(R.string.msg_capture);
        findViewById(R.id.title_operation).setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(this);
        mImageViewPager = (ViewPager)findViewById(R.id.images_viewpager);
        mImageViewPager.setOnClickListener(this);
    }
    
    private void initData()
    {
        Intent i = getIntent();
        // A missing extra yields null, which getImgList ignores.
        String[] arrayPath = i.getStringArrayExtra(IMAGELIST_KEY);
        getImgList(arrayPath);
        mPagerAdapter = new MsgImgVideoViewPagerAdapter(this, mImageList);
        mImageViewPager.setAdapter(mPagerAdapter);
        mImageViewPager.setOnPageChangeListener(mPageChangeListener);
        // Without the index extra the pager starts at the first image, index 0.
        mImageViewPager.setCurrentItem(i.getIntExtra(CURRENT_IMG_INDEX_KEY, 0));
        mPagerAdapter.notifyDataSetChanged();
    }
    
    /**
     * None of the callbacks react yet; page changes have no side effects.
     */
    private android.support.v4.view.ViewPager.OnPageChangeListener mPageChangeListener =
        new ViewPager.OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int arg0)
            {
                
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                
            }
        };
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back:
            // A tap on the pager area closes the viewer, just like the back button.
            case R.id.images_viewpager:
                finish();
                break;
            
            default:
                break;
        }
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Halts the shared loader's pending image loads once the viewer is gone.
        ImageLoader.getInstance().stop();
    }
    
    /**
     * Appends one PICTURE Image per path in array order; a null or empty array leaves the list
     * untouched.
     */
    private void getImgList(String[] arrayPath)
    {
        if (null == arrayPath || arrayPath.length <= 0)
        {
            return;
        }
        if (null == mImageList)
        {
            mImageList = new ArrayList<Image>();
        }
        for (String path : arrayPath)
        {
            Image image = new Image();
            image.setImagePath(path);
            image.setType(Image.ImageType.PICTURE);
            mImageList.add(image);
        }
    }
}
