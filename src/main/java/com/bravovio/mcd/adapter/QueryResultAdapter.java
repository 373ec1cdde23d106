/*
 * Fills an order query list row by row, using the layout id and inflater held by
 * CustomBaseAdapter. Each row shows the serial number, the order number, the formatted completion
 * time and, for one data type only, the customer address. Views are looked up once per inflated
 * row and kept in a Holder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.OrderQueryDataBean;
import com.bravovio.mcd.util.DateFormatUtil;

import java.util.List;

/**
 * 订单查询列表
 */
public class QueryResultAdapter extends CustomBaseAdapter<OrderQueryDataBean> {

    /**
     * This is the same list object handed to the base class, so changes made to that list appear
     * at the next getView.
     */
    private List<OrderQueryDataBean> list;

    public QueryResultAdapter(Context context, List<OrderQueryDataBean> datas, int redId) {
        super(context, datas, redId);
        this.list = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means a fresh row: inflate it and cache its views in the tag.
        // Otherwise the row is recycled and its cached Holder is reused.
        if (convertView == null) {
            convertView = (View) this.inflater.inflate(this.redId, (ViewGroup) null);
            holder = new Holder();
            holder.tv_serial_number = convertView.findViewById(R.id.tv_serial_number);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_posno = (TextView) convertView.findViewById(R.id.tv_posno);
            holder.tv_address =  (TextView) convertView.findViewById(R.id.tv_customer_address);
            holder.titleAddress = convertView.findViewById(R.id.title_address);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        OrderQueryDataBean orderQueryDataBean = list.get(position);
        // The serial number gets a leading hash, so 12 shows as #12.
        holder.tv_serial_number.setText("#" + orderQueryDataBean.serialNumber);
        holder.tv_posno.setText(orderQueryDataBean.orderNo);
        holder.tv_time.setText(DateFormatUtil.stampToDate(orderQueryDataBean.completeTime));
        // Only dataType 0 shows the address and its title; every other value hides both. Each
        // branch sets visibility explicitly because a recycled row may still carry the previous
        // order's state.
        if(orderQueryDataBean.dataType == 0) {
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.titleAddress.setVisibility(View.VISIBLE);
            holder.tv_address.setText(orderQueryDataBean.receiverAddress);
        } else {
            holder.tv_address.setVisibility(View.GONE);
            holder.titleAddress.setVisibility(View.GONE);
        }

        return convertView;
    }

    class Holder{
        public TextView tv_serial_number;
        //完成时间
        public TextView tv_time;
        //取餐码
        public TextView tv_posno;
        //地址
        public TextView tv_address;

        public TextView titleAddress;
    }
}
