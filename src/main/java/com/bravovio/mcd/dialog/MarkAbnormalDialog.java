/*
 * Shows a modal dialog for marking an order abnormal: the caller's reason strings become radio
 * buttons, next to an option rb0 whose reason is typed into a text box. initView inflates one
 * radio button per reason, initData checks the first group child with typing disabled, and
 * initListener wires the buttons, the group and the character counter. Confirm passes the chosen
 * or typed reason to DialogClickListener, which then decides when to dismiss.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.LogOut;

import java.util.List;

public class MarkAbnormalDialog extends Dialog {

    private TextView btnEnsure;
    private TextView btnCancel;
    private TextView tvTips,textNum,tvTitle;
    private EditText edt;
    private RadioButton rb0;
    private RadioGroup rg;
    private RelativeLayout rvInputBg;

    public interface DialogClickListener{
        void onConfirmClick(Dialog dialog,String reason);
        void onCancelClick(Dialog dialog);
    }
    private DialogClickListener mDialogClickListener;
    /**
     * Reason texts shown as radio options; a null or empty list adds none.
     */
    private List<String> reasonStr;


    public MarkAbnormalDialog(Context context,List<String> reasonStr, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.reasonStr=reasonStr;
        mDialogClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Touches outside the window do not close it.
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(MarkAbnormalDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With rb0 checked, the trimmed typed text is the reason. Otherwise the text of
                // whichever button the group reports as checked is used, so preset reasons are
                // sent exactly as given.
                String content=rb0.isChecked()?edt.getText().toString().trim():((RadioButton)findViewById(rg.getCheckedRadioButtonId())).getText().toString();

                // Empty typed text, or an empty preset string, shows a toast and keeps the dialog
                // open.
                if(TextUtils.isEmpty(content)){
                    LogOut.showToast(getContext(),R.string.input_orther_reason_pls);
                    return;
                }

                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmClick(MarkAbnormalDialog.this,content);
                } else {
                    dismiss();
                }
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any option other than rb0 disables typing, clears the background state and hides
                // the keyboard; HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
                // explicitly.
                if(i!=rb0.getId()){
                    edt.setInputType(InputType.TYPE_NULL);
                    rvInputBg.setSelected(false);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软件盘
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }else{
                    // Choosing rb0 turns on wrapping multi-line entry and marks the background
                    // selected.
                    edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    edt.setSingleLine(false);
                    edt.setHorizontallyScrolling(false);
                    rvInputBg.setSelected(true);

                }
            }
        });

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Updates the counter through the input_num_30 format; for example, 7 characters
                // formats 7 into it.
                textNum.setText(String.format(getContext().getString(R.string.input_num_30),TextUtils.isEmpty(charSequence)?0:charSequence.length()));
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void initData() {
        ((RadioButton)rg.getChildAt(0)).setChecked(true);
        edt.setInputType(InputType.TYPE_NULL);
        textNum.setText(String.format(getContext().getString(R.string.input_num_30),0));
    }

    private void initView() {
        setContentView(R.layout.dialog_mark_abnormal);
        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        textNum=findViewById(R.id.text_num);
        edt=findViewById(R.id.edt);
        rb0=findViewById(R.id.rb_0);
        rg=findViewById(R.id.rg);
        tvTitle=findViewById(R.id.title);
        rvInputBg=findViewById(R.id.rv_input_bg);


        if(reasonStr!=null&&!reasonStr.isEmpty()){
            for (int i = 0; i < reasonStr.size(); i++) {
                // Inflated with the group as parent but not attached, so the group's layout params
                // apply. addView then inserts it at position i, which keeps the reasons in list
                // order ahead of the layout's own children.
                RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton, rg, false);
                radioButton.setText(reasonStr.get(i));
                rg.addView(radioButton, i);
            }
        }

    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }


}
