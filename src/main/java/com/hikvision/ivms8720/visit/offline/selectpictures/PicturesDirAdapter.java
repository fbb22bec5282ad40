/*
 * Feeds a list view with picture folders for the picture-selection screen, one row per Dir in the
 * list given to the constructor. Rows reuse recycled views through a holder kept in the view tag.
 * Each row shows the folder name with its picture count in grey, the folder path, and a thumbnail
 * that ImageManager loads from the local file.
 */
package com.hikvision.ivms8720.visit.offline.selectpictures;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.visit.offline.selectpictures.bean.Dir;

import java.util.List;

/**
 * @description:选择图片，图片目录页面的适配器
 */

public class PicturesDirAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so after the caller changes this list, notifyDataSetChanged
     * must be called for the rows to update.
     */
    private List<Dir> dirs = null;
    private LayoutInflater inflater = null;

    public PicturesDirAdapter(Context context, List<Dir> dirs) {
        this.dirs = dirs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dirs.size();
    }

    @Override
    public Object getItem(int position) {
        return dirs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so findViewById runs only once for
        // each inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.select_pictures_dir_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.picturs_dir_item_thumbnail);
            holder.name = (TextView) convertView.findViewById(R.id.picturs_dir_item_name);
            holder.path = (TextView) convertView.findViewById(R.id.picturs_dir_item_path);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Dir dir = dirs.get(position);
        // For a Dir named Camera with size 12 this builds Camera <font
        // color="#999999">(12)</font>, which Html.fromHtml shows as Camera (12) with the count in
        // grey.
        String nameAndAmount = dir.name + " <font color=\"#999999\">(" + dir.size + ")</font>";
        holder.name.setText(Html.fromHtml(nameAndAmount));
        holder.path.setText(dir.pathDir);
        ImageManager.imageLoader.displayImage("file:///" + dir.thumbnailPath, holder.thumbnail, ImageManager.options);
        return convertView;
    }

    class ViewHolder {
        ImageView thumbnail = null;
        TextView name = null;
        TextView path = null;
    }
}
