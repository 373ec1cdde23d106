/*
 * Drives a RecyclerView that shows one header row with an order's serial number and amount, then
 * one row per rider from the supplied list, grouped into three sections whose boundaries the
 * caller passes to setLocation. Adapter position 0 is always the header, so each rider row sits at
 * its list index plus one, and the section boundaries are shifted the same way. When isBigOrder is
 * false, each row has an assign button that reports its rider to the listener. When it is true,
 * rows are toggled into a shared selection list and carry a split count that the plus and minus
 * buttons change. The setters store state and trigger a full rebind, and every item bind pushes
 * the current selection to the listener.
 */
package com.bravovio.mcd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.OrderSpecificAssignBean;
import com.bravovio.mcd.util.CommonUtil;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderSpecificAssignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * View types come only from position, never from the data: one header type and one rider-row
     * type.
     */
    private final int TYPE_HEADER = 0x01;
    private final int TYPE_ITEM = 0x02;
    /**
     * Adapter positions, already shifted past the header, of the first and last row of each of the
     * three sections. The value -1 matches no position, so until setLocation runs no row gets a
     * title or rounded corners.
     */
    private int mFirstToday = -1;
    private int mLastToday = -1;
    private int mFirstNoDelivery = -1;
    private int mLastNoDelivery = -1;
    private int mFirstNotToday = -1;
    private int mLastNotToday = -1;
    private List<OrderSpecificAssignBean.OrderSpecific> mData;
    //分配弹窗(勾选后点分配)或者扫描toggle(勾选后修改最大单量)
    private boolean isBigOrder;

    /**
     * Selected riders in the order they were picked, and the first entry is tagged as main when
     * rows bind. setKeepData replaces this list and getKeepData returns it as is, so any holder of
     * the list sees every later add and remove.
     */
    private List<OrderSpecificAssignBean.OrderSpecific> keepData = new ArrayList<>();
    private onItemChangeClick onItemChangeClick;

    /**
     * The rider list is kept by reference, and binding reads and writes splitNumber on its beans
     * directly, so count changes live in the caller's objects.
     */
    public OrderSpecificAssignAdapter(Context context, boolean isBigOrder, boolean isChai, List<OrderSpecificAssignBean.OrderSpecific> mData) {
        this.mContext = context;
        this.isBigOrder = isBigOrder;
        this.isChai = isChai;
        this.mData = mData;
        if (isBigOrder) {
            this.keepData = new ArrayList<>();
        }
    }

    public void setOnItemChangeClick(OrderSpecificAssignAdapter.onItemChangeClick onItemChangeClick) {
        this.onItemChangeClick = onItemChangeClick;
    }

    /**
     * Takes list indexes and adds one to each to skip the header. For example, first 0 and last 2
     * become positions 1 and 3. A section passed as -1 becomes 0, the header's position, which
     * never reaches the item branch of onBindViewHolder, so that section just gets no title or
     * shape.
     */
    public void setLocation(int mFirstToday, int mLastToday, int mFirstNoDelivery, int mLastNoDelivery, int mFirstNotToday, int mLastNotToday) {
        this.mFirstToday = mFirstToday + 1;
        this.mLastToday = mLastToday + 1;
        this.mFirstNoDelivery = mFirstNoDelivery + 1;
        this.mLastNoDelivery = mLastNoDelivery + 1;
        this.mFirstNotToday = mFirstNotToday + 1;
        this.mLastNotToday = mLastNotToday + 1;
        notifyDataSetChanged();
    }

    private String serialNumber;
    private String totalAmount;

    /**
     * The serial gets a leading "#", so "1024" shows as "#1024". The total is appended to the unit
     * string via String.valueOf, so 12.5f shows as the unit followed by 12.5.
     */
    public void setSerialAndAmount(String orderSerialNumber, float total) {
        this.serialNumber = "#" + orderSerialNumber;
        this.totalAmount = mContext.getString(R.string.unit_) + String.valueOf(total);
        notifyDataSetChanged();
    }

    private int maxOrder = 0;
    private int orderSplitEachMoney;
    private int riderIsDeliveryMultiple;
    private int orderSplitNumberMatching;

    /**
     * maxOrder and orderSplitEachMoney decide whether the split stepper is shown.
     * riderIsDeliveryMultiple decides whether plus can raise a selected rider's count.
     */
    public void setMaxOrderAndMultiple(int maxOrder, int orderSplitEachMoney, int riderIsDeliveryMultiple, int orderSplitNumberMatching) {
        this.maxOrder = maxOrder;
        this.orderSplitEachMoney = orderSplitEachMoney;
        this.riderIsDeliveryMultiple = riderIsDeliveryMultiple;
        this.orderSplitNumberMatching=orderSplitNumberMatching;
        notifyDataSetChanged();
    }

    /**
     * The given list becomes the selection itself, so later taps add to and remove from the
     * caller's list directly.
     */
    public void setKeepData(List<OrderSpecificAssignBean.OrderSpecific> keepData) {
        this.keepData = keepData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderItemView(LayoutInflater.from(mContext).inflate(R.layout.item_order_header, parent, false));
        } else {
            return new SuggestItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        else return TYPE_ITEM;
    }

    private boolean isChai;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {
        if (holder instanceof HeaderItemView) {
            // Header text is set only once a value has been supplied, so before setSerialAndAmount
            // runs the layout's own text stays.
            if (!StringUtils.isEmpty(serialNumber)) {
                ((HeaderItemView) holder).tvSerialNumber.setText(serialNumber);
            }
            if (!StringUtils.isEmpty(totalAmount)) {
                ((HeaderItemView) holder).tvOrderAmount.setText(totalAmount);
            }
        } else if (holder instanceof SuggestItemViewHolder) {
            // Shifts back past the header: adapter position 3 reads mData index 2.
            final int position = position1 - 1;
            // Outside big-order mode only the assign button shows. In big-order mode the select
            // icon always shows, and without isChai the stepper is hidden.
            if (this.isBigOrder) {
                if (isChai) {
                    // With isChai set and no positive orderSplitEachMoney the stepper is shown.
                    // With a positive value it is hidden only when maxOrder is exactly 1.
                    if (orderSplitEachMoney <= 0) {
                        ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.VISIBLE);
                        ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.VISIBLE);
                        ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.GONE);
                    } else {
                        if (maxOrder == 1) {
                            ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.GONE);
                            ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.VISIBLE);
                            ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.GONE);
                        } else {
                            ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.VISIBLE);
                            ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.VISIBLE);
                            ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.GONE);
                    ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.VISIBLE);
                    ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.GONE);
                }
            } else {
                ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.VISIBLE);
            }
            // A section's first row shows the section title. A one-row section, where first equals
            // last, gets the fully rounded shape, and a longer one gets only top corners. Because
            // first is tested before last, a one-row section never reaches the bottom-corner
            // branch.
            if (position1 == mFirstToday) {
                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).tvTitle.setText(mContext.getResources().getString(R.string.today_delivery_riders));
                if (mFirstToday == mLastToday) {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_amount));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                } else {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_top_circle));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                }
                // Margins are reset on every bind because rows are recycled. Without the reset, a
                // gap set for another section's edge row would stay on this row.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                layoutParams.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(layoutParams);
            } else if (position1 == mLastToday) {
                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_bottom_circle));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                layoutParams.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(layoutParams);
            } else if (position1 == mFirstNoDelivery) {
                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).tvTitle.setText(mContext.getResources().getString(R.string.no_rider_distribution));
                if (mFirstNoDelivery == mLastNoDelivery) {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_amount));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                } else {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_top_circle));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                // The second and third sections start with an 8dp top gap that separates them from
                // the section above.
                layoutParams.setMargins(UIUtils.dip2px(10), UIUtils.dip2px(8), UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(layoutParams);
            } else if (position1 == mLastNoDelivery) {
                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_bottom_circle));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                layoutParams.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(layoutParams);
            } else if (position1 == mFirstNotToday) {
                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).tvTitle.setText(mContext.getResources().getString(R.string.non_today_delivery_riders));
                if (mFirstNotToday == mLastNotToday) {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_amount));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                } else {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_top_circle));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                layoutParams.setMargins(UIUtils.dip2px(10), UIUtils.dip2px(8), UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(layoutParams);
            } else if (position1 == mLastNotToday) {
                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_bottom_circle));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                // Only the last row of the third section gets a 23dp bottom margin, leaving space
                // under the end of the list.
                layoutParams.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), UIUtils.dip2px(23));
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(layoutParams);
            } else {
                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).linOrder.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                // Rows in the middle of a section get a plain white background and side margins
                // only.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                layoutParams.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(layoutParams);
            }

            // Selection is looked up with List.contains, so the bean's equals decides whether a
            // rebound row shows as selected.
            if (keepData.contains(mData.get(position))) {
                ((SuggestItemViewHolder) holder).ivSelect.setSelected(true);
            } else {
                ((SuggestItemViewHolder) holder).ivSelect.setSelected(false);
            }

            if (this.isBigOrder) {
                // The row whose horsemanId matches the first selected rider is tagged as main.
                // Removing that rider moves the tag to the next one in selection order.
                if (keepData == null || keepData.isEmpty()) {
                    ((SuggestItemViewHolder) holder).tvMain.setVisibility(View.GONE);
                } else if (keepData.get(0).horsemanId == mData.get(position).horsemanId) {
                    ((SuggestItemViewHolder) holder).tvMain.setVisibility(View.VISIBLE);
                } else {
                    ((SuggestItemViewHolder) holder).tvMain.setVisibility(View.GONE);
                }
            }
            // The row title is the rider's name, a dash, then the status text CommonUtil derives
            // from the delivery status code.
            String deliveryStatus = CommonUtil.getDeliveryStatus(mContext, mData.get(position).deliveryStatus);
            ((SuggestItemViewHolder) holder).tvName.setText(mData.get(position).horsemanName + "-" + deliveryStatus);
            // In big-order mode the hint shows received orders against the receive cap. Otherwise
            // it shows current plus delivering orders against maxOrderNumber.
            String hint = mContext.getResources().getString(R.string.current_order) +
                    (this.isBigOrder ? mData.get(position).receiveOrders : (mData.get(position).currentOrderNumber + mData.get(position).currentDeliveryOrderNumber))
                    + "/" + mContext.getResources().getString(R.string.cap)
                    + (this.isBigOrder ? mData.get(position).maxReceiveOrders : mData.get(position).maxOrderNumber) + mContext.getResources().getString(R.string.order);
            SpannableString spannableString = new SpannableString(hint);
            // The blue span starts right after the label and ends after the count's text, built
            // from the same expression as the hint. So with a 5-character label and a count of 12
            // it covers characters 5 to 7.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#438AF8")),
                    mContext.getResources().getString(R.string.current_order).length(),
                    mContext.getResources().getString(R.string.current_order).length()
                            + ((this.isBigOrder ? (mData.get(position).receiveOrders)
                            : (mData.get(position).currentOrderNumber + mData.get(position).currentDeliveryOrderNumber)) + "").length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ((SuggestItemViewHolder) holder).tvHint.setText(spannableString);
            // The split count is written only in big-order mode, where the stepper can be visible.
            if (this.isBigOrder) {
                ((SuggestItemViewHolder) holder).tvOrderNumber.setText(mData.get(position).splitNumber + "");
            }
            ((SuggestItemViewHolder) holder).mConstraint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //只有扫描勾选的才能点击卡片选中
                    if (!isBigOrder) return;
                    // Tapping a selected card deselects it and leaves its split count untouched,
                    // so selecting it again restores that count. Tapping an unselected card raises
                    // a count of 0 to 1 before adding it, so a new selection never adds zero to
                    // getKeepDataMaxOrder.
                    if (keepData.contains(mData.get(position))) {
                        keepData.remove(mData.get(position));
                        notifyDataSetChanged();
                    } else {
                        if (isBigOrder) {
                            if (mData.get(position).splitNumber == 0) {
                                mData.get(position).splitNumber++;
                            }
                            keepData.add(mData.get(position));
                            notifyDataSetChanged();
                        } else {
                            if (keepData.size() > 0) {
                                keepData.clear();
                                keepData.add(mData.get(position));
                            } else {
                                keepData.add(mData.get(position));
                            }
                            notifyDataSetChanged();
                        }
                    }
                    // After each card change the listener gets the same live selection list, not a
                    // snapshot.
                    if (onItemChangeClick != null) {
                        onItemChangeClick.onChange(keepData);
                    }
                }
            });

            ((SuggestItemViewHolder) holder).btnAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBigOrder && !isChai) {
                        if (mData.get(position).splitNumber == 0) {
                            mData.get(position).splitNumber++;
                        }
                        keepData.add(mData.get(position));
                    }
                    // The assign button, visible only outside big-order mode, hands the row's
                    // rider straight to the listener.
                    if (onItemChangeClick != null) {
                        onItemChangeClick.onAssignClick(mData.get(position));
                    }
                }
            });

            ((SuggestItemViewHolder) holder).ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a selected rider, plus adds one up to a ceiling of 20, so 20 stays 20.
                    // It does nothing when riderIsDeliveryMultiple is 0.
                    if (!isBigOrder) return;
                    if (keepData.contains(mData.get(position))) {
                        if(riderIsDeliveryMultiple ==0)return;

                        mData.get(position).splitNumber++;

                        if (mData.get(position).splitNumber > 20) {
                            mData.get(position).splitNumber = 20;
                        }
                        notifyDataSetChanged();
                    } else {
                        // For an unselected rider, plus also selects it. With
                        // riderIsDeliveryMultiple at 0 the count only moves from 0 to 1 and an
                        // existing count is kept. Otherwise it rises by one, for example 2 to 3.
                        if (riderIsDeliveryMultiple == 0) {
                            if (mData.get(position).splitNumber==0){
                                mData.get(position).splitNumber++;
                            }
                        } else {
                            mData.get(position).splitNumber++;
                        }
                        keepData.add(mData.get(position));
                        notifyDataSetChanged();
                    }
                    if (onItemChangeClick != null) {
                        onItemChangeClick.onChange(keepData);
                    }
                }
            });
            ((SuggestItemViewHolder) holder).ivLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus acts only on selected riders. It subtracts one, and a count that falls
                    // below 1 is set to 0 and the rider is deselected. For example, 2 becomes 1
                    // and stays selected, while 1 becomes 0 and drops out of the selection.
                    if (!isBigOrder) return;
                    if (keepData.contains(mData.get(position))) {
                        mData.get(position).splitNumber--;
                        if (mData.get(position).splitNumber < 1) {
                            mData.get(position).splitNumber = 0;
                            keepData.remove(mData.get(position));
                            notifyDataSetChanged();
                        }
                        notifyDataSetChanged();
                        if (onItemChangeClick != null) {
                            onItemChangeClick.onChange(keepData);
                        }
                    }
                }
            });
            // Runs on every item bind, so the listener receives the same, possibly unchanged, list
            // many times, including once per visible row after each notifyDataSetChanged. It must
            // tolerate repeated calls.
            if (onItemChangeClick != null) {
                onItemChangeClick.onChange(keepData);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so positions 1 to size map onto the rider list.
        return mData != null ? mData.size() + 1 : 1;
    }

    /**
     * Holds the views of one rider row, looked up once by id so that binding does no view lookups.
     */
    private class SuggestItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linOrder;
        private ImageView ivSelect;
        private TextView tvName;
        private TextView tvMain;
        private TextView tvHint;
        private View viewLine;
        private LinearLayout linBigOrder;
        private ImageView ivLess;
        private ImageView ivAdd;
        private TextView tvOrderNumber;
        private CardView btnAssign;
        private LinearLayout mConstraint;
        private TextView tvTitle;

        public SuggestItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            mConstraint = itemView.findViewById(R.id.constraint_item);
            ivSelect = itemView.findViewById(R.id.iv_select);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMain = itemView.findViewById(R.id.tv_main);
            tvHint = itemView.findViewById(R.id.tv_hint);
            linBigOrder = itemView.findViewById(R.id.lin_big_order);
            ivLess = itemView.findViewById(R.id.iv_less);
            ivAdd = itemView.findViewById(R.id.iv_add);
            tvOrderNumber = itemView.findViewById(R.id.tv_order_number);
            linOrder = itemView.findViewById(R.id.lin_order);
            btnAssign = itemView.findViewById(R.id.btn_assign);
            viewLine = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Holds the header row's views, looked up once by id.
     */
    private class HeaderItemView extends RecyclerView.ViewHolder {
        private LinearLayout linAmount;
        private TextView tvSerialNumber;
        private TextView tvOrderAmount;

        public HeaderItemView(View itemView) {
            super(itemView);
            linAmount = itemView.findViewById(R.id.lin_amount);
            tvSerialNumber = itemView.findViewById(R.id.tv_serial_number);
            tvOrderAmount = itemView.findViewById(R.id.tv_order_amount);
        }
    }

    /**
     * Totals the split counts of all selected riders. Two riders with counts 2 and 3 give 5, and a
     * null or empty selection gives 0.
     */
    public int getKeepDataMaxOrder() {
        if (keepData == null) return 0;
        int sum = 0;
        for (int i = 0; i < keepData.size(); i++) {
            sum = sum + keepData.get(i).splitNumber;
        }
        return sum;
    }

    private boolean getIsMain() {
        boolean isMain = true;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelected == 1) {
                isMain = false;
            }
        }
        return isMain;
    }

    /**
     * Returns the adapter's own selection list, so the caller sees later taps and its changes show
     * up at the next bind.
     */
    public List<OrderSpecificAssignBean.OrderSpecific> getKeepData() {
        return keepData;
    }

    /**
     * onChange receives the live selection list after each change and on every item bind.
     * onAssignClick receives the rider of the row whose assign button was tapped.
     */
    public interface onItemChangeClick {
        void onChange(List<OrderSpecificAssignBean.OrderSpecific> keepData);

        void onAssignClick(OrderSpecificAssignBean.OrderSpecific orderSpecific);
    }
}
