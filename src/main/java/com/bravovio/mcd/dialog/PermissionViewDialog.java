/*
 * Lists role permissions as a flat column of text rows in the order given. Root entries (pid 0)
 * and child entries use different row layouts. The ensure button only dismisses the dialog.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.RolePermissionBean;

import java.util.List;

public class PermissionViewDialog extends Dialog {
    private TextView btnEnsure;
    private LinearLayout contentGroup;
    private List<RolePermissionBean.Permission> data;

    public PermissionViewDialog(Context context, List<RolePermissionBean.Permission> data) {
        super(context, R.style.MyDialog);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initData() {
        // Rows are added in list order with no sorting or grouping. A child appears under its
        // parent only if the list already places it there.
        if (data != null && !data.isEmpty()) {
            for (RolePermissionBean.Permission permission : data) {
                TextView textView;
                if (permission.getPid() == 0) {//根目录
                    // The row is inflated against contentGroup with attachToRoot false, so it
                    // takes layout params from that parent; addView below attaches it once.
                    textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv_parent, contentGroup, false);
                    textView.setText(permission.getName());
                } else {//次级目录
                    textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv_child, contentGroup, false);
                    // Child rows get a dash prefix; for example, the name Edit becomes "- Edit".
                    textView.setText("- " + permission.getName());
                }
                contentGroup.addView(textView);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_permisson_view);
        btnEnsure = findViewById(R.id.btn_ensure);
        contentGroup = findViewById(R.id.content_group);
    }
}
