/*
 * Builds alert-style dialogs from a layout chosen by the caller. The Builder collects a title, a
 * message (plain string or styled Spanned) and up to two button labels with listeners. create then
 * inflates the layout and fills whichever of the title, message, positiveButton and negativeButton
 * views it contains; views absent from the layout are skipped, so layouts lacking some of them
 * still work. The window is full width with wrapped height and no decor padding. Button listeners
 * receive the dialog and the standard BUTTON_POSITIVE or BUTTON_NEGATIVE code, and the dialog is
 * only dismissed if the listener does it.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.StringUtils;

/**
 * 通用提示框：标题、内容和最多两个按钮，布局由 Builder.create(layoutRes) 指定。
 */
public class CustomDialog extends Dialog {

    /**
     * theme is a style resource id; the Builder always passes R.style.Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * Styled alternative to message, shown only when message is blank.
         */
        private Spanned message2;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string resource at call time, so the context must already be usable.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage2(Spanned message2) {
            this.message2 = message2;
            return this;
        }

        /**
         * Resource-id form of the positive button label; the label is resolved immediately.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            return create(R.layout.dlg_custom_ordersystem);
        }

        public CustomDialog create(int layoutRid) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Inflated with no parent, so the root's own layout params are dropped; the window
            // attributes below decide the size instead.
            View layout = inflater.inflate(layoutRid, null);
            Window window = dialog.getWindow();
            // Removing decor padding lets the MATCH_PARENT width reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            TextView titleView = layout.findViewById(R.id.title);
            // When no title was set, the title view keeps whatever visibility the layout gives it.
            if (titleView != null && title != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            TextView messageView = layout.findViewById(R.id.message);
            if (messageView != null) {
                // A non-blank message wins over message2, e.g. message null with message2 set
                // shows message2; with both unset the view keeps its layout visibility.
                if (!StringUtils.isBlank(message)) {
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                } else if (message2 != null) {
                    messageView.setText(message2);
                    messageView.setVisibility(View.VISIBLE);
                }
            }
            Button positiveButton = layout.findViewById(R.id.positiveButton);
            if (positiveButton != null) {
                if (positiveButtonText != null) {
                    positiveButton.setText(positiveButtonText);
                    positiveButton.setVisibility(View.VISIBLE);
                    // Without a listener the button is shown but tapping it does nothing, and the
                    // dialog stays open.
                    if (positiveButtonClickListener != null) {
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hands over the dialog so the listener can dismiss it.
                                positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                } else {
                    // Hidden when no positive label was set.
                    positiveButton.setVisibility(View.GONE);
                }
            }
            Button negativeButton = layout.findViewById(R.id.negativeButton);
            if (negativeButton != null) {
                if (negativeButtonText != null) {
                    negativeButton.setText(negativeButtonText);
                    negativeButton.setVisibility(View.VISIBLE);
                    if (negativeButtonClickListener != null) {
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
                    }
                } else {
                    // Hidden when no negative label was set, e.g. a one-button dialog built with
                    // setPositiveButton only.
                    negativeButton.setVisibility(View.GONE);
                }
            }
            // Content is set after every view is filled; the caller still has to show the returned
            // dialog.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
