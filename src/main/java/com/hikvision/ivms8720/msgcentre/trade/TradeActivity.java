/*
 * Message list screen for group 3. It supplies the shared list base class with its group number,
 * title and a TradeAdapter, and opens MsgDetailHomeActivity for a tapped row.
 */
package com.hikvision.ivms8720.msgcentre.trade;

import android.content.Intent;

import com.framework.base.BaseListAdapter;
import com.hikvision.ivms8720.msgcentre.AbstractMsgListActivity;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.msgnew.MsgDetailHomeActivity;

public class TradeActivity extends AbstractMsgListActivity<MsgEntity> {

    private TradeAdapter adapter = new TradeAdapter(this);

    @Override
    protected int getMsgGroup() {
        return 3;
    }

    @Override
    public String getName() {
        return "客流&交易 异常";
    }

    @Override
    public void onItemListClick(MsgEntity msg) {
        Intent intent = new Intent();
        intent.putExtra("Message", msg);
        intent.putExtra("MessageGroup", getMsgGroup());
        // Setting the class after the extras yields the same Intent as the two-argument
        // constructor form.
        intent.setClass(this, MsgDetailHomeActivity.class);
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
