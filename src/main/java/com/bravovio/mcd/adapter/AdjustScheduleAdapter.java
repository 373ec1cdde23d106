/*
 * Shows a list of shift changes in a RecyclerView, one row per entry. Each row shows the entry's
 * start and end times as hour-minute and month-day text, with a middle label that depends on the
 * entry's type. The constructor keeps the caller's list itself rather than a copy. Every row comes
 * from item_adjust_schedule and is filled by reading the entry at its position.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.HorsemanShiftsBean;
import com.bravovio.mcd.util.DateFormatUtil;

import java.util.List;

/**
 * 调整排班适配器
 */
public class AdjustScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is used directly, so changes the caller makes to it show only once the
     * adapter is notified; a null list gives zero rows.
     */
    private List<HorsemanShiftsBean.changeShifts> list;

    public AdjustScheduleAdapter(Context mContext, List<HorsemanShiftsBean.changeShifts> list) {
        this.mContext = mContext;
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params resolve, but with
        // attachToRoot false, because RecyclerView attaches rows itself.
        return new AdjustScheduleAdapter.ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_adjust_schedule, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns only ItemViewHolder, so this check passes for every row.
        if (holder instanceof ItemViewHolder) {
            // A time of 0 or less counts as unset, so the start and end fields are cleared for it.
            if (list.get(position).startTime > 0) {
                ((ItemViewHolder) holder).startTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).startTime));
                ((ItemViewHolder) holder).startDay.setText(DateFormatUtil.stampToDateOfMd(list.get(position).startTime).replaceAll("-", "月") + "日");
            } else {
                ((ItemViewHolder) holder).startTime.setText("");
                ((ItemViewHolder) holder).startDay.setText("");
            }
            // The day text swaps every dash for 月 and appends 日, so a month-day string such as
            // 03-15 becomes 03月15日.
            if (list.get(position).endTime > 0) {
                ((ItemViewHolder) holder).endTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).endTime));
                ((ItemViewHolder) holder).endDay.setText(DateFormatUtil.stampToDateOfMd(list.get(position).endTime).replaceAll("-", "月") + "日");
            } else {
                ((ItemViewHolder) holder).endTime.setText("");
                ((ItemViewHolder) holder).endDay.setText("");
            }

            // Type 1 is shown as leave (请假) and type 2 as overtime (加班), each in its own colour.
            // Any other type shows the layout's plain 至 again.
            if (list.get(position).type == 1) {
                ((ItemViewHolder) holder).orderqueryTo.setText("请假");
                ((ItemViewHolder) holder).orderqueryTo.setTextColor(mContext.getResources().getColor(R.color.color_4BD7C7));
            } else if (list.get(position).type == 2) {
                ((ItemViewHolder) holder).orderqueryTo.setText("加班");
                ((ItemViewHolder) holder).orderqueryTo.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
            } else {
                ((ItemViewHolder) holder).orderqueryTo.setText("至");
                ((ItemViewHolder) holder).orderqueryTo.setTextColor(mContext.getResources().getColor(R.color.index_title));
            }
        }
    }


    @Override
    public int getItemCount() {
        // With a null list this returns 0, so onBindViewHolder is never reached with a null list.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's five text views once at creation, so rebinding a recycled row does no
     * further lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView orderqueryTo;
        private TextView startTime;
        private TextView startDay;
        private TextView endTime;
        private TextView endDay;

        public ItemViewHolder(View view) {
            super(view);
            orderqueryTo = view.findViewById(R.id.orderquery_to);
            startTime = view.findViewById(R.id.start_time);
            startDay = view.findViewById(R.id.start_day);
            endTime = view.findViewById(R.id.end_time);
            endDay = view.findViewById(R.id.end_day);
        }
    }
}
