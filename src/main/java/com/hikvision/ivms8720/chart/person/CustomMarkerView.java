/*
 * Chart pop-up for a highlighted entry, showing its y value as a person count scaled to a unit the
 * caller chooses. The charting library passes the touched entry to refreshContent. It then uses
 * the two offsets to place the view relative to the point.
 */
package com.hikvision.ivms8720.chart.person;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.utils.NumberUtil;

public class CustomMarkerView extends MarkerView {

    private TextView tvContent;

    private int unitNum = 1;//1 - 人，1w - 万人，1亿 - 亿人

    public CustomMarkerView(Context context, int layoutResource, int unitNum) {
        super(context, layoutResource);
        this.unitNum = unitNum;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(formatFloatFormNumber(e.getY()));
    }

    @Override
    public int getXOffset(float xpos) {
        // Shifting left by half the width and up by the full height puts the marker centred just
        // above the touched point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }

    /**
     * Picks the scale by unitNum. For example, unitNum 10000 with y 35000 passes 3.5 and two
     * fraction digits to trimFraction, then appends 万人. Any unitNum other than 1, 10000 or
     * 100000000 shows 0人.
     */
    private String formatFloatFormNumber(double num) {
        String str = "";
        if (unitNum == 100000000) {
            double i = num / 100000000d;
            str = NumberUtil.trimFraction(i, 2) + "亿人";
        } else if (unitNum == 10000) {
            double i = num / 10000;
            str = NumberUtil.trimFraction(i, 2) + "万人";
        } else if (unitNum == 1) {
            str = NumberUtil.trimFraction(num, 0) + "人";
        } else {
            str = "0人";
        }

        return str;
    }


}
