/*
 * Full-data screen for flow counts. onCreate reads the "FLOW_IN", "FLOW_OUT", "FLOW_LEFT" and
 * "XAXIS_VALUES" lists from the Intent and sets the title and back button on the base view. It
 * then hands all four lists to a TopShowAdatpter bound to the list view.
 */
package com.hikvision.ivms8720.chart.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;

import java.util.ArrayList;
import java.util.List;

public class TopShowAllDataActivity extends BaseActivity {
    private List<Integer> flowIn  = new ArrayList<>();
    private List<Integer> flowOut = new ArrayList<>();
    private List<Integer> flowLeft= new ArrayList<>();
    private List<String> date       = new ArrayList<>();
    private TopShowAdatpter adatpter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_ac_show_all_data);

        flowIn = getIntent().getIntegerArrayListExtra("FLOW_IN");
        flowOut = getIntent().getIntegerArrayListExtra("FLOW_OUT");
        flowLeft = getIntent().getIntegerArrayListExtra("FLOW_LEFT");
        // These replace the empty initial lists; the adapter shows one row per entry of the date
        // list.
        date = getIntent().getStringArrayListExtra("XAXIS_VALUES");

        initBaseView();
        mTitle.setText("全部数据");
        // INVISIBLE rather than GONE keeps the icon's space in the title bar.
        $(R.id.title_ic_right).setVisibility(View.INVISIBLE);
        $(R.id.title_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        adatpter = new TopShowAdatpter(this);
        adatpter.setDate(date);
        adatpter.setFlowIn(flowIn);
        adatpter.setFlowOut(flowOut);
        adatpter.setFlowLeft(flowLeft);
        listView.setAdapter(adatpter);

    }
}
