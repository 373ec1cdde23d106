/*
 * Shows a modal dialog that collects a reason before an order is force-completed: either a fixed
 * preset reason or free text typed into a multi-line box. onCreate inflates the layout, fills the
 * title and tips, selects the preset option with typing disabled, and then wires the buttons,
 * radio group and character counter, in that order. The confirm button resolves the reason from
 * the selected option and hands it to DialogClickListener, which then decides when to dismiss.
 * Touching outside a focused text box hides the keyboard.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.LogOut;

public class ForceCompleteDialog extends Dialog {

    private TextView btnEnsure;
    private TextView btnCancel;
    private TextView tvTips,textNum,tvTitle;
    private EditText edt;
    private RadioButton rb1,rb0;
    private RadioGroup rg;
    private RelativeLayout rvInputBg;

    /**
     * Callbacks receive the dialog itself, so the caller decides when to dismiss it; when no
     * listener is set, each button just dismisses.
     */
    public interface DialogClickListener{
        void onConfirmClick(Dialog dialog,String reason);
        void onCancelClick(Dialog dialog);
    }

    private DialogClickListener mDialogClickListener;
    private String title;
    private String tips;


    /**
     * A null or empty title or tips keeps the text the layout already shows, because initData only
     * overwrites non-empty values.
     */
    public ForceCompleteDialog(Context context,String title,String tips, DialogClickListener
            listener) {
        super(context, R.style.MyDialog);
        this.title=title;
        this.tips=tips;
        mDialogClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run after initView because it writes to the looked-up views. It must also
        // run before initListener, so checking rb0 there does not reach the radio listener, which
        // is why initData disables input itself.
        initView();
        initData();
        initListener();
        // Touches outside the window do not close it; only the buttons or the back key do.
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(ForceCompleteDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // rb0 maps to the fixed string resource; otherwise the trimmed box text is used,
                // so a box holding only spaces counts as empty.
                String content=rb0.isChecked()?getContext().getString(R.string.rider_has_completed_order):edt.getText().toString().trim();

                // An empty reason shows a toast and leaves the dialog open without calling the
                // listener.
                if(TextUtils.isEmpty(content)){
                    LogOut.showToast(getContext(),R.string.input_reason_pls);
                    return;
                }
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmClick(ForceCompleteDialog.this,content);
                } else {
                    dismiss();
                }
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==rb0.getId()){
                    // TYPE_NULL stops the box from raising a keyboard while the preset reason is
                    // chosen; the background selector state is cleared to match.
                    edt.setInputType(InputType.TYPE_NULL);
                    rvInputBg.setSelected(false);
                }else if(i==rb1.getId()){
                    // Turns text entry back on as multi-line input that wraps instead of scrolling
                    // sideways, and marks the background selected.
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
                // Writes the current length into the input_num format string; for example, 12
                // typed characters formats 12 into it, and empty text formats 0.
                textNum.setText(String.format(getContext().getString(R.string.input_num),TextUtils.isEmpty(charSequence)?0:charSequence.length()));
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void initData() {
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        if(!TextUtils.isEmpty(tips)){
            tvTips.setText(tips);
        }
        rb0.setChecked(true);
        edt.setInputType(InputType.TYPE_NULL);
        textNum.setText(String.format(getContext().getString(R.string.input_num),0));
    }

    private void initView() {
        setContentView(R.layout.dialog_force_complete);
        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        textNum=findViewById(R.id.text_num);
        edt=findViewById(R.id.edt);
        rb1=findViewById(R.id.rb_1);
        rb0=findViewById(R.id.rb_0);
        rg=findViewById(R.id.rg);
        tvTitle=findViewById(R.id.title);
        rvInputBg=findViewById(R.id.rv_input_bg);
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    /**
     * 点击空白处关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // Acts only on ACTION_DOWN, and only when the focused view is an EditText and the
            // touch lies outside it. The event is still dispatched afterwards, so the tapped view
            // receives it.
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view);
                // Clearing focus keeps the box from staying focused once the keyboard is gone.
                view.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View currentFocus) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service is unavailable, the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Compares the touch point with the box's window location and size; edges count as outside
     * because the checks are strict. For a box at (40, 200) sized 300 by 100, a touch at (100,
     * 250) keeps the keyboard and (100, 320) hides it. A null or non-EditText view returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


}
