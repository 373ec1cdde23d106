/*
 * Lists string labels in a RecyclerView, one clickable row per label, and passes a tapped row's
 * label to an onExceptionClickListener. Each row's background is white or the E6E9EE color, chosen
 * from its label together with two flags, isException and exceptionCount. Each setter stores its
 * value and calls notifyDataSetChanged, so every visible row rebinds with the new state and
 * listener.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;

import java.util.List;

public class OrderExceptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<String> strings;
    private onExceptionClickListener exceptionClick;
    /**
     * When true, the row whose label is the second special string turns E6E9EE; when false it
     * stays white.
     */
    private boolean isException = false;
    /**
     * Only compared with zero: above zero the row labeled 申请关单 is white, at zero or below it is
     * E6E9EE.
     */
    private int exceptionCount = 0;

    public OrderExceptionListAdapter(Context mContext, List<String> strings) {
        this.mContext = mContext;
        this.strings = strings;
    }

    public boolean isException() {
        return isException;
    }

    public void setException(boolean exception) {
        isException = exception;
        notifyDataSetChanged();
    }

    public void setExceptionCount(int exceptionCount) {
        this.exceptionCount = exceptionCount;
        notifyDataSetChanged();
    }

    public void setExceptionClick(onExceptionClickListener exceptionClick) {
        this.exceptionClick = exceptionClick;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_exception, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.exceptionTv.setText(strings.get(position));
        // Labels are matched exactly, so any other text falls through to the default white
        // background.
        if (strings.get(position).equals("申请关单")) {
            if (exceptionCount > 0) {
                itemViewHolder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                itemViewHolder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_E6E9EE));
            }
        } else if (strings.get(position).equals("标记异常（该功能不受次数限制）")) {
            if (isException) {
                itemViewHolder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_E6E9EE));
            } else {
                itemViewHolder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            itemViewHolder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // The handler captures position from this bind and checks the listener at click time, so
        // taps before setExceptionClick do nothing.
        itemViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exceptionClick != null) {
                    exceptionClick.OnClick(strings.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null label list gives zero rows instead of failing.
        return strings == null ? 0 : strings.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
            exceptionTv = (TextView) itemView.findViewById(R.id.exception);
        }

        public RelativeLayout relativeLayout;
        private TextView exceptionTv;
    }

    /**
     * Receives the label text of the tapped row.
     */
    public interface onExceptionClickListener {
        void OnClick(String message);
    }
}
