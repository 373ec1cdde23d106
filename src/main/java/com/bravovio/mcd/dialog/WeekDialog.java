/*
 * Bottom-anchored, full-width dialog that lists WeekBean items in a vertical RecyclerView through
 * DialogWeekAdapter. The confirm button hands the adapter's kept selection to the listener and
 * closes. If nothing is kept, it shows a toast asking the user to pick a date and leaves the
 * dialog open. A tap on the view with id "view" closes the dialog without a callback.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.DialogWeekAdapter;
import com.bravovio.mcd.bean.WeekBean;
import com.bravovio.mcd.util.LogOut;

import java.util.List;

public class WeekDialog extends Dialog {
    private Context context;
    private RecyclerView mRecyclerView;
    private TextView btnAgree;
    private View view;
    private DialogWeekAdapter adapter;
    private List<WeekBean> list;
    private onWeekClickListener onWeekClickListener;


    /**
     * The list is handed to the adapter as given when the view is built; the listener may be null.
     */
    public WeekDialog(Context context, List<WeekBean>list,  onWeekClickListener action) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.list = list;
        onWeekClickListener = action;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must follow initView, because it attaches listeners to btnAgree and view, which initView
        // looks up.
        initListener();
        this.setCanceledOnTouchOutside(false);
        //获取对话框的window和属性
        Window window = getWindow();
        //设置对话框的显示位置
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // Full screen width; height wraps the list and buttons.
            attributes.width = -1;
            attributes.height = -2;
            window.setAttributes(attributes);
        }
    }

    private void initView() {
        setContentView(R.layout.dlg_week);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        btnAgree = (TextView) findViewById(R.id.btb_agree);
        view = findViewById(R.id.view);

        mRecyclerView.setHasFixedSize(true);
        // A LinearLayoutManager with the default vertical orientation stacks the week items one
        // per row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DialogWeekAdapter(context, list);
        mRecyclerView.setAdapter(adapter);
    }


    private void initListener() {
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // A null keep list and an empty keep list both fall to the toast branch, and
                    // the dialog stays open for another try.
                    if (adapter.getKeepList() != null && adapter.getKeepList().size() > 0) {
                        if (onWeekClickListener != null) {
                            onWeekClickListener.onActionClick(adapter.getKeepList());
                        }
                        // Dismisses after a non-empty selection even when no listener was
                        // supplied.
                        dismiss();
                    } else {
                        LogOut.showToast(context, "请选择一个日期");
                    }
                }
            }
        });

        // Closes without calling the listener, so the caller gets no selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface onWeekClickListener {
        void onActionClick(List<WeekBean> list);
    }



}
