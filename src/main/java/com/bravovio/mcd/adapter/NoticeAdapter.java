/*
 * Binds a list of NoticeBean.Notice entries to rows. Each row shows either a common message layout
 * or a device layout, chosen by the notice's notification type. Rows are recycled through a
 * ViewHolder kept in the view tag. A tap on a row passes its position to an optional
 * ItemClickListener set after construction. Send times share one Date and formatter and are shown
 * as year-month-day hours:minutes in the default time zone.
 */
package com.bravovio.mcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.NoticeBean;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = new Date();
    private ItemClickListener itemClickListener;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    private List<NoticeBean.Notice> list;

    public NoticeAdapter(List<NoticeBean.Notice> list) {
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the adapter position of a tapped row. Until setItemClickListener is called the
     * field stays null and taps do nothing.
     */
    public interface ItemClickListener {
        void onItemClick(int index);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notice, parent, false);
            holder.tvMessage = view.findViewById(R.id.tv_message);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.isRead = view.findViewById(R.id.is_read);
            holder.common_rl = view.findViewById(R.id.common_rl);
            holder.device_linear = view.findViewById(R.id.device_linear);
            holder.tv_name = view.findViewById(R.id.name);
            holder.device_number = view.findViewById(R.id.device_number);
            holder.device_is_read = view.findViewById(R.id.device_is_read);
            holder.device_message = view.findViewById(R.id.device_message);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        NoticeBean.Notice notice = list.get(position);

        date.setTime(notice.getSendTime());
        String time = simpleDateFormat.format(date);
        holder.tvTime.setText(time);
        holder.tvMessage.setText(notice.getContent());


        // Read status 0 marks the notice unread: the indicator becomes visible and the device
        // row's status text switches to the unread label. Any other value counts as read.
        holder.isRead.setVisibility(notice.getReadStatus() == 0 ? View.VISIBLE : View.GONE);
        holder.device_is_read.setText(notice.getReadStatus() == 0 ? "未读" : "已读");

        // Name and device number fall back to empty text, because a recycled row would otherwise
        // still show the previous notice's values.
        if(!StringUtils.isEmpty(notice.getHorsemanName())){
            holder.tv_name.setText(UIUtils.getString(R.string.rider_names)+"："+notice.getHorsemanName());
        }else {
            holder.tv_name.setText("");
        }
        if(!StringUtils.isEmpty(notice.getDeviceNumber())){
            holder.device_number.setText(UIUtils.getString(R.string.device_number)+"："+notice.getDeviceNumber());
        }else {
            holder.device_number.setText("");
        }
        // Only types 3 and 4 set the device message. For other types that text is left as it was,
        // but the layout switch below hides it.
        if (notice.getNotificationType() == 3){
            holder.device_message.setText(UIUtils.getString(R.string.the_rider_device_number_is_occupied_by_other_riders_unbind_the_device_number_to_log_in_normally));
        }else if (notice.getNotificationType() == 4){
            holder.device_message.setText(UIUtils.getString(R.string.the_rider_device_number_is_inconsistent_with_the_background_unbind_the_device_number_to_log_in_normally));
        }

        // Types 3 and 4 show the device layout and hide the common one, and every other type does
        // the reverse, so exactly one of the two is visible.
        if (notice.getNotificationType() == 3 || notice.getNotificationType() == 4){
            holder.device_linear.setVisibility(View.VISIBLE);
            holder.common_rl.setVisibility(View.GONE);
        }else {
            holder.device_linear.setVisibility(View.GONE);
            holder.common_rl.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on each bind, so a recycled row reports its current position
        // and not the one it was first created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }

    /**
     * Holds the child views of both layouts for one row, since either layout may be shown after
     * recycling.
     */
    class ViewHolder {
        TextView tvMessage;
        TextView tvTime;
        TextView isRead;
        RelativeLayout common_rl;
        LinearLayout device_linear;
        TextView tv_name;
        TextView device_number;
        TextView device_is_read;
        TextView device_message;
    }
}
