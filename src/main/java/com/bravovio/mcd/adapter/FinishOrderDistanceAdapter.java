/*
 * Fills a RecyclerView with one label-and-value row per delivery distance bean. The bean's key
 * goes in the title field and its value in the number field. The list is held as given, so changes
 * to it appear after the caller notifies the adapter.
 */
package com.bravovio.mcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.DeliveryDistanceBean;
import com.bravovio.mcd.util.UIUtils;

import java.util.List;

public class FinishOrderDistanceAdapter extends RecyclerView.Adapter<FinishOrderDistanceAdapter.FinishOrderDistanceViewHolder> {

    private List<DeliveryDistanceBean> data;

    public FinishOrderDistanceAdapter(List<DeliveryDistanceBean> mList) {
        this.data = mList;
    }

    @Override
    public FinishOrderDistanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_finish_order_distance, parent, false);
        return new FinishOrderDistanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FinishOrderDistanceViewHolder holder, int position) {
        DeliveryDistanceBean bean = data.get(position);
        holder.tvTitle.setText(bean.getKey());
        holder.tvNum.setText(bean.getValue());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class FinishOrderDistanceViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvNum;

        /**
         * Both text views are looked up once when the holder is created, so binding only sets
         * text.
         */
        public FinishOrderDistanceViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
