/*
 * Shows a full-width list of reject reasons in a PopupWindow it holds rather than extends. The
 * constructor inflates the layout, binds the reasons and wires the cancel button. Callers then set
 * the order id and the listener before calling showAtLocation. The id is only stored here so the
 * caller can read it back in its listener, since the listener receives just the reason text.
 */
package com.bravovio.mcd.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravovio.mcd.R;
import com.bravovio.mcd.general.AccountInfoManager;

import java.util.List;

/**
 * 拒单原因选择：列出登录时下发的拒单原因（AccountInfoManager.getRejectNote()），点选一项回调该原因。
 * 窗口不自己关闭，由调用方在拒单成功后 dismiss。
 */
public class OrdersRejectPopWindow {
    private PopupWindow popupWindow;
    /**
     * Order id, 0 until setId is called.
     */
    private int id;
    private List<String> reasons;
    private OnReasonClickListener onReasonClickListener;

    public OrdersRejectPopWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_orders_reject, null);
        // The final true makes the window focusable, so with the transparent background below an
        // outside tap dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Read once at construction, so later changes to the stored reasons need a new instance;
        // the same list backs the adapter and the click lookup, which keeps positions aligned.
        reasons = AccountInfoManager.getRejectNote();
        ListView lvReason = view.findViewById(R.id.lv_reason);
        lvReason.setAdapter(new ArrayAdapter<>(context, R.layout.item_reject_reason, R.id.tv_reason, reasons));
        lvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long l) {
                // A tap made before a listener is set does nothing, and the window stays open.
                if (onReasonClickListener != null) {
                    onReasonClickListener.onClick(reasons.get(position));
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param id 要拒的订单 id
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setOnReasonClickListener(OnReasonClickListener onReasonClickListener) {
        this.onReasonClickListener = onReasonClickListener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface OnReasonClickListener {
        void onClick(String reason);
    }
}
