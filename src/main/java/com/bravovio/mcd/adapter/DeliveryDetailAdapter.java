/*
 * Shows per-time-range delivery statistics as rows of thirteen text columns, each row inside its
 * own horizontal scroll view. Data is copied into an internal list, so changes to the caller's
 * list appear only after setData. When a row is first inflated, a listener wrapping its scroll
 * view is handed to the host through AddOnScrollChangedListener. The host can then call that
 * listener with an offset to move the row, which lets every row follow a shared scroll position.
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
import com.bravovio.mcd.bean.DeliveryDetailBean;
import com.bravovio.mcd.view.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned copy of the items; it is never null, and an empty list shows no rows.
     */
    private List<DeliveryDetailBean.DeliveryDetailItem> data = new ArrayList<>();
    private AddOnScrollChangedListener addOnScrollChangedListener;//外界传进来的回调接口

    /**
     * Null data leaves the adapter empty; a null listener skips scroll registration.
     */
    public DeliveryDetailAdapter(List<DeliveryDetailBean.DeliveryDetailItem> data, Context context, AddOnScrollChangedListener addOnScrollChangedListener) {
        if (data != null) {
            this.data.addAll(data);
        }
        mContext = context;
        this.addOnScrollChangedListener = addOnScrollChangedListener;

    }

    /**
     * Replaces the whole contents, not appends, then refreshes the list.
     */
    public void setData(List<DeliveryDetailBean.DeliveryDetailItem> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            synchronized (mContext) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_delivery_detail, parent, false);
                holder = new ViewHolder();
                MyHScrollView scrollview1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);
                holder.scrollView = scrollview1;
                holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
                holder.txt7 = (TextView) convertView.findViewById(R.id.textView7);
                holder.txt8 = (TextView) convertView.findViewById(R.id.textView8);
                holder.txt9 = (TextView) convertView.findViewById(R.id.textView9);
                holder.txt10 = (TextView) convertView.findViewById(R.id.textView10);
                holder.txt11 = (TextView) convertView.findViewById(R.id.textView11);
                holder.txt12 = (TextView) convertView.findViewById(R.id.textView12);
                holder.txt13 = (TextView) convertView.findViewById(R.id.textView13);
                // Registration happens only at inflation, so each scroll view is handed to the
                // host once per inflated row, not once per bind; recycled rows keep their existing
                // registration.
                if (addOnScrollChangedListener != null) {
                    addOnScrollChangedListener.onAddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollview1));
                }
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeliveryDetailBean.DeliveryDetailItem item = data.get(position);
        holder.txt1.setText(item.getTimeRange());
        holder.txt2.setText(item.getOrderTotal() + "");
        // Two decimals using the default locale, for example 1234.5 becomes "1234.50"; the other
        // columns are plain string conversions of the values.
        holder.txt3.setText(String.format("%.2f", item.getOrderAmount()));
        holder.txt4.setText(item.getHorsemanCount() + "");
        holder.txt5.setText(item.getOrderOvertimeNum() + "");
        holder.txt6.setText(item.getOrderCancelNum() + "");
        holder.txt7.setText(item.getReminderNum() + "");
        holder.txt8.setText(item.getComplainNum() + "");
        holder.txt9.setText(item.getDeliveryThirtyOrders() + "");
        holder.txt10.setText(item.getDeliveryFortyFiveOrders() + "");
        holder.txt11.setText(item.getDeliverySixtyOrders() + "");
        holder.txt12.setText(item.getDeliveryNinetyOrders() + "");
        holder.txt13.setText(item.getDeliverySurpassNinetyOrders() + "");

        return convertView;
    }

    class ViewHolder {
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;
        TextView txt5;
        TextView txt6;
        TextView txt7;
        TextView txt8;
        TextView txt9;
        TextView txt10;
        TextView txt11;
        TextView txt12;
        TextView txt13;
        HorizontalScrollView scrollView;

    }

    //由外部注册每行的滑动监听
    public interface AddOnScrollChangedListener {
        /**
         * Called once per newly inflated row with a listener that scrolls that row.
         */
        void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener);
    }

    //定义自己的ScrollChangedListener，在内部处理联动滑动。
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        /**
         * The row's scroll view that this listener moves.
         */
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Animates the row to the absolute offsets l and t; the old offsets are ignored. For
            // example, l=120 moves the row so its content starts at x=120.
            mScrollViewArg.smoothScrollTo(l, t);
        }

    }
}
