/*
 * Builds a dialog for entering a four-character code shown across four display cells. A hidden
 * EditText receives the keyboard input. A TextWatcher moves each typed character into a
 * StringBuilder, echoes it into the next cell, and then empties the field again. The delete key
 * removes the last character and blanks its cell. The confirm button passes the code and the
 * dialog to the listener only when exactly four characters are held. All of this state lives in
 * the Builder, and each create() replaces the collected code and the cell references with those of
 * the new layout.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;

public class VerificationCodeDailog extends Dialog {

    private static String TAG = "VerificationCodeDailog";

    public VerificationCodeDailog(Context context) {
        super(context);
    }

    public VerificationCodeDailog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the views and the typed code between callbacks; the dialog itself keeps no state.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private TextView et_code_dot1, et_code_dot2, et_code_dot3, et_code_dot4;
        private EditText et_code_hide;
        private LinearLayout ll_keyboard;
        /**
         * The collected code; the append loop in the watcher keeps it at four characters or fewer.
         */
        private StringBuilder builder;
        /**
         * Cell i always shows character i of builder.
         */
        private TextView[] edittexts;
        public VerificationCompleListener mListener;

        public void setVerificationCompleListener(VerificationCompleListener listener) {
            this.mListener = listener;
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the negative button listener
         */
        public Builder setNegativeButton(
                android.content.DialogInterface.OnClickListener listener) {
            // Must be called before create(), since create() only binds the cancel button when
            // this listener is non-null.
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public VerificationCodeDailog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final VerificationCodeDailog dialog = new VerificationCodeDailog(context, R.style.Dialog);
            // The layout must define every id looked up below, or the casts and listener calls
            // fail.
            View layout = inflater.inflate(R.layout.dlg_verification_code, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window dialogWindow = dialog.getWindow();
            // The window has no decor padding, full width and content height.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(p);

            // A fresh StringBuilder per create() starts each dialog with an empty code.
            builder = new StringBuilder();
            et_code_hide = layout.findViewById(R.id.et_code_hide);
            et_code_dot1 = layout.findViewById(R.id.et_code_dot1);
            et_code_dot2 = layout.findViewById(R.id.et_code_dot2);
            et_code_dot3 = layout.findViewById(R.id.et_code_dot3);
            et_code_dot4 = layout.findViewById(R.id.et_code_dot4);
            edittexts = new TextView[]{et_code_dot1, et_code_dot2, et_code_dot3, et_code_dot4};
            ll_keyboard = layout.findViewById(R.id.ll_keyboard);
            // The hidden field is the only input path; the four cells only display.
            et_code_hide.addTextChangedListener(mTextWatcher);
            et_code_hide.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of delete is handled, so one press removes one character;
                    // returning true consumes it.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                        delTextValue();
                        return true;
                    }
                    return false;
                }
            });

            // Tapping the keyboard area puts focus back on the hidden field and toggles the soft
            // keyboard, because the cells themselves take no input.
            ll_keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_code_hide.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            ((Button) layout.findViewById(R.id.btn_conform)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String string = builder.toString();
                    // Fewer than four characters are ignored silently, and the dialog stays open.
                    if (string.length() != 4) {
                        return;
                    }
                    if (mListener != null) {
                        // The listener receives the dialog so it can dismiss it; the keyboard is
                        // hidden afterwards either way.
                        mListener.onNumCompleted(dialog, string);
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(et_code_hide.getWindowToken(), 0);
                }
            });
            if (negativeButtonClickListener != null) {
                ((Button) layout.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * For example, "123" becomes "12" and cell index 2 is cleared; an empty code is left
         * alone.
         */
        private void delTextValue() {
            int length = builder.toString().length();
            if (length == 0) {
                return;
            }
            if (length > 0 && length <= 4) {
                builder.delete(length - 1, length);
                edittexts[length - 1].setText("");
            }
        }

        /**
         * Called after each single append, so valueSize is at least 1 and only the newest cell
         * changes; for example, "12" writes '2' into cell index 1.
         */
        private void setTextValue() {
            String string = builder.toString();
            int valueSize = string.length();
            if (valueSize <= 4) {
                edittexts[valueSize - 1].setText(string.charAt(valueSize - 1) + "");
            }
            // Reaching four characters hides the keyboard but does not notify the listener; that
            // waits for the confirm button.
            if (valueSize == 4) {
                Log.e(TAG, "验证密码");
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et_code_hide.getWindowToken(), 0);
            }
        }

        /**
         * Because the field is emptied after each change, each change holds only newly typed or
         * pasted text.
         */
        TextWatcher mTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                if (string.length() == 0) {
                    return;
                }
                // move typed input into the four code cells, then clear the hidden field
                for (int i = 0; i < string.length() && builder.length() < 4; i++) {
                    // Input beyond four characters is dropped; for example, pasting "123456" into
                    // an empty code keeps "1234".
                    builder.append(string.charAt(i));
                    setTextValue();
                }
                // Clearing the Editable fires afterTextChanged again with empty text, and the
                // length-0 check above ends that nested call.
                s.delete(0, s.length());
            }
        };

        /**
         * Called from the confirm button with the dialog and exactly four characters.
         */
        public interface VerificationCompleListener {
            void onNumCompleted(DialogInterface dialog, String inputText);
        }
    }
}
