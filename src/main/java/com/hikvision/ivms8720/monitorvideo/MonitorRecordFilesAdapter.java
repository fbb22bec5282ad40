/*
 * List adapter over RecordSegment items. The playing flag lives on each segment, and SegmentHolder
 * turns it into the selected state of the time text.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.utils.TimeUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.playback.bean.RecordSegment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The day's recording segments of a camera, one cell each with its start and end time; the
 * segment being played is highlighted.
 */
public class MonitorRecordFilesAdapter extends RecyclerArrayAdapter<RecordSegment> {

    public MonitorRecordFilesAdapter(Activity activity) {
        super(activity);
    }

    /** Marks the segment at position as the one playing. */
    public void updatePlaying(int position) {
        // Every item is rewritten, so at most one is marked playing; a position outside 0..count-1
        // clears them all. Nothing here refreshes the views, so the caller must.
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setPlaying(i == position);
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SegmentHolder(parent);
    }

    private static class SegmentHolder extends BaseViewHolder<RecordSegment> {

        private final TextView mTimeText;

        SegmentHolder(ViewGroup parent) {
            super(parent, R.layout.monitor_record_file_item);
            mTimeText = $(R.id.record_file_time_text);
        }

        @Override
        public void setData(RecordSegment segment) {
            // A new formatter is made on each bind, so no formatter is shared. Times show as hours
            // and minutes, for example 08:05-09:30.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            mTimeText.setText(format.format(TimeUtil.parseCalendar(segment.getBeginTime()).getTime()) + "-"
                    + format.format(TimeUtil.parseCalendar(segment.getEndTime()).getTime()));
            // The playing flag becomes the view's selected state, which is what highlights the
            // cell.
            mTimeText.setSelected(segment.isPlaying());
        }
    }
}
