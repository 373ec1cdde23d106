/*
 * Lists store riders with their order counts and action buttons, drawing each row according to the
 * shared currentRiderStatus field. At status 0, rows show an on-duty or break state, the counts, a
 * reach-store button and an orange off-work button. At status 1, the counts and reach-store button
 * are hidden, and the button becomes a start-work button that AccountInfoManager permission
 * controls. setCurrentRiderStatus changes the mode for every row at once. Button taps go to an
 * optional ItemClickListener with the rider's id, name or phone, or with the tapped view.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreRiderListBean;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.util.UIUtils;

import java.util.List;

/**
 * 门店
 */

public class StoreRidersAdapter extends BaseAdapter {
    private List<StoreRiderListBean.Data.Rider> riders;
    /**
     * The inflater is built once from the constructor's context and reused for every new row.
     */
    private LayoutInflater layoutInflater;
    /**
     * Applies to all rows rather than to each rider, and defaults to 0.
     */
    private int currentRiderStatus;

    private ItemClickListener mItemClickListener;


    public StoreRidersAdapter(Context context,List<StoreRiderListBean.Data.Rider> riders) {
        this.riders = riders;
        this.layoutInflater= LayoutInflater.from(context);
    }

    public ItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_store_rider, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.tvState = (TextView) view.findViewById(R.id.tv_state);
            viewHolder.textTodayOrder = (TextView) view.findViewById(R.id.text_today_order);
            viewHolder.textCurrentTimeout = (TextView) view.findViewById(R.id.text_current_timeout);
            viewHolder.textCurrentLoad = (TextView) view.findViewById(R.id.text_current_load);
            viewHolder.btnTelephone = (TextView) view.findViewById(R.id.btn_telephone);
            viewHolder.btnOffWork = (TextView) view.findViewById(R.id.btn_off_work);
            viewHolder.btnReachStore = (TextView) view.findViewById(R.id.btn_reach_store);
            viewHolder.riderName = (TextView) view.findViewById(R.id.rider_name);
            viewHolder.titleException = (TextView) view.findViewById(R.id.title_exception);
            viewHolder.textExceptionNum = (TextView) view.findViewById(R.id.text_exception_num);
            viewHolder.textTodayTimeoutOrder = (TextView) view.findViewById(R.id.text_today_timeout_order);
            viewHolder.horizontal_data = (HorizontalScrollView) view.findViewById(R.id.horizontal_data);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final StoreRiderListBean.Data.Rider rider = riders.get(position);
        // At status 0 the state reads on duty when canDelivery is 0 and break otherwise. Any other
        // status shows a fixed hard-coded literal instead of a resource string.
        viewHolder.tvState.setText(UIUtils.getString(R.string.current_state)+ (currentRiderStatus == 0 ? UIUtils.getString(rider.getCanDelivery() == 0 ? R.string.on_duty : R.string.state_break) : "未上班"));
        viewHolder.riderName.setText(rider.getHorsemanName());
        viewHolder.textCurrentLoad.setText(rider.getCurrentLoadOrderCount() + "");
        viewHolder.textCurrentTimeout.setText(rider.getCurrentOverTimeOrderCount() + "");
        viewHolder.textTodayOrder.setText(rider.getCompleteOrderCount() + "");
        viewHolder.textExceptionNum.setText(rider.getCurrentExceptionOrderCount() + "");
        viewHolder.textTodayTimeoutOrder.setText(rider.getTodayOverTimeOrderCount() + "");
        // Listeners are replaced on every bind so recycled views report the rider at their current
        // position.
        viewHolder.btnReachStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener!=null) {
                    mItemClickListener.onReachStoreClick(rider.getHorsemanId(), rider.getHorsemanName());
                }
            }
        });
        viewHolder.btnTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener!=null) {
                    mItemClickListener.onCallClick(rider.getHorsemanPhone());
                }
            }
        });
        // At status 1 the button appears only with the start-work permission and uses the lighter
        // background and hard-coded label. Any other status always shows it with the orange
        // background and the other hard-coded label.
        if (currentRiderStatus == 1) {
            viewHolder.btnOffWork.setVisibility(AccountInfoManager.hasPermissionRiderMonitorStartWork()? View.VISIBLE:View.GONE);
            viewHolder.btnOffWork.setText("上班");
            viewHolder.btnOffWork.setBackground(UIUtils.getContext().getResources().getDrawable(R.drawable.shape_btn_look_bg));
        } else {
            viewHolder.btnOffWork.setVisibility(View.VISIBLE);
            viewHolder.btnOffWork.setText("下班");
            viewHolder.btnOffWork.setBackground(UIUtils.getContext().getResources().getDrawable(R.drawable.shape_btn_orange_bg));
        }

        // Status 1 hides the reach-store button and the scrolling strip of counts. Any other
        // status shows both.
        viewHolder.btnReachStore.setVisibility(currentRiderStatus == 1 ? View.GONE : View.VISIBLE);
        viewHolder.horizontal_data.setVisibility(currentRiderStatus == 1 ? View.GONE : View.VISIBLE);

        // The same callback fires in either button mode. It receives the rider object, its id and
        // its name, but no status.
        viewHolder.btnOffWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener!=null) {
                    mItemClickListener.onOffWorkClick(rider,rider.getHorsemanId(), rider.getHorsemanName());
                }
            }
        });
        // The exception title passes the tapped view itself, not the rider or the position.
        viewHolder.titleException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(mItemClickListener!=null) {
                   mItemClickListener.onQueryClick(v);
               }
            }
        });
        return view;
    }
    class ViewHolder{
        TextView  tvState;
        TextView textTodayOrder;
        TextView textCurrentTimeout;
        TextView textCurrentLoad;
        TextView btnTelephone;
        TextView btnOffWork;
        TextView btnReachStore;
        TextView riderName;
        TextView titleException;
        TextView textExceptionNum;
        TextView textTodayTimeoutOrder;
        HorizontalScrollView horizontal_data;
    }



    /**
     * Does not refresh the list. Rows pick up the new status the next time getView runs for them.
     */
    public void setCurrentRiderStatus(int currentRiderStatus) {
        this.currentRiderStatus = currentRiderStatus;
    }


    /**
     * Each method is called only when a listener is set.
     */
    public interface ItemClickListener {
        void onReachStoreClick(int horsemanId, String horsemanName);

        void onCallClick(String horsemanPhone);

        void onOffWorkClick(StoreRiderListBean.Data.Rider rider,int horsemanId, String horsemanName);
        void onQueryClick(View view);

    }

}
