/*
 * Collects a tip amount. The text field is kept to a decimal with at most one digit after the
 * point, and the OK button parses the text and hands the float to the listener only when it is at
 * least 1. When a listener is set, Cancel and OK both route to it and it decides whether to
 * dismiss. With no listener, both buttons simply close the dialog.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.LogOut;

public class AddTipDialog extends Dialog {
    private TextView btnOk, btnCancel;
    private EditText editText;
    private DialogClickListener mDialogClickListener;
    private TextView title1;


    public AddTipDialog(Context context, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.mDialogClickListener = mDialogClickListener;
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
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText below fires this watcher again on the corrected text, so every rule
                // must leave text that it will not change a second time.
                if (!TextUtils.isEmpty(s)) {
                    // 最多保留一位小数
                    if (s.toString().contains(".")) {
                        // The digits after the point are counted as length − 1 − index of '.'. For
                        // "12.34" that is 5 − 1 − 2 = 2, which is more than 1, so the text is cut
                        // to index + 2 characters, giving "12.3".
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            CharSequence cut = s.toString().subSequence(0, s.toString().indexOf(".") + 1 + 1);
                            editText.setText(cut);
                            editText.setSelection(cut.length());
                        }
                    }
                    // A lone "." becomes "0." with the cursor placed after the point.
                    if (s.toString().trim().substring(0).equals(".")) {
                        editText.setText("0" + s);
                        editText.setSelection(2);
                    }
                    // A leading zero may only be followed by a point, so "05" is reset to "0"
                    // while "0.5" is kept.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            editText.setText(s.subSequence(0, 1));
                            editText.setSelection(1);
                            return;
                        }
                    }
                }
            }

        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(AddTipDialog.this);
                } else {
                    dismiss();

                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    String s = editText.getText().toString().trim();
                    // Empty input shows a prompt and leaves the dialog open.
                    if (TextUtils.isEmpty(s)) {
                        LogOut.showToast(getContext(), R.string.pls_input_tip);
                        return;
                    }
                    // Values below 1, such as "0.5", show the minimum-tip message and leave the
                    // dialog open without calling the listener.
                    if (Float.parseFloat(s) < 1) {
                        LogOut.showToast(getContext(), R.string.min_tip);
                        return;
                    }

                    mDialogClickListener.onOkClick(AddTipDialog.this, Float.parseFloat(s));

                } else {
                    dismiss();

                }
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        setContentView(R.layout.dialog_add_tip);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        editText = findViewById(R.id.tip_edit_text);
        title1 = findViewById(R.id.title);
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public interface DialogClickListener {
        void onCancelClick(Dialog dialog);

        void onOkClick(Dialog dialog, float number);


    }
}
