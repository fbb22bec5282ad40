/*
 * Lists shop-patrol messages on top of AbstractMsgListActivity, supplying the group number, title
 * and ShopAdapter. Clicking an entry opens ShopDetailActivity with that message's id.
 */
package com.hikvision.ivms8720.msgcentre.shop;

import android.content.Intent;

import com.framework.base.BaseListAdapter;
import com.hikvision.ivms8720.msgcentre.AbstractMsgListActivity;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;

/**
 * 巡店消息列表
 */
public class ShopActivity extends AbstractMsgListActivity<MsgEntity> {


	@Override
	protected int getMsgGroup() {
		// The fixed group number is this list's value for the base class's getMsgGroup.
		return 2;
	}


	@Override
	public String getName() {
		return "巡店消息";
	}


	@Override
	public void onItemListClick(MsgEntity item) {
		Intent intent = new Intent();
		intent.setClass(this, ShopDetailActivity.class);
		// The message id travels under the extra key "Message", and the receiving screen must read
		// the same key.
		intent.putExtra("Message", item.getMessageId());
		startActivity(intent);
	}


	/**
	 * One adapter is built with the activity as context, and getAdapter returns that same instance
	 * on every call.
	 */
	private ShopAdapter adapter = new ShopAdapter(this);
	@Override
	protected BaseListAdapter<MsgEntity, ?> getAdapter() {
		return adapter;
	}


	@Override
	public void resetList(OnGetMsgListCallback<MsgEntity> listener) {
		
	}
	
}
