/*
 * Binds message entities to list rows: createViewHolder looks up the icon, type, source, time and
 * state views for each row view, and loadItemData fills them for each position. The subtype
 * description and source name are shortened before display, and the creation time is formatted
 * through ShowTime. The state code picks the state label, its background and its text colour.
 */
package com.hikvision.ivms8720.msgcentre;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.CommonAdapter;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.thief.VH;

public class CommMsgListAdapter extends CommonAdapter<MsgEntity, VH> {
	public CommMsgListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemLayout() {
		return R.layout.hikvi_msg_list_item;
	}

	@Override
	public void loadItemData(VH viewHolder, MsgEntity msg, int position) {
		// White is the default text colour for the state; only state 1 switches it to the grey
		// colour.
		int colorId = R.color.white;

		String type = getShortText(msg.getSubTypeDescribe(), 8);
		String name = getShortText(msg.getName(), 12);

		// Every row gets the same icon, whatever its state.
		viewHolder.iv.setImageResource(R.drawable.ic_msg_chain_unsolved);
		viewHolder.tvName.setText(type);
		viewHolder.tvDes.setText("来自:" + name);
		viewHolder.tvTime.setText(getShowTime(msg.getCreateTime()));

		String state = null;

		// State 0 gets the unhandled background, state 1 gets grey text with no background, and
		// any other value gets the generic label with white text and no background.
		switch (msg.getState()) {
		case 0:
			// 未处理
			state = context.getString(R.string.msg_comment_undone);
			viewHolder.tvState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.msg_bg_unhandle));
			break;
		case 1:
			// 已处理
			state = context.getString(R.string.msg_comment_done);
			colorId = R.color.main_content_text_color_99;
			viewHolder.tvState.setBackgroundDrawable(null);
			break;
		default:
			// 其他状态
			state = context.getString(R.string.msg_state_un);
			viewHolder.tvState.setBackgroundDrawable(null);
			break;
		}

		viewHolder.tvState.setText(state);
		viewHolder.tvState.setTextColor(context.getResources().getColor(colorId));
	}

	@Override
	public VH createViewHolder(View view) {
		VH viewHolder = new VH();
		viewHolder.iv = (ImageView) $(view, R.id.img_icon);
		viewHolder.tvName = (TextView) $(view, R.id.tx_type);
		viewHolder.tvDes = (TextView) $(view, R.id.tx_from);
		viewHolder.tvTime = (TextView) $(view, R.id.tx_time);
		viewHolder.tvState = (TextView) $(view, R.id.tx_state);
		return viewHolder;
	}

	/**
	 * Shortens text only when it is longer than maxLen. If the first four characters parse as an
	 * integer, up to twice maxLen is kept; otherwise the text is cut at maxLen. With maxLen 8: a
	 * 21-character text starting "1234" becomes its first 16 characters plus "...", a 12-character
	 * text starting "1234" is left as is, and "abcdefghij" becomes "abcdefgh...". Callers pass 8
	 * or 12, so the text is always longer than 4 when substring(0, 4) runs.
	 */
	private String getShortText(String text, int maxLen) {
		String result = text;
		if (result != null && result.length() > maxLen) {
			try {
				// 1.看看是不是以数字开头，以数字开头不能截半个字符，所以多截一些。
				Integer.valueOf(result.substring(0, 4));
				if (result.length() > maxLen * 2) {
					result = result.substring(0, maxLen * 2) + "...";
				}
			} catch (NumberFormatException e) {
				// 2.以文字开头，正常截取长度
				result = result.substring(0, maxLen) + "...";
			}
		}
		return result;
	}

	/**
	 * Protected so that subclasses can change how the creation time is rendered.
	 */
	protected String getShowTime(long time) {
		return ShowTime.getShowTime(time);
	}

}
