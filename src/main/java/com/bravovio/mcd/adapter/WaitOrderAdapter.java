/*
 * Renders a flat list of delivery orders in a list view, where consecutive rows belong to an
 * OrderGroup and each row finds its group through its group position. getView picks one of four
 * row layouts from the row's view type (0 single, 1 top, 2 center, 3 bottom), reuses a tag-held
 * holder, and hands the holder, bean and group to the matching initView method. Those methods fill
 * the same order fields and wire clicks: checkboxes, missed-tip text, action buttons, and a row
 * tap that opens the order detail screen. Selection state is spread over three places that the
 * checkbox handlers keep in step: each bean's selected flag, the group's selectedAll and
 * unSelectedAll flags, and the caller's list of "status_id" keys. Action buttons forward to
 * OnProcessClickListener while the group status is 1, and to OnDeliverySelectedListener otherwise.
 */
package com.bravovio.mcd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.OrderGroup;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.CodeUtils;
import com.bravovio.mcd.util.MathUtils;
import com.bravovio.mcd.util.SoundPoolUtil;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor keeps the caller's list objects themselves, and setData refills that same row
 * list, so both sides see one shared list. Before getView runs, each row's getViewType must be 0
 * to 3, and its getGroupPosition must be a valid index into the group list.
 */
public class WaitOrderAdapter extends BaseAdapter {

    protected static final String TAG = WaitOrderAdapter.class.getSimpleName();
    /**
     * Flat rows in display order, one bean per list position. getCount, getItem and getView all
     * index into this list directly, so its size alone sets the row count.
     */
    private List<OrderItemDataBean> list;
    /**
     * Groups indexed by OrderItemDataBean.getGroupPosition(). Binding reads the store name, the
     * countdown seconds, the order status and the two selection flags from the row's group.
     * Checkbox handlers write selectedAll and unSelectedAll back into it.
     */
    private List<OrderGroup> orderGroup;
    /**
     * Held as an Activity rather than a plain Context because the row tap calls
     * startActivityForResult, which only an Activity offers. It is also used for inflating layouts
     * and reading string resources.
     */
    private Activity mContext;
    private ItemClickListener itemClickListener;

    /**
     * Public and also set through setOnDeliverySelectedListener. The right button calls it when
     * the group status is anything other than 1. When it is null, that tap does nothing.
     */
    public OnDeliverySelectedListener orderProgress;//配送列表 点击菜单里按钮的监听
    /**
     * The handlers pass code 0 for the left button and 1 for the right button, together with the
     * whole group.
     */
    public OnProcessClickListener orderAccept;//等待接单列表 点击左右按钮的监听
    private MarkClickListener markClickListener;
    /**
     * Caller-owned list, passed in as removeChild, holding one key per unchecked order in the form
     * orderStatus + "_" + orderId. The checkbox handlers add and remove keys here but never read
     * it for display. Display state comes from the bean and group flags instead.
     */
    private List<String> unselectedOrder;

    /**
     * The bold, gray and 12sp spans are built once in the constructor and reused on every address
     * bind, rather than allocated again for each row.
     */
    private StyleSpan styleSpanBold;
    private ForegroundColorSpan foregroundColorSpanGray;
    private AbsoluteSizeSpan absoluteSizeSpan12;


    /**
     * removeChild is stored as unselectedOrder. All three lists are kept by reference, so the
     * caller's later changes show up on the next notifyDataSetChanged.
     */
    public WaitOrderAdapter(Activity context, List<OrderItemDataBean> list, List<OrderGroup> orderGroup, List<String> removeChild) {
        this.mContext = context;
        this.list = list;
        this.orderGroup = orderGroup;
        this.unselectedOrder = removeChild;

        styleSpanBold = new StyleSpan(Typeface.BOLD);
        foregroundColorSpanGray = new ForegroundColorSpan(Color.parseColor("#949DA6"));
        // UIUtils.sp2px converts 12sp to a pixel count, and AbsoluteSizeSpan with a single int
        // argument takes that size in pixels.
        absoluteSizeSpan12 = new AbsoluteSizeSpan(UIUtils.sp2px(12));
    }

