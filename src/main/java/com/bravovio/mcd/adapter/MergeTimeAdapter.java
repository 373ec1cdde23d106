/*
 * Shows a list of Times ranges as numbered rows, each with a start time, an end time and a delete
 * control. getView binds each row and sends taps on those three controls to one ItemClickListener
 * along with the row position, so the owning screen decides how to edit or remove entries. The
 * adapter keeps a reference to the caller's list and reads it on every bind.
 */
package com.bravovio.mcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.Times;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.UIUtils;

import java.util.List;

/**
 * 合单时间段列表：每行是“时间段N”、开始时间、结束时间和删除
 */
public class MergeTimeAdapter extends BaseAdapter {
    private List<Times> list;
    private ItemClickListener itemClickListener;

    public MergeTimeAdapter(List<Times> list) {
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Its child views are cached in
        // a ViewHolder stored as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merge_time, parent, false);
            holder = new ViewHolder();
            holder.itemType = (TextView) convertView.findViewById(R.id.item_type);
            holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            holder.btnDelete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Times times = list.get(position);
        // Labels are 1-based: position 0 shows the time_interval string followed by 1, position 1
        // by 2.
        holder.itemType.setText(UIUtils.getString(R.string.time_interval) + (position + 1));
        holder.startTime.setText(DateFormatUtil.stampToDateOfHM(times.getStartTime()));
        holder.endTime.setText(DateFormatUtil.stampToDateOfHM(times.getEndTime()));
        // Listeners are set again on every bind because a recycled row must report its current
        // position, not the one it was first built for.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setItemClickListener, or after it is set to null, are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(position);
                }
            }
        });
        holder.startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onStartTimeClick(position);
                }
            }
        });
        holder.endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onEndTimeClick(position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView itemType;
        TextView startTime;
        TextView endTime;
        TextView btnDelete;
    }

    /**
     * Each callback receives the adapter position of the tapped row; changing or removing the
     * matching list entry is left to the implementer.
     */
    public interface ItemClickListener {
        void onDeleteClick(int position);

        void onStartTimeClick(int position);

        void onEndTimeClick(int position);
    }
}
