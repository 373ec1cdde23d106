/*
 * Prompt dialog with an optional title, content text, and action and cancel views. The setters
 * only store values that onCreate applies, so they must be called before the dialog is first
 * shown. Empty title, action or cancel strings leave the layout's own text and visibility in
 * place, and type 2 hides the cancel view and its divider line. Taps are only forwarded to the
 * onItemClickListener; the dialog never dismisses itself, and touches outside do not close it.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravovio.mcd.R;

/**
 * 带标题的提示框：标题（设置了才显示）、内容、确认按钮和取消按钮。
 * type 为 2 时只有确认按钮。
 */
public class NoticeTitleDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvAction;
    private TextView tvCancel;
    private View vLine;
    private String title;
    private String content;
    private String action;
    private String cancel;
    /**
     * Defaults to 0; only the value 2 changes the layout.
     */
    private int type;
    private onItemClickListener onItemClickListener;

    public NoticeTitleDialog(Context context, String content) {
        super(context, R.style.Dialog);
        this.content = content;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores text for the layout's own title view; because it takes a String, String arguments
     * bind here rather than to Dialog's setTitle(CharSequence).
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    /**
     * @param type 1：确认和取消两个按钮；2：只有确认按钮
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice_title);
        setCanceledOnTouchOutside(false);
        // View lookup must come before initData and initListener, which both use the looked-up
        // views.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvAction = findViewById(R.id.tv_action);
        tvCancel = findViewById(R.id.tv_cancel);
        vLine = findViewById(R.id.v_line);
    }

    private void initData() {
        // The title view keeps its layout visibility unless a non-empty title was given.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvContent.setText(content);
        if (!TextUtils.isEmpty(action)) {
            tvAction.setText(action);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
        }
        // Any other type, including the default 0, keeps both buttons and the divider.
        if (type == 2) {
            tvCancel.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the dialog stays open.
                if (onItemClickListener != null) {
                    onItemClickListener.onActionClick();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick();
                }
            }
        });
    }

    public interface onItemClickListener {
        void onActionClick();

        void onCancelClick();
    }
}
