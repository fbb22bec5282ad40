/*
 * Message list screen for group 1. It gives the shared list base class its group number, title and
 * a ThiefAdapter, and opens MsgDetailHomeActivity for a tapped row.
 */
package com.hikvision.ivms8720.msgcentre.thief;

import android.content.Intent;

import com.framework.base.BaseListAdapter;
import com.hikvision.ivms8720.msgcentre.AbstractMsgListActivity;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.msgnew.MsgDetailHomeActivity;

public class ThiefActivity extends AbstractMsgListActivity<MsgEntity> {

    private ThiefAdapter adapter = new ThiefAdapter(this);

    @Override
    protected int getMsgGroup() {
        return 1;
    }

    @Override
    public String getName() {
        return "惯偷消息";
    }

    @Override
    public void onItemListClick(MsgEntity msg) {
        Intent intent = new Intent(this, MsgDetailHomeActivity.class);
        // The message travels as an extra under "Message", the same key that ThiefDetailActivity
        // reads with getSerializableExtra.
        intent.putExtra("Message", msg);
        intent.putExtra("MessageGroup", getMsgGroup());
        startActivity(intent);
    }

    @Override
    public void resetList(OnGetMsgListCallback<MsgEntity> callback) {

    }

    @Override
    protected BaseListAdapter getAdapter() {
        return adapter;
    }

}
