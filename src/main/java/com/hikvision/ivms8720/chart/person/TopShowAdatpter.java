/*
 * List adapter that shows one row per date with the flow-in, flow-out and flow-left counts for
 * that date. The four lists are supplied through the setters, which keep the given list
 * references. getCount follows the date list alone, so each flow list needs at least as many
 * entries as there are dates. Counts are shortened by getShowNumber, and rows drop the out and
 * left fields on older platform versions.
 */
package com.hikvision.ivms8720.chart.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class TopShowAdatpter  extends BaseAdapter{
    private Context context;
    private List<Integer> flowIn  = new ArrayList<>();
    private List<Integer> flowOut = new ArrayList<>();
    private List<Integer> flowLeft= new ArrayList<>();
    private List<String> date       = new ArrayList<>();

    public TopShowAdatpter(Context context){
        this.context=context;
    }

    public void setFlowIn(List<Integer> FLOW_IN) {
        this.flowIn = FLOW_IN;
    }

    public void setFlowOut(List<Integer> FLOW_OUT) {
        this.flowOut = FLOW_OUT;
    }

    public void setFlowLeft(List<Integer> FLOW_LEFT) {
        this.flowLeft = FLOW_LEFT;
    }

    public void setDate(List<String> XAXIS_VALUES) {
        this.date = XAXIS_VALUES;
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if(convertView==null){
            vh=new VH();
            // The version check and hiding happen only when a row is first inflated. Recycled rows
            // keep whatever visibility they were given then.
            convertView = LayoutInflater.from(context).inflate(R.layout.estore_chart_flow_list_item,null);
            vh.tvDate= (TextView) convertView.findViewById(R.id.tvDate);
            vh.tvFlowIn=(TextView) convertView.findViewById(R.id.tvFlowIn);
            vh.tvFlowOut=(TextView) convertView.findViewById(R.id.tvFlowOut);
            vh.tvFlowLeft=(TextView) convertView.findViewById(R.id.tvFlowLeft);

            // 平台版本低于2.55时不支持
            if (getPlatformVersion() < 2.55){
                convertView.findViewById(R.id.rlFlowOut).setVisibility(View.GONE);
                convertView.findViewById(R.id.rlFlowLeft).setVisibility(View.GONE);
            }

            convertView.setTag(vh);
        }else{
            vh= (VH) convertView.getTag();
        }

        vh.tvDate.setText(date.get(position));
        vh.tvFlowIn.setText(getShowNumber(flowIn.get(position)));
        vh.tvFlowOut.setText(getShowNumber(flowOut.get(position)));
        vh.tvFlowLeft.setText(getShowNumber(flowLeft.get(position)));
        return convertView;
    }

    static class VH{
        TextView tvDate,tvFlowIn,tvFlowOut,tvFlowLeft;
    }

    /**
     * The thresholds are strict, so 10000 itself prints as "10000". 25000 becomes 2.5, formatted
     * by NumberUtil.formatDecimal with two digits, plus "万". Values above 100000000 are divided by
     * 100000000 and get "亿".
     */
    public String getShowNumber(int num){
        if (num>100000000){
            double comNum = (double)num/100000000;
            return NumberUtil.formatDecimal(comNum,2,false)+"亿";
        } else if (num > 10000){
            double comNum = (double)num/10000;
            return NumberUtil.formatDecimal(comNum,2,false)+"万";
        } else {
            return num+"";
        }
    }

    private double getPlatformVersion() {
        return Constants.getPlatformVersion();
    }
}
