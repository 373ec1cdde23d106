/*
 * Shows a modal list of choices under a title. The constructor stores the title, the choice
 * strings and a click listener. onCreate inflates the layout, adds one blue row per string and
 * then attaches a click handler to each row. Tapping a row passes the dialog, the row view, its
 * index and the matching string to the listener, while the close icon only dismisses. The listener
 * can be replaced later through the setter, and touching outside the dialog does not close it.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.UIUtils;

/**
 * 订单异常
 */
public class AbnormalDialog extends Dialog {
    private LinearLayout contentItem;
    private ImageView cancel;
    private String title;
    private String[] items;
    private DialogClickListener mDialogClickListener;
    private TextView tvTitle;

    public AbnormalDialog(Context context, String title, String[] items, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.items = items;
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initListener, because the row click handlers are attached to
        // the children that initData adds; in the reverse order the rows would get no listeners.
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The child index i is also used as an index into items, which holds as long as the
        // content container starts empty, so that child i is the TextView built from items[i].
        int childCount = contentItem.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                final int finalI = i;
                contentItem.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialogClickListener != null) {
                            mDialogClickListener.onDialogItemClick(AbnormalDialog.this, v, finalI, items[finalI]);
                        }
                    }
                });
            }
        }

    }

    private void initData() {
        tvTitle.setText(title);

        // A null or empty array adds no rows, leaving only the title and the close icon.
        if (items != null && items.length > 0) {
            // A single LayoutParams instance is shared by every row: full width, 42dp high, with a
            // 12dp gap above.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(42));
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = UIUtils.dip2px(12);
            for (String s : items) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(14);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.shape_item_blue_bg);
                textView.setText(s);
                textView.setGravity(Gravity.CENTER);
                contentItem.addView(textView, layoutParams);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_abnormal);
        contentItem = findViewById(R.id.content_item);
        cancel = findViewById(R.id.cancel);
        tvTitle = findViewById(R.id.title);
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public interface DialogClickListener {
        void onDialogItemClick(Dialog dialog, View view, int position, String name);
    }
}
