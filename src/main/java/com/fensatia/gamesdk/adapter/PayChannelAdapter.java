/*
 * List adapter for the pay channel rows: each row shows one channel's name and a radio button that
 * is checked only at the selected position. The selection starts at -1, so no row is checked until
 * setSelectedItem is called.
 */
package com.fensatia.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fensatia.gamesdk.net.bean.PayChannel;
import com.fensatia.gamesdk.utils.BzUtils;

import java.util.List;

/** One row per pay channel; the selected row's radio button is checked. */
public class PayChannelAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PayChannel> mChannels;
    private int mSelected = -1;

    public PayChannelAdapter(Context context, List<PayChannel> channels) {
        mContext = context;
        mChannels = channels;
    }

    /**
     * Only stores the index. Rows already on screen change only after the caller calls
     * notifyDataSetChanged.
     */
    public void setSelectedItem(int position) {
        mSelected = position;
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The name and checked state below are set on every
        // call, so a reused row never keeps another channel's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    BzUtils.addRInfo(mContext, "layout", "fensatia_item_pay_channel"), parent, false);
        }
        TextView name = convertView.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_tv_pay_channel"));
        RadioButton check = convertView.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_rb_pay_channel"));
        name.setText(mChannels.get(position).getName());
        check.setChecked(position == mSelected);
        return convertView;
    }
}
