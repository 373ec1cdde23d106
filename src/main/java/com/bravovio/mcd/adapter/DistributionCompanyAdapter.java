/*
 * Binds distribution companies to ListView rows, each showing the company name and a redeploy
 * button. Rows are recycled through convertView, and the looked-up views are kept in a Holder
 * stored as the row's tag. A tap on the redeploy button passes that row's bean to the listener set
 * through setItemClickListener. With no listener set, the tap does nothing.
 */
package com.bravovio.mcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.DistributionCompanyBean;
import com.bravovio.mcd.util.UIUtils;

import java.util.List;

public class DistributionCompanyAdapter extends BaseAdapter {
    private List<DistributionCompanyBean> distributionCompanyBeans;

    public DistributionCompanyAdapter(List<DistributionCompanyBean> distributionCompanyBeans) {
        this.distributionCompanyBeans = distributionCompanyBeans;
    }

    /**
     * Caches the two looked-up views so a recycled row skips findViewById.
     */
    class Holder {
        TextView tvCompanyName;
        TextView btnRedeploy;
    }

    public interface ItemClickListener {
        void onItemRedeployClickListener(DistributionCompanyBean distributionCompanyBean);
    }

    private ItemClickListener mItemClickListener;

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getCount() {
        return distributionCompanyBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return distributionCompanyBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_distribution_company, parent, false);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.btnRedeploy = (TextView) convertView.findViewById(R.id.btn_redeploy);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DistributionCompanyBean distributionCompanyBean = distributionCompanyBeans.get(position);
        holder.tvCompanyName.setText(distributionCompanyBean.getCompanyName());
        // A new listener is set on every bind and replaces the one from the row this view showed
        // before, so a tap always reports the bean now displayed.
        holder.btnRedeploy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener!=null){
                    mItemClickListener.onItemRedeployClickListener(distributionCompanyBean);
                }
            }
        });
        return convertView;
    }


}
