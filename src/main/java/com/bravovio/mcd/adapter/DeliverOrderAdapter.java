/*
 * Binds a list of delivery orders to list rows and turns each order's fields into the
 * remaining-time text, amount, badges, address with distance, pickup code with QR image, and
 * action buttons. Rows are reused through a ViewHolder. The host receives the delivered,
 * contactless and parked actions through an OnClickListener it sets. Phone and missed-tips taps
 * are handled here, and a row tap opens the order detail screen for a result. The contactless
 * button accepts a tap only after the phone button has recorded a call for that order through
 * AppUtils and refreshed the list. The three text spans are built once and shared by every row.
 */
package com.bravovio.mcd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.CodeUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.MathUtils;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.google.zxing.WriterException;

import java.util.List;

public class DeliverOrderAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor and attached to every address string built in getView: bold
	 * for the address, gray and 12sp size for the distance suffix.
	 */
	private StyleSpan styleSpanBold;
	private ForegroundColorSpan foregroundColorSpanGray;
	private AbsoluteSizeSpan absoluteSizeSpan12;

	/**
	 * Caches each inflated row's child views so findViewById runs once per row; it is stored as
	 * the row's tag and read back when the row is recycled.
	 */
	class ViewHolder {

		private TextView tvSerialNumber;// 单号
		private ImageView ivVip;
		private TextView tvPayment;// 菜品金额
		private TextView btnOperate;// 送达
		private TextView tvTime;// 分钟、标志
		private TextView tvEnd;// 已超时，即将超
		private TextView tvSubscribe;// 预定
		private TextView tvBig;// 大单
		private TextView tvVip;
		private TextView tvRepair;//补单
		private TextView tvReminder;//催单
		LinearLayout mLLReminder2;
		TextView mTvReminder2;
		private TextView tvAbnormal;//异常
		private TextView tvSeparate;//拆分
		private TextView tvChannel;//渠道
		private TextView mTvAssemble;
		private TextView tvPayType;//支付方式
		private TextView tvCustomerAddress;// 客户地址
		private TextView tvRemark;
		private ImageView mIvQrCode;
		private TextView mTvTakenCode;
		private TextView mTvTakenNos;
		private TextView mTvTakenRemark;
		private TextView btnCustomerPhone;
		private TextView mTvMissedTips;
		private TextView mBtnOperateContactless;
	}

	/**
	 * Held by reference, not copied, so changes to the caller's list show only after
	 * notifyDataSetChanged.
	 */
	private List<OrderItemDataBean> list;
	/**
	 * An Activity rather than a plain Context because the row tap calls startActivityForResult.
	 */
	private Activity mContext;
	protected static final String TAG = "DeliverOrderAdapter";

	/**
	 * May be null; the operate and contactless handlers check it before calling.
	 */
	public OnClickListener orderProcess;

	public DeliverOrderAdapter(Activity context, List<OrderItemDataBean> data) {
		mContext = context;
		list = data;
		styleSpanBold = new StyleSpan(Typeface.BOLD);
		foregroundColorSpanGray = new ForegroundColorSpan(Color.parseColor("#949DA6"));
		absoluteSizeSpan12 = new AbsoluteSizeSpan(UIUtils.sp2px(12f));
	}

	public void setOnClickListener(OnClickListener onclickListener) {

		orderProcess = onclickListener;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	public int getCount() {
		return list.size();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when there is no recycled one to reuse. Because rows are reused,
		// every binding step below sets both the shown and the hidden state; otherwise a row would
		// keep badges from the order it showed before.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_deliver_orders, parent, false);
			holder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);
			holder.ivVip = convertView.findViewById(R.id.iv_vip);
			holder.tvPayment = convertView.findViewById(R.id.tv_payment);
			holder.tvTime = convertView.findViewById(R.id.tv_time);
			holder.tvEnd = convertView.findViewById(R.id.tv_end);
			holder.tvSubscribe = convertView.findViewById(R.id.tv_subscribe);
			holder.tvBig = convertView.findViewById(R.id.tv_big);
			holder.tvVip = convertView.findViewById(R.id.tv_vip);
			holder.tvRepair = convertView.findViewById(R.id.tv_repair);
			holder.tvReminder = convertView.findViewById(R.id.tv_reminder);
			holder.mLLReminder2 = convertView.findViewById(R.id.ll_reminder2);
			holder.mTvReminder2 = convertView.findViewById(R.id.tv_reminder2);
			holder.tvAbnormal = convertView.findViewById(R.id.tv_abnormal);
			holder.tvSeparate = convertView.findViewById(R.id.tv_separate);
			holder.tvChannel = convertView.findViewById(R.id.tv_channel);
			holder.mTvAssemble = convertView.findViewById(R.id.tv_assemble);
			holder.tvPayType = convertView.findViewById(R.id.tv_pay_type);
			holder.tvCustomerAddress = convertView.findViewById(R.id.tv_customer_address);
			holder.tvRemark = convertView.findViewById(R.id.tv_remark);
			holder.mIvQrCode = convertView.findViewById(R.id.iv_qr_code);
			holder.mTvTakenCode = convertView.findViewById(R.id.tv_taken_code);
			holder.mTvTakenNos = convertView.findViewById(R.id.tv_taken_nos);
			holder.mTvTakenRemark = convertView.findViewById(R.id.tv_taken_remark);
			holder.btnCustomerPhone = convertView.findViewById(R.id.btn_customer_phone);
			holder.btnOperate = convertView.findViewById(R.id.btn_operate);
			holder.mTvMissedTips = convertView.findViewById(R.id.tv_missedTips);
			holder.mBtnOperateContactless = convertView.findViewById(R.id.btn_operate_contactless);
			// Fake bold is set only at inflation because it stays on the paint when the row is
			// recycled.
			holder.tvPayment.getPaint().setFakeBoldText(true);
			holder.tvSerialNumber.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderItemDataBean mData = list.get(position);
		holder.tvSerialNumber.setText("#" + mData.serialNumber);

		// 计算剩余时间
		long sTime = 0;

		// finishTime is used as milliseconds. A positive preDeliveryTime is treated as seconds
		// (times 1000) and takes precedence.
		sTime = mData.finishTime/*预计送达时间*/;
		if (mData.preDeliveryTime > 0) {
			sTime = mData.preDeliveryTime * 1000;
		}

		sTime = sTime - System.currentTimeMillis();

		// Rounds up to whole minutes. For example, 150000 ms left gives 2.5 and shows 3 minutes,
		// and 1 ms left still shows 1 minute. At -30000 ms, ceil(-0.5) gives 0, so the order is
		// shown as timed out.
		sTime = (int) Math.ceil(sTime / 60000.0);

		// tvTime is made visible again here because a recycled row may have hidden it in the
		// timed-out branch.
		if (sTime > 0) {// 未超时
			holder.tvTime.setText(sTime + mContext.getString(R.string.mins));
			holder.tvEnd.setText(R.string.arrive_left);
			holder.tvTime.setVisibility(View.VISIBLE);
		} else {// 已超时
			holder.tvTime.setVisibility(View.GONE);
			holder.tvEnd.setText(R.string.timed_out);
		}

		// Price with one decimal using the default locale; for example, 8.25 becomes "8.3".
		holder.tvPayment.setText(parent.getContext().getString(R.string.unit) + String.format("%.1f", mData.cargoPrice));

		// Flags compared with 1 show only for exactly 1. Flags compared with 0 further down show
		// for any nonzero value.
		holder.tvSubscribe.setVisibility(mData.sendType == 1 ? View.VISIBLE : View.GONE);
		holder.tvBig.setVisibility(mData.isBigOrder == 1 ? View.VISIBLE : View.GONE);

		holder.tvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
		holder.ivVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
		holder.tvRepair.setVisibility(mData.isRedelivery == 0 ? View.GONE : View.VISIBLE);
		holder.tvReminder.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
		holder.mLLReminder2.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
		// The hasten count is written even when the reminder layout is hidden.
		holder.mTvReminder2.setText(String.valueOf(mData.hastenFrequency));
		holder.tvAbnormal.setVisibility(mData.isException == 0 ? View.GONE : View.VISIBLE);
		// 拆分逻辑
		if (mData.isBigOrder == 2) {
			// A split count is appended only when positive; for example, 3 gives the split label,
			// a middle dot, 3 and the share label. Otherwise only the split label shows.
			if(mData.bigOrderSplitNum > 0L) {
				holder.tvSeparate.setText(mContext.getString(R.string.split)+ " " + "·" + " "+ mData.bigOrderSplitNum + mContext.getString(R.string.share));
			}else {
				holder.tvSeparate.setText(R.string.split);
			}
			holder.tvSeparate.setVisibility(View.VISIBLE);
		}else {
			holder.tvSeparate.setVisibility(View.GONE);
		}

		if (mData.readyTime > 0) {
			holder.mTvAssemble.setVisibility(View.VISIBLE);
		} else {
			holder.mTvAssemble.setVisibility(View.GONE);
		}

		initChannelIcon(holder, mData);

		// Unpaid orders (0) show the online-pay label, and both the label and the amount turn
		// gray. Any other value shows the meal-pay label in red.
		if (mData.payed == 0) {//未支付:0-否，1-是
			holder.tvPayType.setText(R.string.online_pay);
			holder.tvPayType.setTextColor(Color.parseColor("#AAAAAA"));
			holder.tvPayment.setTextColor(Color.parseColor("#AAAAAA"));
		} else {
			holder.tvPayType.setText(R.string.meal_pay);
			holder.tvPayType.setTextColor(Color.parseColor("#FF6751"));
			holder.tvPayment.setTextColor(Color.parseColor("#FF6751"));
		}

		// Distance is appended only when the account status is nonzero and recDustabce is at most
		// 100000. For example, 2350 becomes 2.35 before changeDouble formats it. The spans split
		// at the address length: the address part is bold, and the suffix (two spaces, distance,
		// "km") is gray at 12sp.
		if (AccountInfoManager.getStatus() != 0 && mData.recDustabce <= 100000) {
			String customerAddress = mData.consigneeAddress + "  " + MathUtils.changeDouble((double)mData.recDustabce / 1000) + "km";

			SpannableString sString = new SpannableString(customerAddress);
			sString.setSpan(absoluteSizeSpan12, mData.consigneeAddress.length(), sString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sString.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sString.setSpan(foregroundColorSpanGray, mData.consigneeAddress.length(), sString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tvCustomerAddress.setText(sString);
		} else {
			// Without the distance, the whole address is bold.
			String srcString = mData.consigneeAddress;
			SpannableString sString = new SpannableString(srcString);
			sString.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tvCustomerAddress.setText(sString);
		}

		if (!TextUtils.isEmpty(mData.orderNote)) {
			holder.tvRemark.setText(mContext.getString(R.string.remark) + mData.orderNote);
			holder.tvRemark.setVisibility(View.VISIBLE);
		} else {
			holder.tvRemark.setVisibility(View.GONE);
		}

		initTakenCode(holder.mIvQrCode, holder.mTvTakenCode, holder.mTvTakenNos, holder.mTvTakenRemark, mData);

		// The parked label is used when orderStatus is 4 and stop-car is enabled. Otherwise the
		// delivered label is shown, selected when getTokenId() is 9 and the wait-order count is
		// nonzero. The selected state makes a tap show the limit toast instead of calling the
		// host.
		if (mData.orderStatus == 4 && AccountInfoManager.getOpenStopCar() == 1) {//开启停车功能时显示已停车按钮
			holder.btnOperate.setText(R.string.parked);
			holder.btnOperate.setSelected(false);
		} else {
			// 送达上限逻辑
			holder.btnOperate.setText(R.string.haved_delivery);
			holder.btnOperate.setSelected(AccountInfoManager.getTokenId() == 9 && AccountInfoManager.getWaitOrderNumber() != 0);
		}

		if (StringUtils.isBlank(mData.missedTips)) {
			holder.mTvMissedTips.setVisibility(View.GONE);
		} else {
			holder.mTvMissedTips.setVisibility(View.VISIBLE);
		}

		// Listeners are set on every bind so they capture this position's mData; a recycled row
		// would otherwise act on the order it showed before.
		holder.mTvMissedTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickMissTips(mData);
			}
		});
		holder.btnCustomerPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For contactless-capable orders, the call is recorded and the list is refreshed
				// before dialing, so the rebind selects the contactless button. The dialer opens
				// in either case.
				if (mData.canNoTouchDelivery == 1) {
					AppUtils.saveCustomerPhone(mData.orderId);
					notifyDataSetChanged();
				}
				ringUp(mData.consigneePhone);
			}
		});

		holder.btnOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					LogOut.showToast(mContext, R.string.limit_message);
					return;
				}
				if (orderProcess != null) {
					// Uses the same condition as the label choice above, so the callback matches
					// the text on the button.
					if (mData.orderStatus == 4 && AccountInfoManager.getOpenStopCar() == 1) {
						orderProcess.onParkedClick(mData.orderId);
					} else {
						// okType is always 0 here; isException is true for any nonzero isException
						// value.
						orderProcess.onClick(mData.orderId, 0, mData.isException == 0 ? false : true, mData);
					}
				}
			}
		});

		//canNoTouchDelivery => 0:操作框不显示无接触式送餐按钮，只显示送餐按钮, 1:显示无接触式送餐按钮
		if (mData.canNoTouchDelivery == 1) {
			// Selected only when a call was recorded for this order. The operate button then
			// switches to an outline style and switches back to filled when contactless is off.
			holder.mBtnOperateContactless.setSelected(AppUtils.hasCustomerPhone(mData.orderId));
			holder.mBtnOperateContactless.setVisibility(View.VISIBLE);
			holder.btnOperate.setTextColor(mContext.getResources().getColor(R.color.color_438AF8));
			holder.btnOperate.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_blue_bg));
		} else {
			holder.mBtnOperateContactless.setVisibility(View.GONE);
			holder.btnOperate.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.btnOperate.setBackground(mContext.getResources().getDrawable(R.drawable.shape_fill_blue_bg));
		}

		holder.mBtnOperateContactless.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unselected state means no call has been recorded yet, so a toast is shown
				// and the host is not called.
				if (!v.isSelected()) {
					LogOut.showToast(mContext, "致电顾客后，才能点击无接触式送餐");
					return;
				}
				if (orderProcess != null) {
					orderProcess.onContactlessClick(mData.orderId, mData);
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen with the order id and status; request code 1 returns the
				// result to the hosting activity's onActivityResult.
				Intent intent = new Intent();
				intent.setClass(mContext, OrderDetailActivity.class);
				intent.putExtra("orderId", mData.orderId);
				intent.putExtra("workStatus", mData.orderStatus);
				mContext.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	/**
	 * Fills the QR image (imageView), pickup code (textView1), pickup number (textView2) and
	 * remark (textView3), but only for takenType "stored" or "takenAway"; any other type hides all
	 * four. With an empty code, only a non-empty remark is shown. With a code, the remark is
	 * hidden and the code text, QR image and number are shown.
	 */
	private void initTakenCode(ImageView imageView, TextView textView1, TextView textView2, TextView textView3, OrderItemDataBean mData) {
		if (TextUtils.equals(mData.takenType, "stored") || TextUtils.equals(mData.takenType, "takenAway")) {
			if (TextUtils.isEmpty(mData.takenCode)) {
				imageView.setVisibility(View.GONE);
				textView1.setVisibility(View.GONE);
				textView2.setVisibility(View.GONE);
				if (TextUtils.isEmpty(mData.takenRemark)) {
					textView3.setVisibility(View.GONE);
				} else {
					textView3.setText(mData.takenRemark);
					textView3.setVisibility(View.VISIBLE);
				}
			} else {
				textView3.setVisibility(View.GONE);
				textView1.setText(mContext.getString(R.string.taken_code) + mData.takenCode);
				textView1.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(mData.takenCode)) {
					imageView.setVisibility(View.GONE);
				} else {
					try {
						imageView.setImageBitmap(CodeUtils.createCode(mContext, mData.takenCode));
						imageView.setVisibility(View.VISIBLE);
					} catch (WriterException e) {
						e.printStackTrace();
						imageView.setVisibility(View.GONE);
					}
				}
				textView2.setText(mContext.getString(R.string.taken_nos) + mData.takenNos);
				textView2.setVisibility(View.VISIBLE);
			}
		} else {
			imageView.setVisibility(View.GONE);
			textView1.setVisibility(View.GONE);
			textView2.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call. Any
	 * exception shows the reauth toast instead.
	 */
	private void ringUp(String customerPhone) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + StringUtils.getPhoneNum(customerPhone));
			intent.setData(data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			LogOut.showToast(mContext, R.string.reauth);
			e.printStackTrace();
		}
	}

	// 根据订单渠道显示渠道名称，未知渠道不显示
	private void initChannelIcon(ViewHolder viewHolder, OrderItemDataBean mData) {
		String mChannel = null;
		switch (mData.channel) {
			case 0:
				mChannel = "餐道";
				break;
			case 20:
				mChannel = "饿了么";
				break;
			case 21:
				mChannel = "美团";
				break;
			case 22:
				mChannel = "百度";
				break;
			case 25:
				mChannel = "点我吧";
				break;
			case 26:
				mChannel = "京东到家";
				break;
			case 27:
				mChannel = "邻趣";
				break;
			case 28:
				mChannel = "到家美食";
				break;
			case 29:
				mChannel = "有赞";
				break;
			case 30:
				mChannel = "麦当劳自渠道";
				break;
			case 31:
				mChannel = "美团点评";
				break;
			case 32:
				mChannel = "美团堂食";
				break;
			case 33:
				mChannel = "滴滴外卖";
				break;
			case 35:
				mChannel = "天猫";
				break;
			case 36:
				mChannel = "口碑";
				break;
			default:
				break;
		}
		if (mChannel != null) {
			viewHolder.tvChannel.setText(mChannel);
			viewHolder.tvChannel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvChannel.setVisibility(View.GONE);
		}

	}

	/**
	 * Maps a status code to an entry of the orders_status array. Codes 3 and 31 share index 3,
	 * -100 and -200 use indexes 8 and 9, and 7 to 9 use indexes 10 to 12. Unlisted codes return an
	 * empty string.
	 */
	private String getStrOrderStatus(Context m, int mData) {
		String mStatus = "";
		String[] mArr = m.getResources().getStringArray(R.array.orders_status);
		switch (mData) {
			case -1:
				mStatus = mArr[0];
				break;
			case 1:
				mStatus = mArr[1];
				break;
			case 2:
				mStatus = mArr[2];
				break;
			case 3:
			case 31:
				mStatus = mArr[3];
				break;
			case 4:
				mStatus = mArr[4];
				break;
			case 5:
				mStatus = mArr[5];
				break;
			case 6:
				mStatus = mArr[6];
				break;
			case 100:
				mStatus = mArr[7];
				break;
			case 7:
				mStatus = mArr[10];
				break;
			case 8:
				mStatus = mArr[11];
				break;
			case 9:
				mStatus = mArr[12];
				break;
			case -100:
				mStatus = mArr[8];
				break;
			case -200:
				mStatus = mArr[9];
				break;
		}
		return mStatus;
	}

	/**
	 * Implemented by the host to handle the delivered, contactless and parked actions; the adapter
	 * calls these only when the tapped button's selected state allows it.
	 */
	public interface OnClickListener {
		void onClick(int orderId, int okType, boolean isException, OrderItemDataBean orderItemDataBean);

		void onContactlessClick(int orderId, OrderItemDataBean orderItemDataBean);

		void onParkedClick(int orderId);
	}

	/**
	 * Passes the order's missedTips text to the check-meals dialog; the tips view is visible only
	 * when that text is not blank.
	 */
	private void onClickMissTips(OrderItemDataBean mData) {
		AppUtils.showRiderCheckMealsDialogDialog(mData.missedTips);
	}
}
