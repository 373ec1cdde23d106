/*
 * Lists timed-out orders. Each row shows the serial number, the minutes since the order's finish
 * time and the consignee address, plus mark-exception, arrive and next-reminder buttons that
 * report the row position to an optional ItemBtnClickListener. The arrive area is shown unless
 * isShowSendButton holds a value other than 1. Whether the mark-exception area shows depends on
 * the order status combined with AccountInfoManager role permissions and per-order flags. Rows are
 * recycled through a Holder kept in the view tag.
 */
package com.bravovio.mcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.util.UIUtils;

import java.util.List;

public class TimeoutOrderAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor. getCount and getItem read it directly, so it must be
     * non-null.
     */
    private List<OrderItemDataBean> reminderOrders;
    private ItemBtnClickListener itemBtnClickListener;

    public TimeoutOrderAdapter(List<OrderItemDataBean> reminderOrders) {
        this.reminderOrders = reminderOrders;
    }

    public void setItemBtnClickListener(ItemBtnClickListener itemBtnClickListener) {
        this.itemBtnClickListener = itemBtnClickListener;
    }

    @Override
    public int getCount() {
        return reminderOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return reminderOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeout_order, parent, false);
            holder.reminderNext = (TextView) convertView.findViewById(R.id.reminder_next);
            holder.arrive = (TextView) convertView.findViewById(R.id.arrive);
            holder.itemArrive = (RelativeLayout) convertView.findViewById(R.id.item_arrive);
            holder.itemMarkException = (RelativeLayout) convertView.findViewById(R.id.item_mark_exception);
            holder.markException = (TextView) convertView.findViewById(R.id.mark_exception);
            holder.orderAddress = (TextView) convertView.findViewById(R.id.order_address);
            holder.timeMin = (TextView) convertView.findViewById(R.id.time_min);
            holder.serialnumber = (TextView) convertView.findViewById(R.id.serial_number);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        OrderItemDataBean orderItemDataBean = this.reminderOrders.get(position);

        holder.serialnumber.setText(orderItemDataBean.serialNumber);
        // Whole minutes from finishTime to now, truncated by integer division. For example, a
        // finishTime 150000 ms ago gives 150 s and then 2 minutes, while a finishTime 90000 ms in
        // the future gives -1.
        long time = (System.currentTimeMillis() - orderItemDataBean.finishTime) / 1000 / 60;
        // Computed once per bind, so the minutes shown do not advance until the row is drawn
        // again.
        holder.timeMin.setText(time + "");
        holder.orderAddress.setText(UIUtils.getString(R.string.order_address) + orderItemDataBean.consigneeAddress);
        // Click listeners are rebuilt on each bind so they report this position, not one captured
        // by an earlier row that used the same view.
        holder.markException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标记异常
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onMarkClick(position);
                }
            }
        });

        // A missing flag counts as showing the button, so only an explicit value other than 1
        // hides the arrive area.
        if (orderItemDataBean.isShowSendButton == null || orderItemDataBean.isShowSendButton == 1) {
            holder.itemArrive.setVisibility(View.VISIBLE);
        } else {
            holder.itemArrive.setVisibility(View.GONE);
        }

        holder.arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //送达
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onArriveClick(position);
                }
            }
        });
        holder.reminderNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下次提醒
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onNextClick(position);
                }
            }
        });

        // When isHasRole is false, permission defaults to true for the status-specific cases. With
        // a role, the role's permission decides.
        boolean canMarkException = true;
        if (AccountInfoManager.isHasRole()) {
            canMarkException = AccountInfoManager.isCanMarkException();
        }
        boolean showMarkException;
        // For statuses 2, 3, 31 and 4, the permission must hold and the order's flag for that
        // stage must be non-zero. For example, status 31 with exceptionInTakeMeal 0 hides the area
        // even when permission is granted.
        switch (orderItemDataBean.orderStatus) {
            case 2:
                //标记异常，在商户已备餐
                showMarkException = canMarkException && (orderItemDataBean.exceptionInReadyToStore != 0);
                break;
            case 3:
            case 31:
                //标记异常，在取餐中
                showMarkException = canMarkException && (orderItemDataBean.exceptionInTakeMeal != 0);
                break;
            case 4:
                //标记异常，在配送中
                showMarkException = canMarkException && (orderItemDataBean.exceptionInDelivery != 0);
                break;
            // Any other status ignores the stage flags: with a role only the role permission
            // counts, and without one only the order's own canMarkException flag counts.
            default:
                if (AccountInfoManager.isHasRole()) {
                    showMarkException = AccountInfoManager.isCanMarkException();
                } else {
                    showMarkException = orderItemDataBean.canMarkException != 0;
                }
                break;
        }

        // Set on every bind because a recycled row may still carry the previous order's
        // visibility.
        holder.itemMarkException.setVisibility(showMarkException ? View.VISIBLE : View.GONE);

        return convertView;
    }


    /**
     * Each callback receives only the adapter position, and resolving it to an order is left to
     * the listener.
     */
    public interface ItemBtnClickListener {
        void onMarkClick(int position);
        void onArriveClick(int position);
        void onNextClick(int position);
    }

    /**
     * Caches a row's child views so they are looked up only when the row is first inflated.
     */
    class Holder {
        TextView reminderNext;
        TextView arrive;
        RelativeLayout itemArrive;
        RelativeLayout itemMarkException;
        TextView markException;

        TextView orderAddress;
        TextView timeMin;
        TextView serialnumber;
    }

}
