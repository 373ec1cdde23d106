/*
 * Shows a dialog that lists horsemen to assign to an order. The caller sets the order id, calls
 * create() to inflate the layout and find the list, then passes data to setListData, which builds
 * the adapter with that order id. The adapter can close the dialog itself, while the cancel icon
 * only notifies OnDialogCloseListener.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.GetAssignListAdapter;
import com.bravovio.mcd.bean.GetAssignListBean;

import java.util.List;

public class SelectHorsemanDialog extends Dialog {

    /**
     * 记录订单编号
     */
    private int mOrderId;

    private Context mContext;

    public void setStoreId(int mStoreId) {
        this.mStoreId = mStoreId;
    }

    private int mStoreId;

    private ListView mAssignList;

    public void setOnDialogCloseListener(OnDialogCloseListener mOnDialogCloseListener) {
        this.mOnDialogCloseListener = mOnDialogCloseListener;
    }

    private OnDialogCloseListener mOnDialogCloseListener;

    public SelectHorsemanDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SelectHorsemanDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Must be called before setListData, which reads mOrderId when it builds the adapter.
     */
    public void setOrderId(int orderId) {
        this.mOrderId = orderId;
    }


    /**
     * Builds the content here rather than in onCreate, so callers must call create() before
     * setListData; until then mAssignList is null.
     */
    @Override
    public void create() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载自定义的布局
        View layout = inflater.inflate(R.layout.dlg_select_horseman, null);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 取消
        layout.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel icon does not dismiss on its own; with no listener set it does
                // nothing.
                if (null != mOnDialogCloseListener) {
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });

        mAssignList = (ListView) layout.findViewById(R.id.lv_horseman_select);

        setContentView(layout);
    }

    /**
     * 加载列表数据
     *
     * @param dataList
     */
    public void setListData(List<GetAssignListBean.HorsemanData> dataList) {
        // Each call builds a new adapter that replaces the previous one; its close callback
        // dismisses this dialog.
        GetAssignListAdapter adapter = new GetAssignListAdapter(mContext, dataList, mOrderId, R.layout.item_assign_list);
        adapter.setOnDialogCloseListener(new GetAssignListAdapter.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                dismiss();
            }
        });
        mAssignList.setAdapter(adapter);
    }

    /**
     * Dialog 接口
     */
    public interface OnDialogCloseListener {
        void onDialogClose();
    }
}
