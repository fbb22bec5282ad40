/*
 * Backs a list of cloud accounts with radio buttons. The checked state lives in each
 * EzvizAccountInfo rather than in the views, and updateCheckState is the only place here that
 * changes it before redrawing.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.ezdevice.bean.EzvizAccountInfo;

import java.util.List;

/**
 * The cloud accounts, one row each with a radio button; at most one account is checked, kept in
 * the account's checked flag. The list given is shown as it is.
 */
public class EzvizAccountRadioBtnAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<EzvizAccountInfo> accounts;

    public EzvizAccountRadioBtnAdapter(Context context, List<EzvizAccountInfo> accounts) {
        this.inflater = LayoutInflater.from(context);
        this.accounts = accounts;
    }

    /**
     * Checks the account at this position and unchecks the others.
     */
    public void updateCheckState(int position) {
        if (accounts == null) {
            return;
        }
        // Every account is written, so updateCheckState(2) on four accounts leaves only index 2
        // checked; a position outside the list, such as -1, unchecks all of them.
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).setChecked(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public EzvizAccountInfo getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so both the name and the checked state are set on every call;
            // skipping either would show a previous account's value.
            convertView = inflater.inflate(R.layout.ezviz_account_list_item, parent, false);
        }
        EzvizAccountInfo account = accounts.get(position);
        ((TextView) convertView.findViewById(R.id.tv_account_name)).setText(account.getUserName());
        ((RadioButton) convertView.findViewById(R.id.rb_account)).setChecked(account.isChecked());
        return convertView;
    }
}
