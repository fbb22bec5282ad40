/*
 * Shows a message detail's linked recordings as tiles in a panel's video grid and opens playback
 * for a tapped tile. The constructor only stores the activity, panel and detail. init must run
 * next: it finds the panel's views, installs the click listener and fills the grid from the
 * detail's record list. On a tap, handlePermission sets the playback flag from the record's
 * capability string. Only a permitted record with a loaded detail goes on to MsgPlayBackActivity.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.framework.widget.HorizontalScrollGridView;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.msgcentre.MsgImagesGridViewAdapter;
import com.hikvision.ivms8720.msgcentre.bean.ChainRecord;
import com.hikvision.ivms8720.msgcentre.bean.MsgNewDetail;

import java.util.ArrayList;
import java.util.List;

public class PlayBackControl{
	
	private MsgNewDetail mDetial;
	private Activity mActivity;
	private View panel;
	private MsgImagesGridViewAdapter mVideoAdapter;
	private ArrayList<ChainRecord> mVideoList = new ArrayList<ChainRecord>();
	private HorizontalScrollGridView mVideoGridView;
	/**
	 * Written only by handlePermission and reset to false before every tap, so a grant from an
	 * earlier record never carries over.
	 */
	private boolean hasPlayBackPermission;
	private TextView mVideoCount;
	private View mHSVideo;
	private View mHintVideo;
	
	public PlayBackControl(Activity activity,View panel,MsgNewDetail detail)
	{
		this.hasPlayBackPermission = false;
		this.mActivity = activity;
		this.panel = panel;
		this.mDetial = detail;
	}
	
	/**
	 * Looks views up inside the given panel rather than the whole activity, so ids only need to be
	 * unique within that panel.
	 */
	private View findViewById(int id)
	{
		return panel.findViewById(id);
	}
	
	public void init()
	{
			mVideoCount = (TextView) findViewById(R.id.tv_videos_count);
			mHSVideo = findViewById(R.id.hs_msg_video);
			mHintVideo = findViewById(R.id.tv_hint_video);
			mVideoGridView = (HorizontalScrollGridView) findViewById(R.id.gridView_video);
			
			
			mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					ChainRecord item = mVideoList.get(position);
					if(item != null){
						//检查是否有回放权限
						hasPlayBackPermission = false;
						handlePermission(item.getUserCapability());
						if(!hasPlayBackPermission)
						{
							ToastUtil.showShortToast(mActivity, R.string.no_permission);
							return;
						}
						if(mDetial == null)
						{
							ToastUtil.showShortToast(mActivity, R.string.getDataErr);
							return;
						}
						// Start and end both take the detail's creation time, so the playback
						// window passed on is a single instant; the record itself is changed and
						// then sent under "ext_chainrecord".
						item.setStartTime(mDetial.getCreateTime());
						item.setEndTime(mDetial.getCreateTime());

						Intent intent = new Intent();
						intent.setClass(mActivity, MsgPlayBackActivity.class);											
						
						intent.putExtra("ext_chainrecord", item);
						mActivity.startActivity(intent);
						
					}
				}
			});
			mVideoList = mDetial.getChainRecords();
		
			if (mVideoList != null && mVideoList.size() != 0) {
				mVideoCount.setText(mActivity.getString(R.string.msg_record_count,
						mVideoList.size()));
				mHSVideo.setVisibility(View.VISIBLE);
				mHintVideo.setVisibility(View.GONE);

				List<Image> imgs = new ArrayList<Image>();
				int size = mVideoList.size();
				// One placeholder VIDEO tile with no image path per record keeps tile positions
				// matched to mVideoList, e.g. 3 records give tiles 0 to 2, so the click handler
				// can index the list by position.
				for (int i = 0; i < size; i++) {
					Image img = new Image();
					img.setImagePath("");
					img.setType(Image.ImageType.VIDEO);
					imgs.add(img);
				}

				mVideoAdapter = new MsgImagesGridViewAdapter(
						mActivity, imgs, Image.ImageType.VIDEO);
				mVideoGridView.setAdapter(mVideoAdapter);

			} else {
				mVideoCount.setText(mActivity.getString(R.string.msg_record_count,
						0));
				mHSVideo.setVisibility(View.GONE);
				mHintVideo.setVisibility(View.VISIBLE);
			}
	}
	/**
	 * Sets hasPlayBackPermission when the comma-separated capability string holds the exact token
	 * "2"; it never clears the flag, and blank input changes nothing. For example, "1,2" splits
	 * into "1" and "2" and stops at the match, "2" alone matches in the single-value branch, and "
	 * 2" or "12" do not match because the comparison is exact.
	 */
	private void handlePermission(String capabilitys) {
			
			if (StringUtil2.isBlank(capabilitys)) {
				return;
			}
			
			if (capabilitys.indexOf(",") != -1) {
				String[] cs = capabilitys.split(",");
				for (String c : cs) {
					if (c.equals("2")) {
						hasPlayBackPermission = true;
						break;
					}
				}
			}else {
				if (capabilitys.equals("2")) {
					hasPlayBackPermission = true;
				}
			}
		}
	
}
