/*
 * Asks the user to confirm before opening the phone dialer for a customer or merchant number. The
 * type given at construction picks the message and the icon. Confirming records the call for
 * customer orders, opens the dialer and closes the dialog, while cancelling only closes it.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;

public class CallUpDialog extends Dialog {
    public static int TYPE_CUSTOMER = 0;
    public static int TYPE_MERCHANT = 1;
    private TextView confirm;
    private TextView cancel;
    private TextView tvMessage;
    private int type;
    private int orderId;
    private String phoneNumber;

    public CallUpDialog(Context context, int type, String phone) {
        super(context, R.style.Dialog);
        this.type = type;
        this.phoneNumber = phone;
    }

    /**
     * Only this constructor sets orderId. With the other one it stays 0, so confirming never saves
     * a customer phone record.
     */
    public CallUpDialog(Context context, int type, int orderIdL, String phone) {
        super(context, R.style.Dialog);
        this.type = type;
        this.orderId = orderIdL;
        this.phoneNumber = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_up);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        Drawable drawable;
        // Any type other than TYPE_CUSTOMER is shown as a merchant.
        if (type == TYPE_CUSTOMER) {
            tvMessage.setText(R.string.ring_customer);
            drawable = getContext().getResources().getDrawable(R.drawable.icon_customer);
        } else {
            tvMessage.setText(R.string.ring_merchant);
            drawable = getContext().getResources().getDrawable(R.drawable.icon_merchant);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is applied first, and the icon then sits above the message.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvMessage.setCompoundDrawables(null, drawable, null, null);
    }

    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save happens before dialing, and only for customer calls that carry a
                // positive order id.
                if (type == TYPE_CUSTOMER && orderId > 0) {
                    AppUtils.saveCustomerPhone(orderId);
                }
                ringUp();
                dismiss();
            }
        });
    }

    private void ringUp() {
        try {
            // ACTION_DIAL fills the number into the dialer without placing the call.
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the dialog's context is not an
            // Activity, and any failure shows a toast instead of crashing.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + StringUtils.getPhoneNum(phoneNumber)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            LogOut.showToast(getContext(), R.string.reauth);
            e.printStackTrace();
        }
    }

    private void initView() {
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        tvMessage = findViewById(R.id.tv_message);
    }


}
