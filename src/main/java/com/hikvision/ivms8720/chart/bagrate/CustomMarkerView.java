/*
 * Shows a chart marker popup with the highlighted entry's Y value as an amount in yuan, scaled by
 * the unit chosen at construction. refreshContent formats the value, and the two offsets place the
 * popup centred above the touched point.
 */
package com.hikvision.ivms8720.chart.bagrate;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.utils.NumberUtil;

public class CustomMarkerView extends MarkerView {

    private TextView tvContent;

    /**
     * 1, 10000 and 100000000 select the 元, 万元 and 亿元 suffixes. Any other value shows "0.00元"
     * whatever the entry is.
     */
    private int unitNum = 1;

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
        // Shifting left by half the width and up by the full height puts the popup's bottom centre
        // on the point.
        return  -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }

    /**
     * 格式化金额为小数点后两位
     *
     * @param num  (元)
     * @return String
     */
    private String formatFloatFormNumber(float num){
        String ret ="";

        if(unitNum == 100000000){
            // For example, 250000000 divided by 1E08F gives 2.5, which is formatted to two
            // decimals and gets the 亿元 suffix.
            ret = NumberUtil.formatDecimal(num/ 1E08F, 2, false)+"亿元";
        } else if (unitNum == 10000) {
            ret = NumberUtil.formatDecimal(num/ 10000.0F, 2, false)+"万元";
        }else if (unitNum == 1) {
            ret = NumberUtil.formatDecimal(num, 2, false)+"元";
        }else {
            ret = "0.00元";
        }

        return ret;
    }

}
