/*
 * Lists approval report records in a ListView, each row showing nine text columns inside a
 * horizontally scrolling view. The adapter copies incoming records into its own list; setData
 * either replaces that list or appends to it. For each newly inflated row, it wraps the row's
 * scroll view in a listener and passes it to the caller through AddOnScrollChangedListener. This
 * lets one scroll source drive the horizontal offset of every row.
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
import com.bravovio.mcd.bean.ApplyDetailReportBean;
import com.bravovio.mcd.view.MyHScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplyDetailAdapter extends BaseAdapter {

    /**
     * This list is owned by the adapter and is never null, so getCount and getItem need no null
     * checks.
     */
    private List<ApplyDetailReportBean> data = new ArrayList<>();

    private Context mContext;
    private AddOnScrollChangedListener addOnScrollChangedListener;

    /**
     * One formatter is shared by all rows, and its pattern gives text such as 2020-01-31 08:05:09
     * in the device's default locale and time zone.
     */
    private final SimpleDateFormat simpleDateFormat;

    public ApplyDetailAdapter(List<ApplyDetailReportBean> data, Context context,AddOnScrollChangedListener addOnScrollChangedListener) {
        if (data != null) {
            this.data.addAll(data);
        }
        this.mContext = context;
        this.addOnScrollChangedListener = addOnScrollChangedListener;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }


    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<ApplyDetailReportBean> data, boolean isRefresh) {
        // With isRefresh true the old rows are dropped; with false the new page is appended. A
        // null list with isRefresh true simply empties the adapter.
        if (isRefresh) {
            this.data.clear();
        }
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
        // The id is just the position, so ids are not stable when the list is replaced or appended
        // to.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            synchronized (mContext) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_detail, parent, false);
                //使用MyHScrollView
                holder = new ViewHolder();
                MyHScrollView scrollView = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);
                holder.scrollView = scrollView;
                holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
                holder.txt7 = (TextView) convertView.findViewById(R.id.textView7);
                holder.txt8 = (TextView) convertView.findViewById(R.id.textView8);
                holder.txt9 = (TextView) convertView.findViewById(R.id.textView9);

                // The colour does not vary by record, so it is set once at inflation and recycled
                // rows keep it.
                int color = mContext.getResources().getColor(R.color.text_toggle_status_color);
                holder.txt1.setTextColor(color);
                holder.txt2.setTextColor(color);
                holder.txt3.setTextColor(color);
                holder.txt4.setTextColor(color);
                holder.txt5.setTextColor(color);
                holder.txt6.setTextColor(color);
                holder.txt7.setTextColor(color);
                holder.txt8.setTextColor(color);
                holder.txt9.setTextColor(color);
                // Registration happens only for a newly inflated row, so each row view hands out
                // exactly one listener for its scroll view.
                if (addOnScrollChangedListener != null) {
                    addOnScrollChangedListener.onAddOnScrollChangedListener(new ApplyDetailAdapter.OnScrollChangedListenerImp(scrollView));
                }
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApplyDetailReportBean bean = data.get(position);
        holder.txt1.setText(bean.getApplicantName());
        holder.txt2.setText(bean.getApplicantNumber());
        // applyType 0 shows the material requisition string and any other value shows the scrap
        // string; here setText receives a string resource id.
        holder.txt3.setText(bean.getApplyType() == 0 ? R.string.material_requisition : R.string.application_scrap);
        holder.txt4.setText(bean.getHorsemanMaterialWarehouseName());
        // The creation time is read as epoch milliseconds, so a time of 0 prints as the 1970 epoch
        // in the local time zone.
        holder.txt5.setText(simpleDateFormat.format(new Date(bean.getCreateTime())));
        holder.txt6.setText(bean.getHorsemanMaterialName());
        // Joining the count with an empty string makes it text; an int passed on its own would be
        // taken as a string resource id.
        holder.txt7.setText(bean.getApplyCount() + "");
        holder.txt8.setText(bean.getApproverName());
        holder.txt9.setText(simpleDateFormat.format(new Date(bean.getApproveTime())));// 审批时间
        return convertView;
    }

    class ViewHolder {
        HorizontalScrollView scrollView;
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;
        TextView txt5;
        TextView txt6;
        TextView txt7;
        TextView txt8;
        TextView txt9;
    }

    /**
     * Mirrors scroll offsets reported by another MyHScrollView onto the one row it was created
     * for.
     */
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // l and t are the source view's new horizontal and vertical offsets; the row animates
            // to them rather than jumping.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }


    /**
     * The adapter keeps none of the listeners it hands out; the implementer decides where to
     * register them.
     */
    public interface AddOnScrollChangedListener {
        void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener);

    }
}
