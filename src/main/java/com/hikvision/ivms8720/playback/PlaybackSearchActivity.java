/*
 * Lets the user pick a day no later than today and returns the start of that day, in local time,
 * as milliseconds under EXTRA_START_TIME with RESULT_OK. Back closes the screen without setting a
 * result.
 */
package com.hikvision.ivms8720.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;

import java.util.Calendar;

/**
 * Picks the day to play back. Answers the playback screen with the start of that day in
 * milliseconds (EXTRA_START_TIME). The extra "play_back_RecordPos" names the recording storage
 * of the camera.
 */
public class PlaybackSearchActivity extends BaseActivity {

    public static final String EXTRA_START_TIME = "play_back_start_time";

    private DatePicker mDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_search_activity);
        initBaseView();
        mTitle.setText(R.string.kPlaybackSearch);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDatePicker = (DatePicker) findViewById(R.id.playback_search_date);
        // Future days can't be chosen, because the latest date is the moment the screen opens.
        mDatePicker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.playback_search_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar day = Calendar.getInstance();
                // clear() zeroes every field first, so after set() the time is 00:00:00.000 in the
                // default time zone rather than the current time of day.
                day.clear();
                // DatePicker months count from 0, as Calendar's do, so they pass straight through.
                day.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_START_TIME, day.getTimeInMillis()));
                finish();
            }
        });
    }
}
