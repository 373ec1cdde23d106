/*
 * Shows week entries in a dialog list and lets the user toggle which ones are chosen. Entries
 * whose isSelect flag is false get a grey background and ignore taps. The other entries are white,
 * and each tap adds that entry to keepList or removes it. After every tap the whole list is
 * redrawn so the check icons follow keepList, and callers read the chosen entries through
 * getKeepList.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.WeekBean;

import java.util.ArrayList;
import java.util.List;

public class DialogWeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<WeekBean> list;
    /**
     * Holds the chosen entries in the order they were tapped. Membership is tested with contains
     * and remove, so it relies on WeekBean equality.
     */
    private List<WeekBean> keepList;//记录选中的

    public DialogWeekAdapter(Context context, List<WeekBean> list) {
        this.context = context;
        this.list = list;
        keepList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.item_dialog_week, parent, false);
        return new WeekItemViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (list.get(position).week!=null){
            ((WeekItemViewHolder) holder).weekName.setText(list.get(position).week);
        }
        if (keepList!=null){
            // The icon state is set in both branches because a recycled holder keeps the selected
            // state of the row it showed before.
            if (keepList.contains(list.get(position))){
                ((WeekItemViewHolder) holder).ivSelect.setSelected(true);
            }else {
                ((WeekItemViewHolder) holder).ivSelect.setSelected(false);
            }
        }
        if (!list.get(position).isSelect) {
            ((WeekItemViewHolder) holder).itemRL.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        } else {
            ((WeekItemViewHolder) holder).itemRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ((WeekItemViewHolder) holder).itemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!list.get(position).isSelect) {
                    return;
                }
                if (keepList!=null){
                    if (keepList.contains(list.get(position))){
                        keepList.remove(list.get(position));
                    }else {
                        keepList.add(list.get(position));
                    }
                }
                // The click handler only changes keepList, so the tapped row's icon is updated
                // only by this rebind.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class WeekItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRL;
        public TextView weekName;
        public ImageView ivSelect;

        public WeekItemViewHolder(View itemView) {
            super(itemView);
            itemRL = (RelativeLayout) itemView.findViewById(R.id.item_week);
            weekName = (TextView) itemView.findViewById(R.id.week_name);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Returns the field itself, not a copy, so later taps keep changing the list the caller holds.
     */
    public List<WeekBean> getKeepList() {
        return keepList;
    }
}
