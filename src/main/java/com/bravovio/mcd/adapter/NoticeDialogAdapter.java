/*
 * Lists notices in a dialog, keeping its own copy of the entries and shortening long message text.
 * Rows are recycled through a Holder. A tap on a row's linear layout hands the Notice at that
 * position to an optional itemOnClick callback.
 */
package com.bravovio.mcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.NoticeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeDialogAdapter extends BaseAdapter {

    /**
     * Owned list filled by copying, so later changes to the list a caller passed in do not reach
     * the adapter.
     */
    private List<NoticeBean.Notice> data = new ArrayList<>();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = new Date();
    private itemOnClick itemOnClick;

    /**
     * The listener in getView reads this field when tapped, so rows that are already bound also
     * use the new callback.
     */
    public void setItemOnClick(NoticeDialogAdapter.itemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;

        notifyDataSetChanged();
    }

    public List<NoticeBean.Notice> getData() {
        return data;
    }

    /**
     * Replaces the contents in place without notifying, so callers must call notifyDataSetChanged
     * for the list to redraw. A null argument makes addAll throw.
     */
    public void setData(List<NoticeBean.Notice> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public NoticeDialogAdapter(List<NoticeBean.Notice> list) {
        data.addAll(list);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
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
        View view;
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_notice, parent, false);
            holder.tvMessage = view.findViewById(R.id.tv_message);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.lin_linear = view.findViewById(R.id.lin_linear);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        NoticeBean.Notice notice = data.get(position);
        String msgContent = notice.getContent();
        // Messages over 140 characters keep the first 137 plus three dots, so a 200-character
        // message shows as exactly 140 characters. Null content passes through unchanged.
        if (msgContent != null && msgContent.length() > 140) {
            msgContent = msgContent.substring(0, 137) + "...";
        }
        holder.tvMessage.setText(msgContent);
        date.setTime(notice.getSendTime());
        String time = simpleDateFormat.format(date);
        holder.tvTime.setText(time);

        holder.lin_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClick != null) {
                    itemOnClick.onClick(data.get(position));
                }
            }
        });
        return view;
    }

    public interface itemOnClick {

        void onClick(NoticeBean.Notice notice);

    }

    /**
     * Cached child views of one dialog row, stored as the view's tag so recycled rows skip
     * findViewById.
     */
    class Holder {

        TextView tvMessage;
        TextView tvTime;
        LinearLayout lin_linear;
    }

}
