/*
 * Adapter for the comment list that turns each MsgComment into a row showing its name, its
 * formatted handle time, its content and, for handling records, a status mark over a coloured
 * background. getView recycles rows through a ViewHolder stored in the tag and leaves all binding
 * to updateItemView, which switches on the comment type. The list is held by reference, so when
 * the owning screen changes that same list, the changes show after notifyDataSetChanged.
 */
package com.hikvision.ivms8720.msgcentre.msgnew;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.widget.AlwaysMarqueeTextView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.msgcentre.bean.MsgComment;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @description 消息评论列表适配器
 */
public class MsgCommentAdapter extends BaseAdapter {

    //上下文
    private Activity mActivity;
    //消息评论列表
    private List<MsgComment> mCommentList;

    public MsgCommentAdapter(Activity activity) {
        mActivity = activity;
    }

    public List<MsgComment> getCommentList() {
        return mCommentList;
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to it are visible
     * here once the adapter is notified.
     */
    public void setCommentList(List<MsgComment> commentList) {
        this.mCommentList = commentList;
    }

    @Override
    public int getCount() {
        return mCommentList == null ? 0 : mCommentList.size();
    }

    @Override
    public MsgComment getItem(int position) {
        // Returns null for an absent or empty list; for a non-empty list the position must be in
        // range, or List.get throws.
        if (mCommentList == null || mCommentList.size() == 0)
            return null;
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final MsgComment msgComment = getItem(position);
        if (msgComment == null) {
            return convertView;
        }
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.msg_comment_list_item, null);
            holder = new ViewHolder();
            holder.tvName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_content);
            holder.rlMain = (LinearLayout) convertView.findViewById(R.id.rl_main);
            holder.tvMark = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateItemView(holder, msgComment);
        return convertView;
    }

    /**
     * 按评论类型更新列表项：0 未处理，1 已处理，2 普通评论
     */
    private void updateItemView(ViewHolder holder, MsgComment msgComment) {
        if (holder == null || msgComment == null) {
            return;
        }

        holder.tvDetail.setText(msgComment.getContent());
        holder.tvName.setText(msgComment.getName());
        // A new formatter is built on every bind; the pattern gives a 24-hour time with seconds
        // after a year-month-day date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.tvTime.setText(simpleDateFormat.format(msgComment.getHandleTime()));
        // Type 2 shows the content text and hides the mark, while types 0 and 1 hide the content
        // and show a mark and a background. Each of these branches sets both visibilities and the
        // background, because a recycled row may still carry the previous item's values.
        switch (msgComment.getType()) {
            case 2:
                holder.tvDetail.setVisibility(View.VISIBLE);
                holder.tvMark.setVisibility(View.INVISIBLE);
                // Clears any marked background left over from a recycled row that last showed type
                // 0 or 1.
                holder.rlMain.setBackgroundDrawable(null);
                break;
            case 0:
                holder.tvDetail.setVisibility(View.GONE);
                holder.tvMark.setVisibility(View.VISIBLE);
                holder.tvMark.setText(R.string.msg_comment_undone);
                holder.tvMark.setTextColor(Color.parseColor("#ffffff"));
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.msg_mark_undone);
                drawable.setBounds(0, 3, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + 3);
                holder.rlMain.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.msg_mark_undone_bg));
                break;
            case 1:
                holder.tvDetail.setVisibility(View.GONE);
                holder.tvMark.setVisibility(View.VISIBLE);
                holder.tvMark.setText("已处理");
                holder.tvMark.setTextColor(Color.parseColor("#ffffff"));
                Drawable drawable2 = mActivity.getResources().getDrawable(R.drawable.msg_mark_done);
                drawable2.setBounds(0, 3, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight() + 3);
                holder.rlMain.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.msg_mark_done_bg));
                break;
            default:
                break;
        }

    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private static final class ViewHolder {
        private AlwaysMarqueeTextView tvName;
        private TextView tvTime;
        private TextView tvDetail;
        private LinearLayout rlMain;
        private TextView tvMark;
    }

}
