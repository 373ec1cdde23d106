/*
 * Binds a list of NotificationBean store messages to ListView rows and recycles each row's child
 * views through a ViewHolder kept in the row tag. getView formats the expected finish time as
 * hours and minutes and fills in the order, store and rider text. It then uses the exception type
 * to choose which views to show: type 9 replaces the rider details with a shipping company line,
 * type 4 shows a hasten count instead of a type label, and types 4, 9 and 10 each add a remark.
 * Taps on the call icon and on the whole row go to an optional ItemClickListener set through
 * setItemClickListener.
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
import com.bravovio.mcd.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 门店消息列表
 */
public class StoreMessageAdapter extends BaseAdapter {
    private static final String TAG = "StoreMessageAdapter";
    /**
     * Kept by reference as passed in and may be null, in which case getCount reports zero rows.
     */
    private List<NotificationBean> list;
    /**
     * Holds the labels for exception types, indexed by type minus one, so type 1 reads element 0.
     * It is loaded once in the constructor.
     */
    private final String[] stringArray;
    /**
     * One Date and one formatter serve every getView call. The Date is moved with setTime for each
     * row, so no row allocates its own.
     */
    private Date date = new Date();
    /**
     * Uses a 24-hour pattern in the default time zone, so a finish time at five past two in the
     * afternoon shows as 14:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private ItemClickListener itemClickListener;

    public StoreMessageAdapter(List<NotificationBean> list, Context mContext) {
        this.list = list;
        // The context is used only here, to read the label array, and is not stored.
        stringArray = mContext.getResources().getStringArray(R.array.exception_type);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's order id rather than the NotificationBean itself.
        return list == null ? null : list.get(position).getOrderId();
    }

    @Override
    public long getItemId(int position) {
        // The row position also serves as the id, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its children looked up once. Recycled rows reuse the holder
        // from the tag, so every view below must be set on each call to overwrite what the
        // previous row left behind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_store_message, parent, false);
            holder.expectedFinishTime = (TextView) convertView.findViewById(R.id.expected_finish_time);
            holder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);
            holder.shippingCompany = (TextView) convertView.findViewById(R.id.shipping_company);
            holder.orderNo = (TextView) convertView.findViewById(R.id.order_no);
            holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
            holder.noHorseman = (TextView) convertView.findViewById(R.id.no_horseman);
            holder.horsemanName = (TextView) convertView.findViewById(R.id.horseman_name);
            holder.horsemanPhone = (TextView) convertView.findViewById(R.id.horseman_phone);
            holder.ringUp = (ImageView) convertView.findViewById(R.id.ring_up);
            holder.exceptionType = (TextView) convertView.findViewById(R.id.exception_type);
            holder.isRead = (ImageView) convertView.findViewById(R.id.is_read);
            holder.remark = convertView.findViewById(R.id.remark);
            holder.line = convertView.findViewById(R.id.line);
            holder.llReminder2 = convertView.findViewById(R.id.ll_reminder2);
            holder.tvReminder2 = convertView.findViewById(R.id.tv_reminder2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NotificationBean notificationBean = list.get(position);
        // The expected finish time is treated as epoch milliseconds: the shared Date is moved to
        // it and then formatted as HH:mm.
        date.setTime(notificationBean.getExpectedFinishTime());
        String expectedTime = sdf.format(date);
        holder.expectedFinishTime.setText(expectedTime);
        holder.tvSerialNumber.setText("# " + notificationBean.getSerialNumber());
        // Each label is followed by a tab and then the value. A null value is rendered by string
        // concatenation as the text null.
        holder.orderNo.setText(UIUtils.getString(R.string.push_order) + "\t" + notificationBean.getOrderNo());
        holder.storeName.setText(UIUtils.getString(R.string.store) + "\t" + notificationBean.getStoreName());
        holder.horsemanName.setText(UIUtils.getString(R.string.horseman_name) + "\t" + notificationBean.getHorsemanName());
        holder.horsemanPhone.setText(UIUtils.getString(R.string.rider_phone) + "\t" + notificationBean.getHorsemanPhone());

        // Type 9 shows the shipping company line and hides every rider view, including the
        // placeholder for a missing rider.
        if (notificationBean.getExceptionType() == 9) {
            holder.shippingCompany.setVisibility(View.VISIBLE);
            holder.shippingCompany.setText(UIUtils.getString(R.string.t_party_company) + notificationBean.getExtCompanyName());

            holder.horsemanName.setVisibility(View.GONE);
            holder.horsemanPhone.setVisibility(View.GONE);
            holder.ringUp.setVisibility(View.GONE);
            holder.noHorseman.setVisibility(View.GONE);
        } else {
            holder.shippingCompany.setVisibility(View.GONE);
            // For other types, the rider name decides: a null or empty name hides the name, phone
            // and call icon and shows the no-rider placeholder instead.
            if (TextUtils.isEmpty(notificationBean.getHorsemanName())) {
                holder.horsemanName.setVisibility(View.GONE);
                holder.horsemanPhone.setVisibility(View.GONE);
                holder.ringUp.setVisibility(View.GONE);
                holder.noHorseman.setVisibility(View.VISIBLE);
            } else {
                holder.horsemanName.setVisibility(View.VISIBLE);
                holder.horsemanPhone.setVisibility(View.VISIBLE);
                holder.ringUp.setVisibility(View.VISIBLE);
                holder.noHorseman.setVisibility(View.GONE);
            }
        }
        // Type 4 clears the type label and shows the hasten count box. Every other type hides that
        // box and looks up a label.
        if (notificationBean.getExceptionType() == 4) {
            holder.exceptionType.setText("");
            holder.llReminder2.setVisibility(View.VISIBLE);
            holder.tvReminder2.setText(String.valueOf(notificationBean.getHastenFrequency()));
        } else {
            holder.llReminder2.setVisibility(View.GONE);
            // Types outside 1 to the array length get a blank label, which keeps the minus-one
            // index in range. With five labels, type 3 shows element 2 and type 6 shows nothing.
            if (notificationBean.getExceptionType() > stringArray.length || notificationBean.getExceptionType() < 1) {
                holder.exceptionType.setText("");
            } else {
                holder.exceptionType.setText(stringArray[notificationBean.getExceptionType() - 1]);
            }
        }
        // The unread marker shows when the manager read flag is 0. Otherwise it is INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        holder.isRead.setVisibility(notificationBean.getIsManagerRead() == 0 ? View.VISIBLE : View.INVISIBLE);

        // Only types 4, 9 and 10 show a remark and its divider line, each with its own string
        // resource. All other types hide both.
        if (notificationBean.getExceptionType() == 4) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.remark_reminder);
        } else if (notificationBean.getExceptionType() == 9) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.turn_failure_reminder_msg);
        } else if (notificationBean.getExceptionType() == 10) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.separate_bill_msg);
        } else {
            holder.remark.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture this row's bean and position, not
        // those of the row the view was recycled from.
        holder.ringUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRingUpClick(notificationBean.getHorsemanPhone());
                }
            }
        });
        // A tap anywhere on the row forwards its adapter position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }


    /**
     * Callbacks for row actions. A tap is dropped when no listener is set.
     */
    public interface ItemClickListener {
        void onRingUpClick(String horsemanPhone);

        void onItemClick(int position);
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView expectedFinishTime;
        TextView tvSerialNumber;
        TextView shippingCompany;
        TextView orderNo;
        TextView storeName;
        TextView noHorseman;
        TextView horsemanName;
        TextView horsemanPhone;
        ImageView ringUp;
        TextView exceptionType;
        ImageView isRead;
        TextView remark;
        View line;
        LinearLayout llReminder2;
        TextView tvReminder2;
    }
}
