/*
 * Backs a grid of pay types from a list of PayTypeBean and keeps the chosen position in selected.
 * getView draws each item from that position, and a tap updates it and redraws the grid so
 * getPayType reports the new choice.
 */
package com.drateno.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateno.android.sdk.constants.PayType;

import java.util.ArrayList;

/**
 * The cashier's pay types, each its icon over its name; a tap chooses one, the first is chosen at
 * the start.
 */
public class Yodo1CashierGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PayTypeBean> data;
    /**
     * An index into data that starts at 0, so getPayType is null only while data is empty.
     */
    private int selected = 0;

    public static class PayTypeBean {
        public int image;
        public String name;
        public PayType payType;
    }

    public Yodo1CashierGridViewAdapter(Context context, ArrayList<PayTypeBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The chosen pay type; null when there is none to choose.
     */
    public PayType getPayType() {
        return selected < data.size() ? data.get(selected).payType : null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. Every attribute is set again below,
        // so a reused view never keeps another item's text or highlight.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        PayTypeBean bean = data.get(position);
        view.setText(bean.name);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, bean.image, 0, 0);
        view.setTextColor(position == selected ? Color.WHITE : Color.DKGRAY);
        view.setBackgroundColor(position == selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged makes the grid call getView again, which moves the blue
                // highlight from the old choice to this position.
                selected = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
