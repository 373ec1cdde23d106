/*
 * A dialog with a title, one text field and OK and Cancel buttons that reports the trimmed input
 * to a DialogClickListener. The constructors only store the title, hint, listener, optional input
 * type and empty-check flag; onCreate then inflates the views, applies those values and wires the
 * buttons, so they must be set before the dialog is first shown. When a listener is present
 * neither button closes the dialog, leaving that to the listener; without one both buttons simply
 * dismiss.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;

public class StoreSearchDialog extends Dialog {

    private TextView btnOk;
    private TextView btnCancel;
    private EditText editText;
    private TextView title1;
    /**
     * False by default, so OK with blank input shows the hint as a toast instead of calling
     * onOkClick.
     */
    private boolean noCheckEmpty;

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    private DialogClickListener mDialogClickListener;
    /**
     * Null unless a constructor receives an input type; null makes initView apply the UIUtils
     * setup instead.
     */
    private Integer INPUT_TYPE;
    private String title;
    private String inputHint;

    public StoreSearchDialog(Context context, String title, String inputHint, DialogClickListener dialogClickListener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.inputHint = inputHint;
        this.mDialogClickListener = dialogClickListener;
    }

    public StoreSearchDialog(Context context, String title, String inputHint, int inputType, DialogClickListener dialogClickListener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.inputHint = inputHint;
        this.mDialogClickListener = dialogClickListener;
        this.INPUT_TYPE = inputType;
    }

    public StoreSearchDialog(Context context, String title, String inputHint, boolean noCheckEmpty, int inputType, DialogClickListener dialogClickListener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.inputHint = inputHint;
        this.mDialogClickListener = dialogClickListener;
        this.INPUT_TYPE = inputType;
        this.noCheckEmpty = noCheckEmpty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initData();

        initListener();

        // Outside taps do not close the dialog; back still cancels because cancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        // An empty title or hint leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            title1.setText(title);
        }
        if (!TextUtils.isEmpty(inputHint)) {
            editText.setHint(inputHint);
        }
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(StoreSearchDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // Input is trimmed, so a field holding only spaces becomes "" and counts as
                    // empty.
                    String contetn = editText.getText().toString().trim();
                    if (!noCheckEmpty && TextUtils.isEmpty(contetn)) {
                        LogOut.showToast(getContext(), "" + inputHint);
                    } else {
                        // The dialog stays open here; the listener decides whether to dismiss it.
                        mDialogClickListener.onOkClick(StoreSearchDialog.this, contetn);
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.dialog_store_search);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        editText = (EditText) findViewById(R.id.store_edit_text);
        title1 = (TextView) findViewById(R.id.title);
        if (INPUT_TYPE != null) {
            editText.setInputType(INPUT_TYPE);
        } else {
            UIUtils.setEditTextInputSpeChat(editText);
        }

    }

    public interface DialogClickListener {
        void onOkClick(Dialog dialog, String content);

        /**
         * Called instead of dismissing when a listener is set, so the implementation must close
         * the dialog itself.
         */
        void onCancelClick(Dialog dialog);
    }
}
