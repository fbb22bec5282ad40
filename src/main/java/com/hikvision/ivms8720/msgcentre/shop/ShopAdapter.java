/*
 * Binds shop message rows by reusing CommMsgListAdapter's common binding, then changing only the
 * state label and the icon.
 */
package com.hikvision.ivms8720.msgcentre.shop;

import android.content.Context;
import android.view.View;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.msgcentre.CommMsgListAdapter;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.thief.VH;

public class ShopAdapter extends CommMsgListAdapter {
	public ShopAdapter(Context context) {
		super(context);
	}

	@Override
	public void loadItemData(VH holder, MsgEntity item, int pos) {
		super.loadItemData(holder, item, pos);
		// INVISIBLE hides the state label but keeps its space, so the row layout does not shift as
		// it would with GONE.
		holder.tvState.setVisibility(View.INVISIBLE);
		holder.iv.setImageResource(R.drawable.msg_ic_shop);
	}
}
