/*
 * Declares what a hosting screen must supply to an image/video fragment: a context, the image
 * list, and a way to hide that fragment.
 */
package com.hikvision.ivms8720.msgcentre;

import android.content.Context;

import com.hikvision.ivms8720.images.bean.Image;

import java.util.List;

/**
 * 功能描述： 图片视频 Fragment 需要调用的宿主方法
 */
public interface ImgFragmentInterface {
	public Context getContext();

	public List<Image> getImageList();

	public void hideImgVideoFragment();
}
