/*
 * Binds a list of NotificationBean records to rows of a list widget. Recycled rows keep their
 * child views in a ViewHolder stored as the view's tag. Each bind fills the serial number,
 * expected finish time, order number and store. It then picks the exception label, reminder count
 * and remark from the record's numeric exception type. All binds share one Date and one
 * SimpleDateFormat, so each formatted time is read before the next row reuses them.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.NotificationBean;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private static final String TAG = "MessageAdapter";
    private List<NotificationBean> list;
    private Date date = new Date();
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * Labels loaded once from the exception_type array resource. Exception type n is shown as
     * element n-1, so the array order must follow the type numbering.
     */
    private final String[] stringArray;

    public MessageAdapter(List<NotificationBean> list, Context context) {
        this.list = list;
        stringArray = context.getResources().getStringArray(R.array.exception_type);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the order id of the record at this position rather than the record itself, so
        // callers must cast to that type. An out-of-range position throws from the list.
        return list == null ? null : list.get(position).getOrderId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are looked up once. Recycled rows reuse the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message, parent, false);
            holder.tvSerialNumber = view.findViewById(R.id.tv_serial_number);
            holder.expectedFinishTime = view.findViewById(R.id.expected_finish_time);
            holder.tvFinishTimeSuffix = view.findViewById(R.id.tv_finish_time_suffix);
            holder.orderNo = view.findViewById(R.id.order_no);
            holder.storeName = view.findViewById(R.id.store_name);
            holder.exceptionType = view.findViewById(R.id.exception_type);
            holder.isRead = view.findViewById(R.id.is_read);
            holder.remark = view.findViewById(R.id.remark);
            holder.line = view.findViewById(R.id.line);
            holder.tvIntoDetail =  view.findViewById(R.id.tv_into_detail);
            holder.llReminder2 =  view.findViewById(R.id.ll_reminder2);
            holder.tvReminder2 =  view.findViewById(R.id.tv_reminder2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Visibility and text below are set in both branches of each condition, because a recycled
        // row still carries whatever the previously shown record left there.
        NotificationBean notificationBean = list.get(position);

        if (TextUtils.isEmpty(notificationBean.getSerialNumber())) {
            holder.tvSerialNumber.setVisibility(View.GONE);
        } else {
            holder.tvSerialNumber.setVisibility(View.VISIBLE);
            holder.tvSerialNumber.setText("# " + notificationBean.getSerialNumber());
        }


        //预计送达时间
        String time;
        // Expected finish time is epoch milliseconds, shown as hours and minutes in the device's
        // default time zone; for example, a moment at 14:05 local time shows "14:05".
        date.setTime(notificationBean.getExpectedFinishTime());
        time = sdf.format(date);
        holder.expectedFinishTime.setText(time);//预计送达时间
        holder.orderNo.setText(UIUtils.getString(R.string.push_order)+"\t"+ notificationBean.getOrderNo());//订单号
        holder.storeName.setText(UIUtils.getString(R.string.store)+"\t"+ notificationBean.getStoreName());//门店
        // Type 4 clears the exception label and shows the reminder row with the hasten count
        // instead, so it never reaches the label array lookup.
        if(notificationBean.getExceptionType() == 4){
            holder.exceptionType.setText("");
            holder.llReminder2.setVisibility(View.VISIBLE);
            holder.tvReminder2.setText(String.valueOf(notificationBean.getHastenFrequency()));//催单

        }else {
            holder.llReminder2.setVisibility(View.GONE);
            //异常类型
            if(notificationBean.getExceptionType() > stringArray.length || notificationBean.getExceptionType() < 1){
                holder.exceptionType.setText("");
            }else{
                // The range check above guards this index. With a 10-entry array, type 3 reads
                // element 2, while type 0 or 11 gets an empty label instead of throwing.
                holder.exceptionType.setText(stringArray[notificationBean.getExceptionType()-1]);
            }

        }

        // Read flag 0 shows the unread marker. INVISIBLE rather than GONE keeps the marker's space
        // when read.
        holder.isRead.setVisibility((notificationBean.getIsRead() == 0 ? View.VISIBLE : View.INVISIBLE));//是否已读

        // These three are reset to visible on every bind, because type 12 below hides them and a
        // recycled row would otherwise keep them hidden.
        holder.tvIntoDetail.setVisibility(View.VISIBLE);
        holder.expectedFinishTime.setVisibility(View.VISIBLE);
        holder.tvFinishTimeSuffix.setVisibility(View.VISIBLE);
        //推送类型为超时 显示备注
        if(notificationBean.getExceptionType() == 7){
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.remark_timeout);
        }else if(notificationBean.getExceptionType() == 8){
            //推送类型为订单变更时显示备注
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.remark_order_change);
        }else if(notificationBean.getExceptionType() == 11){
            //推送类型为订单转交时显示备注
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            // Types 11 and 12 then overwrite the store line set earlier with the formatted
            // exception time, so the store name is not shown for them.
            holder.remark.setText(R.string.the_order_has_been_transferred_to_other_riders_for_delivery);
            //转交时间
            holder.storeName.setText(UIUtils.getString(R.string.transfer_time)+"\t"+ DateFormatUtil.stampToDate(notificationBean.getExceptionTime()));
        }else if(notificationBean.getExceptionType() == 12){
            //推送类型为订单召回时显示备注，隐藏详情入口
            holder.tvIntoDetail.setVisibility(View.GONE);
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.recall_order_message);
            //操作时间
            holder.storeName.setText(UIUtils.getString(R.string.operation_time)+"\t"+ DateFormatUtil.stampToDate(notificationBean.getExceptionTime()));
            //不显示预计送达时间
            holder.expectedFinishTime.setVisibility(View.GONE);
            holder.tvFinishTimeSuffix.setVisibility(View.GONE);
        }else{
            // Every other type, including 4 and out-of-range values, hides the remark and its
            // divider line.
            holder.remark.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Cached child views of one inflated row, created once per layout and kept as the view's tag
     * so getView skips repeated findViewById calls.
     */
    class ViewHolder {
        TextView tvSerialNumber;
        TextView expectedFinishTime;
        TextView tvFinishTimeSuffix;
        TextView orderNo;
        TextView storeName;
        TextView exceptionType;
        ImageView isRead;
        TextView remark;
        View line;
        TextView tvIntoDetail;
        LinearLayout llReminder2;
        TextView tvReminder2;
    }
}
