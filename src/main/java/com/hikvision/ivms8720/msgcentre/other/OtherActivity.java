/*
 * Message-list screen for message group 4: it supplies the base list activity with its title, its
 * adapter and a click handler that opens MsgDetailHomeActivity with the tapped entity and the
 * group number.
 */
package com.hikvision.ivms8720.msgcentre.other;

import android.content.Intent;

import com.framework.base.BaseListAdapter;
import com.hikvision.ivms8720.msgcentre.AbstractMsgListActivity;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.msgnew.MsgDetailHomeActivity;

public class OtherActivity extends AbstractMsgListActivity<MsgEntity> {

	/**
	 * One adapter instance for the life of the activity; getAdapter returns this same object each
	 * time.
	 */
	private OtherAdapter adapter =new  OtherAdapter(this);
	
	@Override
	public String getName() {
		return "其他消息";
	}
	
	@Override
	protected int getMsgGroup() {
		return 4;
	}
	@Override
	public void onItemListClick(MsgEntity entity) {
		Intent intent = new Intent() ;
		intent.putExtra("Message", entity);
		// The group number goes along with the entity so the detail screen knows which list the
		// message came from.
		intent.putExtra("MessageGroup", this.getMsgGroup());
		intent.setClass(this, MsgDetailHomeActivity.class);
		startActivity(intent);
	}
	@Override
	protected BaseListAdapter getAdapter() {
		return adapter;
	}
	@Override
	public void resetList(AbstractMsgListActivity.OnGetMsgListCallback<MsgEntity> callBack) {
		
	}
}