    /**
     * A null or empty argument leaves the current rows untouched, so this cannot clear the list.
     * Otherwise the shared list object is emptied and refilled. The method does not notify, so
     * callers must call notifyDataSetChanged afterwards. The group list is not touched, so new
     * rows must still point at valid group positions.
     */
    public void setData(ArrayList<OrderItemDataBean> list) {
        if (list != null && list.size() > 0) {
            this.list.clear();
            this.list.addAll(list);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDeliverySelectedListener(OnDeliverySelectedListener orderProgress) {
        this.orderProgress = orderProgress;
    }

    public void setOnProcessClickListener(OnProcessClickListener orderAccept) {
        this.orderAccept = orderAccept;
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    @Override
    public int getCount() {
        // The count follows the row list only, not the number of groups. A group of three orders
        // therefore takes three positions.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The four types match branches 0 to 3 in getView. ListView requires getItemViewType to stay
     * within 0 to 3, and it recycles views only within the same type, so a convertView always has
     * the holder class its type expects.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * The type comes straight from the bean, so whoever builds the row list decides which of the
     * single, top, center or bottom layouts each order gets.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    /**
     * Builds or reuses the row view, binds it through the initView method for its type, then
     * attaches the row-tap listener. Exactly one of the four holder locals is non-null after the
     * first block, and it is the one that type's bind method receives.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        View view = null;
        ViewHolderSingle holderSingle = null; // 有一个订单
        ViewHolderTop holderTop = null; // 最上面一个
        ViewHolderCenter holderCenter = null; // 中间的
        ViewHolderBottom holderBottom = null; // 最下面一个

        // A fresh view is inflated with the parent but not attached (false), so the parent's
        // layout params apply while ListView does the attaching. The holder is stored as the tag
        // so recycled views skip the findViewById calls.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distribution_single, parent, false);
                holderSingle = new ViewHolderSingle(convertView);
                convertView.setTag(holderSingle);
            } else if (type == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distribution_top, parent, false);
                holderTop = new ViewHolderTop(convertView);
                convertView.setTag(holderTop);
            } else if (type == 2) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distribution_center, parent, false);
                holderCenter = new ViewHolderCenter(convertView);
                convertView.setTag(holderCenter);
            } else if (type == 3) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distribution_bottom, parent, false);
                holderBottom = new ViewHolderBottom(convertView);
                convertView.setTag(holderBottom);
            }
        } else {
            // A recycled view came from a row of the same type, so casting its tag to the type's
            // holder class matches what was stored at inflation.
            if (type == 0) {
                holderSingle = (ViewHolderSingle) convertView.getTag();
            } else if (type == 1) {
                holderTop = (ViewHolderTop) convertView.getTag();
            } else if (type == 2) {
                holderCenter = (ViewHolderCenter) convertView.getTag();
            } else if (type == 3) {
                holderBottom = (ViewHolderBottom) convertView.getTag();
            }
        }
        // Both locals are final because the anonymous click listeners below and in the initView
        // methods capture them.
        final OrderItemDataBean mData = list.get(position);
        // A row's group is found by index, not by search. If groupPosition is out of range for the
        // group list, this get throws.
        final OrderGroup itemGroup = orderGroup.get(mData.getGroupPosition());
        if (type == 0) {
            initViewSingle(holderSingle, mData, itemGroup);
        } else if (type == 1) {
            initViewTop(holderTop, mData, itemGroup);
        } else if (type == 2) {
            initViewCenter(holderCenter, mData, itemGroup);
        } else if (type == 3) {
            initViewBottom(holderBottom, mData, itemGroup);
        }

        view = convertView;
        // The listener is replaced on every bind, so a recycled view opens the order now shown in
        // it rather than the order it showed before.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any row tap first stops the ringing sound through SoundPoolUtil, before the
                // detail screen opens.
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                //跳转订单详情
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", mData.orderId);
                intent.putExtra("workStatus", mData.orderStatus);
                // The intent carries orderId and the order status as workStatus. Request code 1
                // makes the result arrive in the hosting Activity's onActivityResult.
                mContext.startActivityForResult(intent, 1);
            }
        });
        return view;
    }


    /**
     * Binds a standalone order row, the only layout besides the bottom one with action buttons.
     * Button labels and backgrounds follow mData.orderStatus, while the click handlers branch on
     * itemGroup.getOrderStatus(). The row has no checkboxes, but a right-button tap still marks
     * the bean selected before forwarding.
     */
    public void initViewSingle(ViewHolderSingle holderSingle, final OrderItemDataBean mData, final OrderGroup itemGroup) {

        // Only the single and top layouts show the store name, taken from the group rather than
        // the order.
        holderSingle.mTvStoreName.setText(itemGroup.getStoreName());

        //订单编码
        holderSingle.mTvSerialNumber.setText("#" + mData.serialNumber);

        //订单要求送达时间和预计送达时间
        long finishTime = mData.finishTime;
        // preDeliveryTime is multiplied by 1000 because it is compared with
        // System.currentTimeMillis(), so it is stored in seconds while finishTime is already in
        // milliseconds. It replaces finishTime only when it is positive.
        if (mData.preDeliveryTime > 0) {
            finishTime = mData.preDeliveryTime * 1000;//暂时将预计送达时间当做要求送达时间
        }
        long timeMs = finishTime - System.currentTimeMillis();//订单要求送达时间时间 - 当前时间
        // Minutes are rounded up. For 90,000 ms left, 1.5 gives 2, so "2" plus the mins string
        // shows. 1 ms left still shows 1. For 0 ms, or any negative value such as -30,000 (ceil
        // gives -0.0), the test fails, so the time view is hidden and the end label switches to
        // the timed-out text.
        if (Math.ceil(timeMs / 60000d) > 0) {
            holderSingle.mTvTime.setText((int) Math.ceil(timeMs / 60000d) + mContext.getString(R.string.mins));
            holderSingle.mTvEnd.setText(R.string.arrive_left);//到店还剩
            holderSingle.mTvTime.setVisibility(View.VISIBLE);
        } else {
            holderSingle.mTvTime.setVisibility(View.GONE);
            holderSingle.mTvEnd.setText(R.string.timed_out);//已超时
        }
        //保留1位小数
        String format = String.format("%.1f", mData.cargoPrice);
        // The price gets one decimal place in the default locale, after the unit string. For
        // example, 15 gives "15.0" and 8.25 gives "8.3".
        holderSingle.mTvPayment.setText(mContext.getString(R.string.unit) + format);
        // Tag rules: sendType 1 shows the subscribe tag and isBigOrder 1 shows the big tag.
        // isVipOrder 1 shows both the VIP text and the VIP icon. Redelivery, hasten and exception
        // tags show for any nonzero value.
        holderSingle.tvSubscribe.setVisibility(mData.sendType == 1 ? View.VISIBLE : View.GONE);
        holderSingle.mTvBig.setVisibility(mData.isBigOrder == 1 ? View.VISIBLE : View.GONE);
        holderSingle.mTvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holderSingle.mIvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holderSingle.mTvRepair.setVisibility(mData.isRedelivery == 0 ? View.GONE : View.VISIBLE);
        holderSingle.mTvReminder.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holderSingle.mLLReminder2.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        // The hasten count is set even while its container is hidden, so a recycled row never
        // keeps another order's number.
        holderSingle.mTvReminder2.setText(String.valueOf(mData.hastenFrequency));
        holderSingle.mTvAbnormal.setVisibility(mData.isException == 0 ? View.GONE : View.VISIBLE);
        // A null kvsNo still writes the bare "KVS:" prefix, which clears the previous row's number
        // from a recycled view.
        if (mData.kvsNo != null) {
            holderSingle.tvKvs.setText("KVS:" + mData.kvsNo);
        } else {
            holderSingle.tvKvs.setText("KVS:");
        }
        // 大单，分成差单展示
        if (mData.isBigOrder == 2) {
            // isBigOrder 2 shows the split label, a separate case from the value 1 tag above. With
            // bigOrderSplitNum 3, the text is the split string, " · ", 3, then the share string. A
            // count of zero or less shows the split string alone.
            if (mData.bigOrderSplitNum > 0) {
                holderSingle.mTvSeparate.setText(mContext.getString(R.string.split) + " · " + mData.bigOrderSplitNum + mContext.getString(R.string.share));
            } else {
                holderSingle.mTvSeparate.setText(R.string.split);
            }
            holderSingle.mTvSeparate.setVisibility(View.VISIBLE);
        } else {
            holderSingle.mTvSeparate.setVisibility(View.GONE);
        }
        //预计预计备餐完成时间
        if (mData.readyTime > 0) {
            // Only the sign of readyTime matters here: the assemble tag shows when it is positive,
            // and the time value itself is not displayed.
            holderSingle.mTvAssemble.setVisibility(View.VISIBLE);
        } else {
            holderSingle.mTvAssemble.setVisibility(View.GONE);
        }
        initChannelIcon(holderSingle.mTvChannel,mData);
        //支付方式
        if (mData.payed == 0) {
            // payed 0 gives the online-pay label, and any other value gives the meal-pay label. In
            // both cases the payment amount takes the same color as the label, so the pair always
            // matches.
            holderSingle.mTvPayType.setText(R.string.online_pay);
            holderSingle.mTvPayType.setTextColor(Color.parseColor("#AAAAAA"));
            holderSingle.mTvPayment.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            holderSingle.mTvPayType.setText(R.string.meal_pay);
            holderSingle.mTvPayType.setTextColor(Color.parseColor("#FF6751"));
            holderSingle.mTvPayment.setTextColor(Color.parseColor("#FF6751"));
        }
        //客户收货地址
        SpannableString sp;
        // The address is shown bold and alone when AccountInfoManager.getStatus() is 0, or when
        // recDustabce is over 100000. Because the distance is divided by 1000 and suffixed "km",
        // that limit means more than 100 km.
        if (AccountInfoManager.getStatus() == 0 || mData.recDustabce > 100000) {
            sp = new SpannableString(mData.consigneeAddress);
            sp.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holderSingle.mTvCustomerAddress.setText(sp);
        } else {
            // With recDustabce 2500, the suffix is two spaces, then MathUtils.changeDouble(2.5),
            // then "km". The address comes first, so its length marks where the suffix starts.
            String text = mData.consigneeAddress + "  " + MathUtils.changeDouble(mData.recDustabce / 1000d) + "km";
            sp = new SpannableString(text);
            // The spans split at the address length. The address range [0, len) is bold, and the
            // suffix range [len, end) gets the 12sp size and the gray color.
            sp.setSpan(absoluteSizeSpan12, mData.consigneeAddress.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(foregroundColorSpanGray, mData.consigneeAddress.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holderSingle.mTvCustomerAddress.setText(sp);
        }

        //备注
        if (!TextUtils.isEmpty(mData.orderNote)) {
            // The note is shown after the remark label only when it is non-empty. Otherwise the
            // view is hidden, so an empty note leaves no blank line.
            holderSingle.mTvRemark.setText(mContext.getString(R.string.remark) + mData.orderNote);
            holderSingle.mTvRemark.setVisibility(View.VISIBLE);
        } else {
            holderSingle.mTvRemark.setVisibility(View.GONE);
        }

        // qr_code taken_code taken_nos taken_remark
        initTakenCode(holderSingle.mIvQrCode,holderSingle.mTvTakenCode,holderSingle.mTvTakenNos,holderSingle.mTvTakenRemark,mData);

        // 按钮文案以及相应处理
        switch (mData.orderStatus) {
            // Status 1 shows both buttons. A positive countdown appends tab, tab and "(Ns)": a
            // reject countdown of 15 gives the refuse label followed by "(15s)". A count of zero
            // or less shows the plain label.
            case 1:
                holderSingle.mBtnLeft.setText(itemGroup.getCountDownReject() <= 0 ? UIUtils.getString(R.string.menu_refuse) : UIUtils.getString(R.string.menu_refuse) + "\t\t(" + itemGroup.getCountDownReject() + "s)");
                holderSingle.mBtnRight.setText(itemGroup.getCountDownReceive() <= 0 ? UIUtils.getString(R.string.receive_order) : UIUtils.getString(R.string.receive_order) + "\t\t(" + itemGroup.getCountDownReceive() + "s)");
                holderSingle.mBtnLeft.setVisibility(View.VISIBLE);
                holderSingle.mBtnRight.setBackgroundResource(R.drawable.selector_fill_blue_bg);
                holderSingle.mBtnRight.setVisibility(View.VISIBLE);
                break;
            // Status 31 shows only the right button, with the take-out label, and hides the left
            // one.
            case 31:
                holderSingle.mBtnRight.setText(R.string.take_out);
                holderSingle.mBtnLeft.setVisibility(View.GONE);
                holderSingle.mBtnRight.setBackgroundResource(R.drawable.selector_fill_blue_bg);
                holderSingle.mBtnRight.setVisibility(View.VISIBLE);
                break;
            // For status 3, the right label depends on AccountInfoManager.getOpenTakeMeal(): 0
            // picks take_meals and any other value picks take_food.
            case 3:
                // 取餐
                holderSingle.mBtnRight.setText(AccountInfoManager.getOpenTakeMeal() == 0 ? R.string.take_meals : R.string.take_food);
                holderSingle.mBtnLeft.setVisibility(View.GONE);
                holderSingle.mBtnRight.setBackgroundResource(R.drawable.selector_fill_blue_bg);
                holderSingle.mBtnRight.setVisibility(View.VISIBLE);
                break;
            case 2:
                // For status 2, useNewReachType 1 always takes the arrive-at-store path, whatever
                // reachType holds. Otherwise reachType chooses between that same path (0) and a
                // fixed pick-up literal (1).
                if (mData.useNewReachType == 1) {
                    // The button turns orange only when a store warning time is set (greater than
                    // 0) and the group's warning countdown has reached 0 or below. It stays blue
                    // in every other case.
                    holderSingle.mBtnRight.setBackgroundResource(AccountInfoManager.getGoStoreWarningTime() > 0 && itemGroup.getCountDownArriveStoreWarn() <= 0 ? R.drawable.shape_fill_orange_bg : R.drawable.selector_fill_blue_bg);
                    if (itemGroup.getCountDownArriveStore() > 0) {
                        // The arrive-store countdown is split into minutes and zero-padded seconds
                        // for the after_timeout format. For example, 125 seconds gives 2 and "05",
                        // and 60 gives 1 and "00".
                        String format1 = String.format(mContext.getString(R.string.after_timeout), itemGroup.getCountDownArriveStore() / 60, String.format("%02d", itemGroup.getCountDownArriveStore() % 60));
                        holderSingle.mBtnRight.setText(mContext.getString(R.string.reach_the_store) + format1);
                    } else {
                        holderSingle.mBtnRight.setText(R.string.reach_the_store);//到店
                    }
                    holderSingle.mBtnLeft.setVisibility(View.GONE);
                    holderSingle.mBtnRight.setVisibility(View.VISIBLE);
                } else {
                    if (mData.reachType == 0) {
                        holderSingle.mBtnRight.setBackgroundResource(AccountInfoManager.getGoStoreWarningTime() > 0 && itemGroup.getCountDownArriveStoreWarn() <= 0 ? R.drawable.shape_fill_orange_bg : R.drawable.selector_fill_blue_bg);
                        if (itemGroup.getCountDownArriveStore() > 0) {
                            String format1 = String.format(mContext.getString(R.string.after_timeout), itemGroup.getCountDownArriveStore() / 60, String.format("%02d", itemGroup.getCountDownArriveStore() % 60));
                            holderSingle.mBtnRight.setText(mContext.getString(R.string.reach_the_store) + format1);
                        } else {
                            holderSingle.mBtnRight.setText(R.string.reach_the_store);//到店
                        }
                        holderSingle.mBtnLeft.setVisibility(View.GONE);
                        holderSingle.mBtnRight.setVisibility(View.VISIBLE);
                    } else if (mData.reachType == 1) {
                        holderSingle.mBtnRight.setBackgroundResource(R.drawable.selector_fill_blue_bg);
                        // This branch sets a fixed literal as the label instead of a string
                        // resource, on the blue background. reachType values other than 0 and 1
                        // change neither button here.
                        holderSingle.mBtnRight.setText("\u53d6\u9910");
                        holderSingle.mBtnLeft.setVisibility(View.GONE);
                        holderSingle.mBtnRight.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Any status outside 1, 2, 3 and 31 hides both buttons, so the row offers no action.
            default:
                holderSingle.mBtnLeft.setVisibility(View.GONE);
                holderSingle.mBtnRight.setVisibility(View.GONE);
        }

        // A blank missedTips hides the tip view. Its click listener is still attached but cannot
        // be reached while the view is hidden.
        if (StringUtils.isBlank(mData.missedTips)) {
            holderSingle.mTvMissedTips.setVisibility(View.GONE);
        } else {
            holderSingle.mTvMissedTips.setVisibility(View.VISIBLE);
        }

        // Tapping the tip opens a dialog built by AppUtils from the bean's missedTips text.
        holderSingle.mTvMissedTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMissTips(mData);
            }
        });

        // 左边按钮
        holderSingle.mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button acts only while the group status is 1, sending code 0 with the
                // whole group. In every other status a tap on it does nothing.
                if (itemGroup.getOrderStatus() == 1) {
                    if (orderAccept != null) orderAccept.onProcessClickListener(itemGroup, 0);
                }
            }
        });

        // 右边按钮
        holderSingle.mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemGroup.getOrderStatus() == 1) {
                    if (orderAccept != null) {
                        // The bean is flagged selected before the listener runs, so the listener
                        // sees this order as chosen. This happens only when the matching listener
                        // is set.
                        mData.setSelected(true);
                        orderAccept.onProcessClickListener(itemGroup, 1);
                    }
                } else {
                    if (orderProgress != null) {
                        mData.setSelected(true);
                        orderProgress.onClick(mData, itemGroup, itemGroup.getOrderStatus());
                    }
                }
            }
        });

    }

    /**
     * Binds the first row of a multi-order group. It adds the group checkbox, the store name and
     * the child count to the fields shared with the other rows. It has no action buttons and no
     * order-status switch; for a group, those sit on the bottom row.
     */
    public void initViewTop(ViewHolderTop holderTop, final OrderItemDataBean mData, final OrderGroup itemGroup) {

        // 订单头部分组check
        holderTop.mCbGroup.setChecked(itemGroup.isSelectedAll());
        holderTop.mTvStoreName.setText(itemGroup.getStoreName());
        // The count is the number of children in the group, passed into the group_num format
        // string, not the number of rows in the whole list.
        holderTop.mTvGroupNum.setText(String.format(mContext.getString(R.string.group_num), itemGroup.getListOrderChild().size()));


        //订单check
        holderTop.mCbItem.setChecked(mData.isSelected());
        //订单编码
        holderTop.mTvSerialNumber.setText("#" + mData.serialNumber);

        //订单要求送达时间和预计送达时间 毫秒
        long finishTime = mData.finishTime;
        if (mData.preDeliveryTime > 0) {
            finishTime = mData.preDeliveryTime * 1000;//暂时将预计送达时间当做要求送达时间
        }
        long timeMs = finishTime - System.currentTimeMillis();//订单要求送达时间时间 - 当前时间
        // The countdown uses the same rounding as in initViewSingle: minutes rounded up, and
        // anything at or under zero shows the timed-out text.
        if (Math.ceil(timeMs / 60000d) > 0) {
            holderTop.mTvTime.setText((int) Math.ceil(timeMs / 60000d) + mContext.getString(R.string.mins));
            holderTop.mTvEnd.setText(R.string.arrive_left);//到店还剩
            holderTop.mTvTime.setVisibility(View.VISIBLE);
        } else {
            holderTop.mTvTime.setVisibility(View.GONE);
            holderTop.mTvEnd.setText(R.string.timed_out);//已超时
        }
        //保留1位小数
        String format = String.format("%.1f", mData.cargoPrice);
        holderTop.mTvPayment.setText(mContext.getString(R.string.unit) + format);
        holderTop.tvSubscribe.setVisibility(mData.sendType == 1 ? View.VISIBLE : View.GONE);
        holderTop.mTvBig.setVisibility(mData.isBigOrder == 1 ? View.VISIBLE : View.GONE);
        holderTop.mTvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holderTop.mIvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holderTop.mTvRepair.setVisibility(mData.isRedelivery == 0 ? View.GONE : View.VISIBLE);
        holderTop.mTvReminder.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holderTop.mLLReminder2.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holderTop.mTvReminder2.setText(String.valueOf(mData.hastenFrequency));
        holderTop.mTvAbnormal.setVisibility(mData.isException == 0 ? View.GONE : View.VISIBLE);
        if (mData.kvsNo != null) {
            holderTop.tvKvs.setText("KVS:" + mData.kvsNo);
        } else {
            holderTop.tvKvs.setText("KVS:");
        }

        // 大单，分成差单展示
        if (mData.isBigOrder == 2) {
            if (mData.bigOrderSplitNum > 0) {
                holderTop.mTvSeparate.setText(mContext.getString(R.string.split) + " · " + mData.bigOrderSplitNum + mContext.getString(R.string.share));
            } else {
                holderTop.mTvSeparate.setText(R.string.split);
            }
            holderTop.mTvSeparate.setVisibility(View.VISIBLE);
        } else {
            holderTop.mTvSeparate.setVisibility(View.GONE);
        }
        //预计预计备餐完成时间
        if (mData.readyTime > 0) {
            holderTop.mTvAssemble.setVisibility(View.VISIBLE);
        } else {
            holderTop.mTvAssemble.setVisibility(View.GONE);
        }
        initChannelIcon(holderTop.mTvChannel,mData);
        //支付方式
        if (mData.payed == 0) {
            holderTop.mTvPayType.setText(R.string.online_pay);
            holderTop.mTvPayType.setTextColor(Color.parseColor("#AAAAAA"));
            holderTop.mTvPayment.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            holderTop.mTvPayType.setText(R.string.meal_pay);
            holderTop.mTvPayType.setTextColor(Color.parseColor("#FF6751"));
            holderTop.mTvPayment.setTextColor(Color.parseColor("#FF6751"));
        }
        //客户收货地址
        SpannableString sp;
        // The address uses the same rule as the single row: bold alone when status is 0 or beyond
        // 100000, otherwise with a smaller gray distance suffix.
        if (AccountInfoManager.getStatus() == 0 || mData.recDustabce > 100000) {
            sp = new SpannableString(mData.consigneeAddress);
            sp.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holderTop.mTvCustomerAddress.setText(sp);
        } else {
            String text = mData.consigneeAddress + "  " + MathUtils.changeDouble(mData.recDustabce / 1000d) + "km";
            sp = new SpannableString(text);
            sp.setSpan(absoluteSizeSpan12, mData.consigneeAddress.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(foregroundColorSpanGray, mData.consigneeAddress.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holderTop.mTvCustomerAddress.setText(sp);
        }

        //备注
        if (!TextUtils.isEmpty(mData.orderNote)) {
            holderTop.mTvRemark.setText(mContext.getString(R.string.remark) + mData.orderNote);
            holderTop.mTvRemark.setVisibility(View.VISIBLE);
        } else {
            holderTop.mTvRemark.setVisibility(View.GONE);
        }

        // qr_code taken_code taken_nos taken_remark
        initTakenCode(holderTop.mIvQrCode,holderTop.mTvTakenCode,holderTop.mTvTakenNos,holderTop.mTvTakenRemark,mData);


        // Each row in a group shows its own missed tip, taken from its own bean rather than from
        // the group.
        if (StringUtils.isBlank(mData.missedTips)) {
            holderTop.mTvMissedTips.setVisibility(View.GONE);
        } else {
            holderTop.mTvMissedTips.setVisibility(View.VISIBLE);
        }

        holderTop.mTvMissedTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMissTips(mData);
            }
        });

        // 第一列 分组的check
        holderTop.mCbGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checking marks every child selected and removes each child's key from
                // unselectedOrder. Unchecking marks every child unselected and adds each key not yet listed. Here
                // selectedAll and unSelectedAll are always set opposite to each other.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    itemGroup.setSelectedAll(true);
                    itemGroup.setUnSelectedAll(false);
                    for (OrderItemDataBean bean : itemGroup.getListOrderChild()) {
                        bean.setSelected(true);
                        // Keys combine status and id, so with status 2 the key is "2_" followed by
                        // the id. The same order under another status would produce a different
                        // key.
                        unselectedOrder.remove(bean.orderStatus + "_" + bean.orderId);
                    }
                } else {
                    itemGroup.setSelectedAll(false);
                    itemGroup.setUnSelectedAll(true);
                    for (OrderItemDataBean bean : itemGroup.getListOrderChild()) {
                        bean.setSelected(false);
                        // The contains check keeps this path from adding a key twice when the
                        // group box is unchecked again.
                        if (!unselectedOrder.contains(bean.orderStatus + "_" + bean.orderId))
                            unselectedOrder.add(bean.orderStatus + "_" + bean.orderId);
                    }
                }
                // Rebinding every row lets the other rows of the group show their new item-box
                // state and lets the bottom row update its right-button enablement.
                notifyDataSetChanged();
            }
        });

        // 选中按钮
        holderTop.mCbItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                // The CheckBox has already toggled itself by the time onClick runs, so isChecked()
                // reads the new state.
                if (isChecked) {
                    itemGroup.setUnSelectedAll(false);
                    mData.setSelected(true);
                    unselectedOrder.remove(mData.orderStatus + "_" + mData.orderId);
                    // selectedAll is first assumed true, then cleared by the first unselected
                    // child found. For example, in a group of three with two already checked,
                    // checking the third sets it true.
                    itemGroup.setSelectedAll(true);
                    for (OrderItemDataBean bean : itemGroup.getListOrderChild()) {
                        if (!bean.isSelected()) {
                            itemGroup.setSelectedAll(false);
                            break;
                        }
                    }
                } else {
                    // Unchecking any child always clears selectedAll. unSelectedAll then stays
                    // true only if no child is still selected, so unchecking the last checked
                    // child of three sets it true.
                    itemGroup.setSelectedAll(false);
                    mData.setSelected(false);
                    // This path appends the key directly, while the checking path removes one
                    // occurrence with List.remove.
                    unselectedOrder.add(mData.orderStatus + "_" + mData.orderId);
                    itemGroup.setUnSelectedAll(true);
                    for (OrderItemDataBean bean : itemGroup.getListOrderChild()) {
                        if (bean.isSelected()) {
                            itemGroup.setUnSelectedAll(false);
                            break;
                        }
                    }
                }
                // The notify redraws the top row's group box, which follows the selectedAll value
                // just computed.
                notifyDataSetChanged();
            }
        });

    }


    /**
     * Binds a middle row of a group. It shows only the order fields and its item checkbox: no
     * store name, no group box, no buttons.
     */
    public void initViewCenter(ViewHolderCenter holderCenter, final OrderItemDataBean mData, final OrderGroup itemGroup) {

        //订单check
        holderCenter.mCbItem.setChecked(mData.isSelected());
        //订单编码
        holderCenter.mTvSerialNumber.setText("#" + mData.serialNumber);

        //订单要求送达时间和预计送达时间 毫秒
        long finishTime = mData.finishTime;
        // As in the other binds, a positive preDeliveryTime in seconds replaces finishTime before
        // the minutes left are computed.
        if (mData.preDeliveryTime > 0) {
            finishTime = mData.preDeliveryTime * 1000;//暂时将预计送达时间当做要求送达时间
        }
        long timeMs = finishTime - System.currentTimeMillis();//订单要求送达时间时间 - 当前时间
        // With 59,999 ms left, ceil(0.99998) gives 1, so the row still shows 1 minute rather than
        // timing out.
        if (Math.ceil(timeMs / 60000d) > 0) {
            holderCenter.mTvTime.setText((int) Math.ceil(timeMs / 60000d) + mContext.getString(R.string.mins));
            holderCenter.mTvEnd.setText(R.string.arrive_left);//到店还剩
            holderCenter.mTvTime.setVisibility(View.VISIBLE);
        } else {
            holderCenter.mTvTime.setVisibility(View.GONE);
            holderCenter.mTvEnd.setText(R.string.timed_out);//已超时
        }
        //保留1位小数
        String format = String.format("%.1f", mData.cargoPrice);
        holderCenter.mTvPayment.setText(mContext.getString(R.string.unit) + format);
        holderCenter.tvSubscribe.setVisibility(mData.sendType == 1 ? View.VISIBLE : View.GONE);
        holderCenter.mTvBig.setVisibility(mData.isBigOrder == 1 ? View.VISIBLE : View.GONE);
        holderCenter.mTvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holderCenter.mIvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holderCenter.mTvRepair.setVisibility(mData.isRedelivery == 0 ? View.GONE : View.VISIBLE);
        holderCenter.mTvReminder.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holderCenter.mLLReminder2.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holderCenter.mTvReminder2.setText(String.valueOf(mData.hastenFrequency));
        holderCenter.mTvAbnormal.setVisibility(mData.isException == 0 ? View.GONE : View.VISIBLE);
        if (mData.kvsNo != null) {
            holderCenter.tvKvs.setText("KVS:" + mData.kvsNo);
        } else {
            holderCenter.tvKvs.setText("KVS:");
        }

        // 大单，分成差单展示
        if (mData.isBigOrder == 2) {
            if (mData.bigOrderSplitNum > 0) {
                holderCenter.mTvSeparate.setText(mContext.getString(R.string.split) + " · " + mData.bigOrderSplitNum + mContext.getString(R.string.share));
            } else {
                holderCenter.mTvSeparate.setText(R.string.split);
            }
            holderCenter.mTvSeparate.setVisibility(View.VISIBLE);
        } else {
            holderCenter.mTvSeparate.setVisibility(View.GONE);
        }
        //预计预计备餐完成时间
        if (mData.readyTime > 0) {
            holderCenter.mTvAssemble.setVisibility(View.VISIBLE);
        } else {
            holderCenter.mTvAssemble.setVisibility(View.GONE);
        }
        // Sets the channel label from bean.channel, or hides it for unlisted codes.
        initChannelIcon(holderCenter.mTvChannel,mData);
        //支付方式
        if (mData.payed == 0) {
            holderCenter.mTvPayType.setText(R.string.online_pay);
            holderCenter.mTvPayType.setTextColor(Color.parseColor("#AAAAAA"));
            holderCenter.mTvPayment.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            holderCenter.mTvPayType.setText(R.string.meal_pay);
            holderCenter.mTvPayType.setTextColor(Color.parseColor("#FF6751"));
            holderCenter.mTvPayment.setTextColor(Color.parseColor("#FF6751"));
        }
        //客户收货地址
        SpannableString sp;
        // The status check comes first, so when AccountInfoManager.getStatus() is 0 the distance
        // is never shown, whatever recDustabce holds.
        if (AccountInfoManager.getStatus() == 0 || mData.recDustabce > 100000) {
            sp = new SpannableString(mData.consigneeAddress);
            sp.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holderCenter.mTvCustomerAddress.setText(sp);
        } else {
            String text = mData.consigneeAddress + "  " + MathUtils.changeDouble(mData.recDustabce / 1000d) + "km";
            sp = new SpannableString(text);
            sp.setSpan(absoluteSizeSpan12, mData.consigneeAddress.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(foregroundColorSpanGray, mData.consigneeAddress.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holderCenter.mTvCustomerAddress.setText(sp);
        }

        //备注
        if (!TextUtils.isEmpty(mData.orderNote)) {
            holderCenter.mTvRemark.setText(mContext.getString(R.string.remark) + mData.orderNote);
            holderCenter.mTvRemark.setVisibility(View.VISIBLE);
        } else {
            holderCenter.mTvRemark.setVisibility(View.GONE);
        }

        // qr_code taken_code taken_nos taken_remark
        initTakenCode(holderCenter.mIvQrCode,holderCenter.mTvTakenCode,holderCenter.mTvTakenNos,holderCenter.mTvTakenRemark,mData);


        // Same blank check as the other rows, with StringUtils.isBlank deciding whether the tip
        // shows.
        if (StringUtils.isBlank(mData.missedTips)) {
            holderCenter.mTvMissedTips.setVisibility(View.GONE);
        } else {
            holderCenter.mTvMissedTips.setVisibility(View.VISIBLE);
        }

        holderCenter.mTvMissedTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMissTips(mData);
            }
        });

        // 选中按钮
        holderCenter.mCbItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This handler matches the top and bottom rows' item handlers, so any child row
                // updates the group flags the same way.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    itemGroup.setUnSelectedAll(false);
                    mData.setSelected(true);
                    // Removes the order's key, so it no longer counts as unselected for the
                    // caller.
                    unselectedOrder.remove(mData.orderStatus + "_" + mData.orderId);
                    itemGroup.setSelectedAll(true);
                    for (OrderItemDataBean bean : itemGroup.getListOrderChild()) {
                        if (!bean.isSelected()) {
                            itemGroup.setSelectedAll(false);
                            break;
                        }
                    }
                } else {
                    itemGroup.setSelectedAll(false);
                    mData.setSelected(false);
                    // Adds the order's key so the caller can tell it is unchecked.
                    unselectedOrder.add(mData.orderStatus + "_" + mData.orderId);
                    itemGroup.setUnSelectedAll(true);
                    for (OrderItemDataBean bean : itemGroup.getListOrderChild()) {
                        if (bean.isSelected()) {
                            itemGroup.setUnSelectedAll(false);
                            break;
                        }
                    }
                }
                // The notify is needed so the top row's group box and the bottom row's button
                // enablement reflect this change.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Binds the last row of a group. It carries the item checkbox and the group's action buttons.
     * Its right button is enabled only while the group's unSelectedAll is false, so unchecking
     * every child greys it out until one is checked again.
     */
    public void initViewBottom(final ViewHolderBottom holderBottom, final OrderItemDataBean mData, final OrderGroup itemGroup) {

        //订单check
        holderBottom.mCbItem.setChecked(mData.isSelected());
        //订单编码
        holderBottom.mTvSerialNumber.setText("#" + mData.serialNumber);

        //订单要求送达时间和预计送达时间 毫秒
        long finishTime = mData.finishTime;
        // As in the other binds, a positive preDeliveryTime replaces finishTime only after it has
        // been converted from seconds to milliseconds.
        if (mData.preDeliveryTime > 0) {
            finishTime = mData.preDeliveryTime * 1000;//暂时将预计送达时间当做要求送达时间
        }
        long timeMs = finishTime - System.currentTimeMillis();//订单要求送达时间时间 - 当前时间
        // As elsewhere, a result of exactly 0 or -0.0 counts as timed out.
        if (Math.ceil(timeMs / 60000d) > 0) {
            holderBottom.mTvTime.setText((int) Math.ceil(timeMs / 60000d) + mContext.getString(R.string.mins));
            holderBottom.mTvEnd.setText(R.string.arrive_left);//到店还剩
            holderBottom.mTvTime.setVisibility(View.VISIBLE);
        } else {
            holderBottom.mTvTime.setVisibility(View.GONE);
            holderBottom.mTvEnd.setText(R.string.timed_out);//已超时
        }
        //保留1位小数
        String format = String.format("%.1f", mData.cargoPrice);
        holderBottom.mTvPayment.setText(mContext.getString(R.string.unit) + format);
        holderBottom.tvSubscribe.setVisibility(mData.sendType == 1 ? View.VISIBLE : View.GONE);
        holderBottom.mTvBig.setVisibility(mData.isBigOrder == 1 ? View.VISIBLE : View.GONE);
        holderBottom.mTvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holderBottom.mIvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holderBottom.mTvRepair.setVisibility(mData.isRedelivery == 0 ? View.GONE : View.VISIBLE);
        holderBottom.mTvReminder.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holderBottom.mLLReminder2.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holderBottom.mTvReminder2.setText(String.valueOf(mData.hastenFrequency));
        holderBottom.mTvAbnormal.setVisibility(mData.isException == 0 ? View.GONE : View.VISIBLE);
        if (mData.kvsNo != null) {
            holderBottom.tvKvs.setText("KVS:" + mData.kvsNo);
        } else {
            holderBottom.tvKvs.setText("KVS:");
        }

        // 大单，分成差单展示
        if (mData.isBigOrder == 2) {
            if (mData.bigOrderSplitNum > 0) {
                holderBottom.mTvSeparate.setText(mContext.getString(R.string.split) + " · " + mData.bigOrderSplitNum + mContext.getString(R.string.share));
            } else {
                holderBottom.mTvSeparate.setText(R.string.split);
            }
            holderBottom.mTvSeparate.setVisibility(View.VISIBLE);
        } else {
            holderBottom.mTvSeparate.setVisibility(View.GONE);
        }
        //预计预计备餐完成时间
        if (mData.readyTime > 0) {
            holderBottom.mTvAssemble.setVisibility(View.VISIBLE);
        } else {
            holderBottom.mTvAssemble.setVisibility(View.GONE);
        }
        initChannelIcon(holderBottom.mTvChannel,mData);
        //支付方式
        if (mData.payed == 0) {
            holderBottom.mTvPayType.setText(R.string.online_pay);
            holderBottom.mTvPayType.setTextColor(Color.parseColor("#AAAAAA"));
            holderBottom.mTvPayment.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            holderBottom.mTvPayType.setText(R.string.meal_pay);
            holderBottom.mTvPayType.setTextColor(Color.parseColor("#FF6751"));
            holderBottom.mTvPayment.setTextColor(Color.parseColor("#FF6751"));
        }
        //客户收货地址
        SpannableString sp;
        // The address uses the same status and 100000 distance rule as the other three binds.
        if (AccountInfoManager.getStatus() == 0 || mData.recDustabce > 100000) {
            sp = new SpannableString(mData.consigneeAddress);
            sp.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holderBottom.mTvCustomerAddress.setText(sp);
        } else {
            String text = mData.consigneeAddress + "  " + MathUtils.changeDouble(mData.recDustabce / 1000d) + "km";
            sp = new SpannableString(text);
            sp.setSpan(absoluteSizeSpan12, mData.consigneeAddress.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(foregroundColorSpanGray, mData.consigneeAddress.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holderBottom.mTvCustomerAddress.setText(sp);
        }

        //备注
        if (!TextUtils.isEmpty(mData.orderNote)) {
            holderBottom.mTvRemark.setText(mContext.getString(R.string.remark) + mData.orderNote);
            holderBottom.mTvRemark.setVisibility(View.VISIBLE);
        } else {
            holderBottom.mTvRemark.setVisibility(View.GONE);
        }

        // qr_code taken_code taken_nos taken_remark
        initTakenCode(holderBottom.mIvQrCode, holderBottom.mTvTakenCode, holderBottom.mTvTakenNos, holderBottom.mTvTakenRemark, mData);

        // 公用按钮
        holderBottom.mBtnRight.setEnabled(!itemGroup.isUnSelectedAll());

        // 按钮文案以及相应处理
        switch (mData.orderStatus) {
            // Labels come from this row's own orderStatus, but the countdowns belong to the group,
            // so one set of countdowns drives the buttons for the whole group.
            case 1:
                holderBottom.mBtnLeft.setText(itemGroup.getCountDownReject() <= 0 ? UIUtils.getString(R.string.menu_refuse) : UIUtils.getString(R.string.menu_refuse) + "\t\t(" + itemGroup.getCountDownReject() + "s)");
                holderBottom.mBtnRight.setText(itemGroup.getCountDownReceive() <= 0 ? UIUtils.getString(R.string.receive_order) : UIUtils.getString(R.string.receive_order) + "\t\t(" + itemGroup.getCountDownReceive() + "s)");
                holderBottom.mBtnLeft.setVisibility(View.VISIBLE);
                holderBottom.mBtnRight.setBackgroundResource(R.drawable.selector_fill_blue_bg);
                holderBottom.mBtnRight.setVisibility(View.VISIBLE);
                break;
            case 31:
                holderBottom.mBtnRight.setText(R.string.take_out);
                holderBottom.mBtnLeft.setVisibility(View.GONE);
                holderBottom.mBtnRight.setBackgroundResource(R.drawable.selector_fill_blue_bg);
                holderBottom.mBtnRight.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 取餐
                holderBottom.mBtnRight.setText(AccountInfoManager.getOpenTakeMeal() == 0 ? R.string.take_meals : R.string.take_food);
                holderBottom.mBtnLeft.setVisibility(View.GONE);
                holderBottom.mBtnRight.setBackgroundResource(R.drawable.selector_fill_blue_bg);
                holderBottom.mBtnRight.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (mData.useNewReachType == 1) {
                    // The orange warning background uses the group's warning countdown and the
                    // account warning time, the same test as the single row.
                    holderBottom.mBtnRight.setBackgroundResource(AccountInfoManager.getGoStoreWarningTime() > 0 && itemGroup.getCountDownArriveStoreWarn() <= 0 ? R.drawable.shape_fill_orange_bg : R.drawable.selector_fill_blue_bg);
                    if (itemGroup.getCountDownArriveStore() > 0) {
                        String format1 = String.format(mContext.getString(R.string.after_timeout), itemGroup.getCountDownArriveStore() / 60, String.format("%02d", itemGroup.getCountDownArriveStore() % 60));
                        holderBottom.mBtnRight.setText(mContext.getString(R.string.reach_the_store) + format1);
                    } else {
                        holderBottom.mBtnRight.setText(R.string.reach_the_store);//到店
                    }
                    holderBottom.mBtnLeft.setVisibility(View.GONE);
                    holderBottom.mBtnRight.setVisibility(View.VISIBLE);
                } else {
                    if (mData.reachType == 0) {
                        holderBottom.mBtnRight.setBackgroundResource(AccountInfoManager.getGoStoreWarningTime() > 0 && itemGroup.getCountDownArriveStoreWarn() <= 0 ? R.drawable.shape_fill_orange_bg : R.drawable.selector_fill_blue_bg);
                        if (itemGroup.getCountDownArriveStore() > 0) {
                            String format1 = String.format(mContext.getString(R.string.after_timeout), itemGroup.getCountDownArriveStore() / 60, String.format("%02d", itemGroup.getCountDownArriveStore() % 60));
                            holderBottom.mBtnRight.setText(mContext.getString(R.string.reach_the_store) + format1);
                        } else {
                            holderBottom.mBtnRight.setText(R.string.reach_the_store);//到店
                        }
                        holderBottom.mBtnLeft.setVisibility(View.GONE);
                        holderBottom.mBtnRight.setVisibility(View.VISIBLE);
                    } else if (mData.reachType == 1) {
                        holderBottom.mBtnRight.setBackgroundResource(R.drawable.selector_fill_blue_bg);
                        // The same fixed pick-up literal as in the single row, used when
                        // useNewReachType is not 1 and reachType is 1.
                        holderBottom.mBtnRight.setText("\u53d6\u9910");
                        holderBottom.mBtnLeft.setVisibility(View.GONE);
                        holderBottom.mBtnRight.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Other statuses hide both buttons, leaving the bottom row with checkbox and order
            // fields only.
            default:
                holderBottom.mBtnLeft.setVisibility(View.GONE);
                holderBottom.mBtnRight.setVisibility(View.GONE);
        }

        // The tip view follows this row's own missedTips.
        if (StringUtils.isBlank(mData.missedTips)) {
            holderBottom.mTvMissedTips.setVisibility(View.GONE);
        } else {
            holderBottom.mTvMissedTips.setVisibility(View.VISIBLE);
        }

        holderBottom.mTvMissedTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMissTips(mData);
            }
        });

        // 左边按钮
        holderBottom.mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button acts only for a group in status 1 and passes code 0 with the
                // group. The caller decides which children apply, for instance from the selection
                // keys.
                if (itemGroup.getOrderStatus() == 1) {
                    if (orderAccept != null) orderAccept.onProcessClickListener(itemGroup, 0);
                }
            }
        });

        // 右边按钮
        holderBottom.mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the single row, this forwards without calling setSelected on the bean.
                // Selection in a group comes from the checkboxes instead.
                if (itemGroup.getOrderStatus() == 1) {
                    if (orderAccept != null) orderAccept.onProcessClickListener(itemGroup, 1);
                } else {
                    // Passes this bottom row's bean together with the group and the group's status
                    // as the selected code.
                    if (orderProgress != null)
                        orderProgress.onClick(mData, itemGroup, itemGroup.getOrderStatus());
                }
            }
        });

        // check按钮
        holderBottom.mCbItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isChecked() already holds the state after the user's toggle.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    itemGroup.setUnSelectedAll(false);
                    mData.setSelected(true);
                    // Removes one matching key, so the caller no longer counts this order as
                    // unchecked.
                    unselectedOrder.remove(mData.orderStatus + "_" + mData.orderId);
                    itemGroup.setSelectedAll(true);
                    for (OrderItemDataBean bean : itemGroup.getListOrderChild()) {
                        if (!bean.isSelected()) {
                            itemGroup.setSelectedAll(false);
                            break;
                        }
                    }
                } else {
                    itemGroup.setSelectedAll(false);
                    mData.setSelected(false);
                    unselectedOrder.add(mData.orderStatus + "_" + mData.orderId);
                    // unSelectedAll becomes true only when no child remains selected. When that
                    // happens, the bind after the notify disables this row's right button.
                    itemGroup.setUnSelectedAll(true);
                    for (OrderItemDataBean bean : itemGroup.getListOrderChild()) {
                        if (bean.isSelected()) {
                            itemGroup.setUnSelectedAll(false);
                            break;
                        }
                    }
                }
                // The notify refreshes the group box on the top row and the enabled state of this
                // row's own right button.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Holds the views of a standalone order row, looked up once at inflation so that rebinding a
     * recycled view skips the lookups.
     */
    class ViewHolderSingle {

        TextView tvKvs;
        TextView tvSubscribe;
        ImageView mIvQrCode;
        TextView mTvTakenCode;
        TextView mTvTakenNos;
        TextView mTvTakenRemark;
        TextView mTvStoreName;
        TextView mTvSerialNumber;
        View mIvVip;
        TextView mTvPayType;
        TextView mTvTime;
        TextView mTvEnd;
        TextView mTvPayment;
        TextView mTvBig;
        TextView mTvVip;
        TextView mTvRepair;
        TextView mTvReminder;
        LinearLayout mLLReminder2;
        TextView mTvReminder2;
        TextView mTvAbnormal;
        TextView mTvSeparate;
        TextView mTvChannel;
        TextView mTvAssemble;
        TextView mTvCustomerAddress;
        TextView mTvRemark;
        TextView mBtnLeft;
        TextView mBtnRight;

        /**
         * The tip view is looked up by the tv_missedTips id and shown only when the bean has tip
         * text.
         */
        TextView mTvMissedTips;

        /**
         * mIvVip is kept as a plain View since only its visibility changes. The button fields are
         * typed TextView, and only setText, background, visibility and click handling are used on
         * them.
         */
        ViewHolderSingle(View view) {
            tvKvs = (TextView) view.findViewById(R.id.kvs);
            tvSubscribe = (TextView) view.findViewById(R.id.tv_subscribe);
            mIvQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
            mTvTakenCode = (TextView) view.findViewById(R.id.tv_taken_code);
            mTvTakenNos = (TextView) view.findViewById(R.id.tv_taken_nos);
            mTvTakenRemark = (TextView) view.findViewById(R.id.tv_taken_remark);
            mTvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
            mTvSerialNumber = (TextView) view.findViewById(R.id.tv_serial_number);
            mIvVip = view.findViewById(R.id.iv_vip);
            mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvEnd = (TextView) view.findViewById(R.id.tv_end);
            mTvPayment = (TextView) view.findViewById(R.id.tv_payment);
            mTvBig = (TextView) view.findViewById(R.id.tv_big);
            mTvVip = (TextView) view.findViewById(R.id.tv_vip);
            mTvRepair = (TextView) view.findViewById(R.id.tv_repair);
            mTvReminder = (TextView) view.findViewById(R.id.tv_reminder);
            mLLReminder2 = (LinearLayout) view.findViewById(R.id.ll_reminder2);
            mTvReminder2 = (TextView) view.findViewById(R.id.tv_reminder2);
            mTvAbnormal = (TextView) view.findViewById(R.id.tv_abnormal);
            mTvSeparate = (TextView) view.findViewById(R.id.tv_separate);
            mTvChannel = (TextView) view.findViewById(R.id.tv_channel);
            mTvAssemble = (TextView) view.findViewById(R.id.tv_assemble);
            mTvCustomerAddress = (TextView) view.findViewById(R.id.tv_customer_address);
            mTvRemark = (TextView) view.findViewById(R.id.tv_remark);
            mBtnLeft = (TextView) view.findViewById(R.id.btn_left);
            mBtnRight = (TextView) view.findViewById(R.id.btn_right);
            mTvMissedTips = (TextView) view.findViewById(R.id.tv_missedTips);
            // setFakeBoldText changes the view's Paint once, at creation. Recycled rows keep the
            // bold text without it being set again.
            mTvStoreName.getPaint().setFakeBoldText(true);
            mTvPayment.getPaint().setFakeBoldText(true);
            mTvSerialNumber.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Holder for the first row of a group. It holds the group checkbox, the child count and the
     * item checkbox, with no button fields.
     */
    class ViewHolderTop {

        TextView tvKvs;
        TextView tvSubscribe;
        ImageView mIvQrCode;
        TextView mTvTakenCode;
        TextView mTvTakenNos;
        TextView mTvTakenRemark;
        CheckBox mCbGroup;
        TextView mTvStoreName;
        TextView mTvGroupNum;
        CheckBox mCbItem;
        TextView mTvSerialNumber;
        View mIvVip;
        TextView mTvPayType;
        TextView mTvTime;
        TextView mTvEnd;
        TextView mTvPayment;
        TextView mTvBig;
        TextView mTvVip;
        TextView mTvRepair;
        TextView mTvReminder;
        LinearLayout mLLReminder2;
        TextView mTvReminder2;
        TextView mTvAbnormal;
        TextView mTvSeparate;
        TextView mTvChannel;
        TextView mTvAssemble;
        TextView mTvCustomerAddress;
        TextView mTvRemark;
        TextView mTvMissedTips;

        /**
         * Looks up each view by id in the top-row layout. The layout must define every id used
         * here, or the setFakeBoldText calls below throw on a null view.
         */
        ViewHolderTop(View view) {
            tvKvs = (TextView) view.findViewById(R.id.kvs);
            tvSubscribe = (TextView) view.findViewById(R.id.tv_subscribe);
            mIvQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
            mTvTakenCode = (TextView) view.findViewById(R.id.tv_taken_code);
            mTvTakenNos = (TextView) view.findViewById(R.id.tv_taken_nos);
            mTvTakenRemark = (TextView) view.findViewById(R.id.tv_taken_remark);
            mCbGroup = (CheckBox) view.findViewById(R.id.cb_group);
            mTvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
            mTvGroupNum = (TextView) view.findViewById(R.id.tv_group_num);
            mCbItem = (CheckBox) view.findViewById(R.id.cb_item);
            mTvSerialNumber = (TextView) view.findViewById(R.id.tv_serial_number);
            mIvVip = view.findViewById(R.id.iv_vip);
            mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvEnd = (TextView) view.findViewById(R.id.tv_end);
            mTvPayment = (TextView) view.findViewById(R.id.tv_payment);
            mTvBig = (TextView) view.findViewById(R.id.tv_big);
            mTvVip = (TextView) view.findViewById(R.id.tv_vip);
            mTvRepair = (TextView) view.findViewById(R.id.tv_repair);
            mTvReminder = (TextView) view.findViewById(R.id.tv_reminder);
            mLLReminder2 = (LinearLayout) view.findViewById(R.id.ll_reminder2);
            mTvReminder2 = (TextView) view.findViewById(R.id.tv_reminder2);
            mTvAbnormal = (TextView) view.findViewById(R.id.tv_abnormal);
            mTvSeparate = (TextView) view.findViewById(R.id.tv_separate);
            mTvChannel = (TextView) view.findViewById(R.id.tv_channel);
            mTvAssemble = (TextView) view.findViewById(R.id.tv_assemble);
            mTvCustomerAddress = (TextView) view.findViewById(R.id.tv_customer_address);
            mTvRemark = (TextView) view.findViewById(R.id.tv_remark);
            mTvMissedTips = (TextView) view.findViewById(R.id.tv_missedTips);
            mTvStoreName.getPaint().setFakeBoldText(true);
            mTvPayment.getPaint().setFakeBoldText(true);
            mTvSerialNumber.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Holder for a middle row. It holds the item checkbox and the shared order fields, with no
     * store name or buttons.
     */
    class ViewHolderCenter {


        TextView tvKvs;
        TextView tvSubscribe;
        ImageView mIvQrCode;
        TextView mTvTakenCode;
        TextView mTvTakenNos;
        TextView mTvTakenRemark;
        CheckBox mCbItem;
        TextView mTvSerialNumber;
        View mIvVip;
        TextView mTvPayType;
        TextView mTvTime;
        TextView mTvEnd;
        TextView mTvPayment;
        TextView mTvBig;
        TextView mTvVip;
        TextView mTvRepair;
        TextView mTvReminder;
        LinearLayout mLLReminder2;
        TextView mTvReminder2;
        TextView mTvAbnormal;
        TextView mTvSeparate;
        TextView mTvChannel;
        TextView mTvAssemble;
        TextView mTvCustomerAddress;
        TextView mTvRemark;
        TextView mTvMissedTips;

        /**
         * The center layout has no store name view, so only payment and serial number are made
         * bold here.
         */
        ViewHolderCenter(View view) {
            tvKvs = (TextView) view.findViewById(R.id.kvs);
            tvSubscribe = (TextView) view.findViewById(R.id.tv_subscribe);
            mIvQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
            mTvTakenCode = (TextView) view.findViewById(R.id.tv_taken_code);
            mTvTakenNos = (TextView) view.findViewById(R.id.tv_taken_nos);
            mTvTakenRemark = (TextView) view.findViewById(R.id.tv_taken_remark);
            mCbItem = (CheckBox) view.findViewById(R.id.cb_item);
            mTvSerialNumber = (TextView) view.findViewById(R.id.tv_serial_number);
            mIvVip = view.findViewById(R.id.iv_vip);
            mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvEnd = (TextView) view.findViewById(R.id.tv_end);
            mTvPayment = (TextView) view.findViewById(R.id.tv_payment);
            mTvBig = (TextView) view.findViewById(R.id.tv_big);
            mTvVip = (TextView) view.findViewById(R.id.tv_vip);
            mTvRepair = (TextView) view.findViewById(R.id.tv_repair);
            mTvReminder = (TextView) view.findViewById(R.id.tv_reminder);
            mLLReminder2 = (LinearLayout) view.findViewById(R.id.ll_reminder2);
            mTvReminder2 = (TextView) view.findViewById(R.id.tv_reminder2);
            mTvAbnormal = (TextView) view.findViewById(R.id.tv_abnormal);
            mTvSeparate = (TextView) view.findViewById(R.id.tv_separate);
            mTvChannel = (TextView) view.findViewById(R.id.tv_channel);
            mTvAssemble = (TextView) view.findViewById(R.id.tv_assemble);
            mTvCustomerAddress = (TextView) view.findViewById(R.id.tv_customer_address);
            mTvRemark = (TextView) view.findViewById(R.id.tv_remark);
            mTvMissedTips = (TextView) view.findViewById(R.id.tv_missedTips);
            // Bold is applied to the payment and serial number paints once, when the holder is
            // created.
            mTvPayment.getPaint().setFakeBoldText(true);
            mTvSerialNumber.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Holder for the last row of a group. It adds btn_left and btn_right to the center row's
     * fields.
     */
    class ViewHolderBottom {


        TextView tvKvs;
        TextView tvSubscribe;
        ImageView mIvQrCode;
        TextView mTvTakenCode;
        TextView mTvTakenNos;
        TextView mTvTakenRemark;
        CheckBox mCbItem;
        TextView mTvSerialNumber;
        View mIvVip;
        TextView mTvPayType;
        TextView mTvTime;
        TextView mTvEnd;
        TextView mTvPayment;
        TextView mTvBig;
        TextView mTvVip;
        TextView mTvRepair;
        TextView mTvReminder;
        LinearLayout mLLReminder2;
        TextView mTvReminder2;
        TextView mTvAbnormal;
        TextView mTvSeparate;
        TextView mTvChannel;
        TextView mTvAssemble;
        TextView mTvCustomerAddress;
        TextView mTvRemark;
        TextView mBtnLeft;
        TextView mBtnRight;

        TextView mTvMissedTips;


        /**
         * Same lookups as the center holder plus the two buttons. As with the center holder, only
         * payment and serial number get bold paint.
         */
        ViewHolderBottom(View view) {
            tvKvs = (TextView) view.findViewById(R.id.kvs);
            tvSubscribe = (TextView) view.findViewById(R.id.tv_subscribe);
            mIvQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
            mTvTakenCode = (TextView) view.findViewById(R.id.tv_taken_code);
            mTvTakenNos = (TextView) view.findViewById(R.id.tv_taken_nos);
            mTvTakenRemark = (TextView) view.findViewById(R.id.tv_taken_remark);
            mCbItem = (CheckBox) view.findViewById(R.id.cb_item);
            mTvSerialNumber = (TextView) view.findViewById(R.id.tv_serial_number);
            mIvVip = view.findViewById(R.id.iv_vip);
            mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvEnd = (TextView) view.findViewById(R.id.tv_end);
            mTvPayment = (TextView) view.findViewById(R.id.tv_payment);
            mTvBig = (TextView) view.findViewById(R.id.tv_big);
            mTvVip = (TextView) view.findViewById(R.id.tv_vip);
            mTvRepair = (TextView) view.findViewById(R.id.tv_repair);
            mTvReminder = (TextView) view.findViewById(R.id.tv_reminder);
            mLLReminder2 = (LinearLayout) view.findViewById(R.id.ll_reminder2);
            mTvReminder2 = (TextView) view.findViewById(R.id.tv_reminder2);
            mTvAbnormal = (TextView) view.findViewById(R.id.tv_abnormal);
            mTvSeparate = (TextView) view.findViewById(R.id.tv_separate);
            mTvChannel = (TextView) view.findViewById(R.id.tv_channel);
            mTvAssemble = (TextView) view.findViewById(R.id.tv_assemble);
            mTvCustomerAddress = (TextView) view.findViewById(R.id.tv_customer_address);
            mTvRemark = (TextView) view.findViewById(R.id.tv_remark);
            mBtnLeft = (TextView) view.findViewById(R.id.btn_left);
            mBtnRight = (TextView) view.findViewById(R.id.btn_right);
            mTvMissedTips = (TextView) view.findViewById(R.id.tv_missedTips);
            mTvPayment.getPaint().setFakeBoldText(true);
            mTvSerialNumber.getPaint().setFakeBoldText(true);

        }
    }

    public class ViewHolder {
        private Button btn_no;
        private Button btn_ok;
        private TextView tv_serial_number;
        private RelativeLayout rl_all;
        private TextView tv_store;
        private TextView tv_state;
        private TextView tv_money;
        private TextView tv_getTime;
        private ImageView iconChannel;
        private Button btnTransfer;
        private TextView tv_address;
        private TextView tv_user;
        private TextView tv_distance;
        private ImageView btnPhoneShop;
        private ImageView btnPhoneCustomer;
        private TextView tv_address_user;
        private TextView tv_distance_user;
        private ImageView btnNavigationShop;
        private ImageView btnNavigationCustomer;
        private View big_order;
        private View redelivery;
        private View reminder;
        private View exception;
        private View beenHurt;
        private View subscribe;

    }


    public interface ItemClickListener {
        void onItemTransferClick(int position);
    }

    public interface MarkClickListener {
        void onMarkClickListener(int position);
    }

    //配送列表 点击菜单的不同选项
    public interface OnDeliverySelectedListener {
        /**
         * The bean is the row whose button was tapped, the group is that bean's group, and
         * selectedCode is the group's current order status.
         */
        void onClick(OrderItemDataBean orderDetailBean, OrderGroup group, int selectedCode);
    }

    //等待接单列表 点击左右按钮
    public interface OnProcessClickListener {
        /**
         * Receives the group and a code: 0 from a left button, 1 from a right button. Both are
         * sent only while the group status is 1.
         */
        void onProcessClickListener(OrderGroup group, int code);
    }

    /**
     * 初始化取餐码信息
     * qr_code taken_code taken_nos taken_remark
     * @param ivQrCode 二维码图片控件
     * @param tvTakenCode 取餐码控件
     * @param tvTakenNos 序列号控件
     * @param tvTakenRemark 取餐说明控件
     * @param bean 订单数据
     */
    private void initTakenCode(ImageView ivQrCode, TextView tvTakenCode, TextView tvTakenNos, TextView tvTakenRemark, OrderItemDataBean bean) {
        // Pickup details show only when takenType equals "stored" or "takenAway" and the order
        // status is 2, 3 or 31. TextUtils.equals handles a null takenType by returning false,
        // which leads to the else branch that hides all four views.
        if ((TextUtils.equals(bean.takenType, "stored") || TextUtils.equals(bean.takenType, "takenAway"))
                && (bean.orderStatus == 2
                || bean.orderStatus == 3
                || bean.orderStatus == 31)) {
            // With no pickup code, the QR image, code and number views are hidden. The remark view
            // alone is shown, and only when it has text.
            if (TextUtils.isEmpty(bean.takenCode)) {
                ivQrCode.setVisibility(View.GONE);
                tvTakenCode.setVisibility(View.GONE);
                tvTakenNos.setVisibility(View.GONE);
                if (TextUtils.isEmpty(bean.takenRemark)) {
                    tvTakenRemark.setVisibility(View.GONE);
                } else {
                    tvTakenRemark.setText(bean.takenRemark);
                    tvTakenRemark.setVisibility(View.VISIBLE);
                }
            } else {
                // With a code present, the remark is hidden and the code, the QR image and the
                // pickup number are shown together.
                tvTakenRemark.setVisibility(View.GONE);
                tvTakenCode.setText(mContext.getString(R.string.taken_code) + bean.takenCode);
                tvTakenCode.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(bean.takenCode)) {
                    ivQrCode.setVisibility(View.GONE);
                } else {
                    try {
                        // CodeUtils.createCode builds the QR bitmap from the code string each time
                        // the row is bound. It is not cached, so scrolling regenerates it.
                        Bitmap bmp = CodeUtils.createCode(mContext, bean.takenCode);
                        ivQrCode.setImageBitmap(bmp);
                        ivQrCode.setVisibility(View.VISIBLE);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        ivQrCode.setVisibility(View.GONE);
                    }
                }
                // takenNos is appended to the taken_nos label as it is.
                tvTakenNos.setText(mContext.getString(R.string.taken_nos) + bean.takenNos);
                tvTakenNos.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside the allowed types and statuses, all four views are hidden, so a recycled row
            // never shows another order's pickup details.
            ivQrCode.setVisibility(View.GONE);
            tvTakenCode.setVisibility(View.GONE);
            tvTakenNos.setVisibility(View.GONE);
            tvTakenRemark.setVisibility(View.GONE);
        }
    }

    /**
     * Maps bean.channel to a fixed label for fifteen listed codes, and leaves channel null for any
     * other code.
     */
    private void initChannelIcon(TextView tvChannel,OrderItemDataBean bean){
            String channel = null;
            switch (bean.channel){
                case 0: //餐道
                    channel = "餐道";
                    break;
                case 20: //饿了么
                    channel = "饿了么";
                    break;
                case 21: //美团
                    channel = "美团";
                    break;
                case 22://百度
                    channel = "百度";
                    break;
                case 35://天猫
                    channel = "天猫";
                    break;
                case 36://口碑
                    channel = "口碑";
                    break;
                case 25://点我吧
                    channel = "点我吧";
                    break;
                case 26://京东到家
                    channel = "京东到家";
                    break;
                case 27://邻趣
                    channel = "邻趣";
                    break;
                case 33://滴滴外卖
                    channel = "滴滴外卖";
                    break;
                case 32://美团堂食
                    channel = "美团堂食";
                    break;
                case 31://美团点评
                    channel = "美团点评";
                    break;
                case 30://麦当劳自渠道
                    channel = "麦当劳自渠道";
                    break;
                case 29://有赞
                    channel = "有赞";
                    break;
                case 28://到家美食
                    channel = "到家美食";
                    break;
            }
            // A null label means the code was not listed, and the channel view is then hidden
            // rather than left showing the previous row's text.
            if (channel!=null){
                tvChannel.setText(channel);
                tvChannel.setVisibility(View.VISIBLE);
            }else{
                tvChannel.setVisibility(View.GONE);
            }

    }

    /**
     * Maps a status code to an entry of the orders_status string array. The array must hold at
     * least thirteen entries, because the highest index read is 12.
     */
    private String getStrOrderStatus(Context context, int status) {
        String statusStr = "";
        // The array is read from resources on every call.
        String statusString[] = context.getResources().getStringArray(R.array.orders_status);
        switch (status) {
            case -200:
                statusStr = statusString[9];
                break;
            case -100:
                statusStr = statusString[8];
                break;
            case -1:
                statusStr = statusString[0];
                break;
            case 1:
                statusStr = statusString[1];
                break;
            case 2:
                statusStr = statusString[2];
                break;
            case 3:
                statusStr = statusString[3];
                break;
            // Status 31 reuses index 3, so it gets the same text as status 3.
            case 31:
                statusStr = statusString[3];
                break;
            case 4:
                statusStr = statusString[4];
                break;
            case 5:
                statusStr = statusString[5];
                break;
            case 6:
                statusStr = statusString[6];
                break;
            case 100:
                statusStr = statusString[7];
                break;
            case 7:
                statusStr = statusString[10];
                break;
            case 8:
                statusStr = statusString[11];
                break;
            case 9:
                statusStr = statusString[12];
                break;

        }
        // Any status not listed, such as 0, falls through the switch and returns the empty string
        // it started with.
        return statusStr;
    }

    /**
     * All four row types call this from their tip views. It passes the raw missedTips text to
     * AppUtils.showRiderCheckMealsDialogDialog, which shows it as a dialog.
     */
    private void onClickMissTips(OrderItemDataBean bean) {
        AppUtils.showRiderCheckMealsDialogDialog(bean.missedTips);
    }
}
