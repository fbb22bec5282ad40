/*
 * Row adapter for the trade list. It reuses CommMsgListAdapter's row filling and the shared VH
 * holder, changing only the row icon.
 */
package com.hikvision.ivms8720.msgcentre.trade;

import android.content.Context;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.msgcentre.CommMsgListAdapter;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.thief.VH;

public class TradeAdapter extends CommMsgListAdapter {

	public TradeAdapter(Context context) {
		super(context);
	}

	@Override
	public void loadItemData(VH vh, MsgEntity msg, int pos) {
		super.loadItemData(vh, msg, pos);
		// This is set after the base call, so this icon is the one shown.
		vh.iv.setImageResource(R.drawable.msg_ic_trade_trade);
	}

}
