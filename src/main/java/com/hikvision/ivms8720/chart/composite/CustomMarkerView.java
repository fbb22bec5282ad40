package com.hikvision.ivms8720.chart.composite;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.utils.NumberUtil;

/**
 * Chart marker that shows the selected entry's Y value as money, scaled by the unit passed in.
 */
public class CustomMarkerView extends MarkerView {

    private TextView tvContent;

    /**
     * Only 1, 10000 and 100000000 are recognised; any other unit makes every marker read "0.00元".
     */
    private int unitNum = 1;

    public CustomMarkerView(Context context, int layoutResource, int _unitNum) {
        super(context, layoutResource);
        unitNum = _unitNum;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float dataNum = e.getY();
        tvContent.setText(formatFloatFormNumber(dataNum));
    }

    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }

    private String formatFloatFormNumber(float i) {
        if (unitNum == 100000000) {
            // The value is divided by the unit before formatting, so 123456789 with unit 100000000
            // shows as about 1.23亿元.
            return NumberUtil.formatDecimal(i / 100000000, 2, false) + "亿元";
        } else if (unitNum == 10000) {
            return NumberUtil.formatDecimal(i / 10000, 2, false) + "万元";
        } else if (unitNum == 1) {
            return NumberUtil.formatDecimal(i, 2, false) + "元";
        }
        return "0.00元";
    }
}
