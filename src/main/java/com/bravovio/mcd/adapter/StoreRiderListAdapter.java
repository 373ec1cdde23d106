/*
 * Shows store riders in a ListView, one row per StoreRiderBean.Data.Rider with name, number and
 * phone. A tap on a row's additional recording button sends the rider's id and name to an optional
 * ItemClickListener. The rider list starts empty and is replaced as a whole through setRiders, and
 * row views are recycled through a ViewHolder kept in the view tag.
 */
package com.bravovio.mcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreRiderBean;
import com.bravovio.mcd.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店骑手列表
 */

public class StoreRiderListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list. setRiders swaps in the caller's list by reference, and getCount and
     * getItem read it directly.
     */
    private List<StoreRiderBean.Data.Rider> riders;
    private ItemClickListener itemClickListener;

    public StoreRiderListAdapter() {
        this.riders = new ArrayList<>();
    }

    public List<StoreRiderBean.Data.Rider> getRiders() {
        return riders;
    }

    /**
     * Replaces the list but does not call notifyDataSetChanged itself.
     */
    public void setRiders(List<StoreRiderBean.Data.Rider> riders) {
        this.riders = riders;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return riders.size();
    }

    @Override
    public Object getItem(int position) {
        return riders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates with the context from UIUtils rather than the parent's context.
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_rider, parent, false);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvRiderNum = convertView.findViewById(R.id.tv_rider_num);
            holder.tvRiderPhone = convertView.findViewById(R.id.tv_rider_phone);
            holder.btnAdditionalRecording = convertView.findViewById(R.id.btn_additional_recording);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StoreRiderBean.Data.Rider rider = riders.get(position);
        holder.tvName.setText(rider.getHorsemanName());
        // The number is appended directly after the label resource with no separator.
        holder.tvRiderNum.setText(UIUtils.getString(R.string.number_) + rider.getNumber());
        holder.tvRiderPhone.setText(rider.getHorsemanPhone());

        // Rebound for every row so the click captures this row's rider, not one from a recycled
        // view.
        holder.btnAdditionalRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAdditionalRecordingClick(rider.getId(), rider.getHorsemanName());
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvRiderNum;
        TextView tvRiderPhone;
        TextView btnAdditionalRecording;
    }


    /**
     * Receives the rider's id and name. A click is ignored when no listener is set.
     */
    public interface ItemClickListener {
        void onAdditionalRecordingClick(int id, String horsemanName);

    }


}
