/*
 * List adapter for these messages: it lets the common adapter fill each row first, then sets the
 * title to the subtype description, the description to a "from" label before the source name, the
 * formatted creation time and a fixed icon.
 */
package com.hikvision.ivms8720.msgcentre.other;

import android.content.Context;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.msgcentre.CommMsgListAdapter;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.thief.VH;

public class OtherAdapter extends CommMsgListAdapter {

	public OtherAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void loadItemData(VH holder, MsgEntity data,
			int position) {
		// The base class runs first, so the fields set below replace whatever it put in those
		// views.
		super.loadItemData(holder, data, position);
		holder.tvName.setText(data.getSubTypeDescribe());
		holder.tvDes.setText("来自:" + data.getName());
		holder.tvTime.setText(getShowTime(data.getCreateTime()));
		holder.iv.setImageResource(R.drawable.msg_ic_other);
	}
	
}
