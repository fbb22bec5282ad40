/*
 * Binds a grid of local image paths to thumbnail cells, each with a check overlay. photos and
 * checkList are the caller's own lists, not copies, so the caller edits them and then calls
 * notifyDataSetChanged. getView decides the overlay from checkList, while check and uncheck set it
 * on a visible cell at once, without a rebind.
 */
package com.hikvision.ivms8720.visit.offline.selectpictures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hikvision.ivms8720.R;

import java.util.List;

/**
 * @description 选择图片界面的网格适配器
 */

public class ImageGridAdapter extends BaseAdapter {

    private List<String> photos = null;
    private List<String> checkList = null;
    private LayoutInflater inflater = null;

    public ImageGridAdapter(Context context, List<String> photos, List<String> checkList) {
        super();
        this.photos = photos;
        this.checkList = checkList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Inflates only when no recycled cell is given. Views are looked up on every call because
        // no holder is stored.
        if (view == null) {
            view = inflater.inflate(R.layout.photos_show_grid_item, parent, false);
        }

        final ImageView photo = (ImageView) view.findViewById(R.id.grid_item_photo);
        final ImageView check = (ImageView) view.findViewById(R.id.grid_item_check);

        final String tag = photos.get(i);
        //加载图片
        ImageManager.imageLoader.displayImage("file:///" + tag, photo, ImageManager.options);

        // The overlay is set both ways on every bind, so a recycled cell never keeps the previous
        // item's mark.
        if (checkList.contains(tag)) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * 选中
     */
    public void check(int i, View view) {
        ImageView check = (ImageView) view.findViewById(R.id.grid_item_check);
        check.setVisibility(View.VISIBLE);
    }

    /**
     * 取消选中
     */
    public void uncheck(int i, View view) {
        ImageView check = (ImageView) view.findViewById(R.id.grid_item_check);
        check.setVisibility(View.INVISIBLE);
    }
}
