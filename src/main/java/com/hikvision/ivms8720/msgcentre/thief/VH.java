/*
 * Plain holder for the row views that the message list adapters fill, such as the icon iv.
 */
package com.hikvision.ivms8720.msgcentre.thief;

import android.widget.ImageView;
import android.widget.TextView;

public class VH {
    public ImageView iv;
    public TextView tvName;
    public TextView tvTime;
    public TextView tvState;
    public TextView tvDes;
}
