/*
 * Shows download progress for a named version in a dialog that does not close on an outside touch;
 * callers push percentages through updateProgress.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravovio.mcd.R;

public class PercentDialog extends Dialog {
    private String downloadVersion;
    private TextView tvTitle;
    private ProgressBar pb;

    public PercentDialog(Context context, String downloadVersion) {
        super(context, R.style.MyDialog);
        this.downloadVersion = downloadVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        tvTitle.setText(String.format(getContext().getString(R.string.download_title), downloadVersion));
        // With a maximum of 100, updateProgress values read directly as percent; for example, 42
        // fills 42% of the bar.
        pb.setMax(100);
    }

    private void initView() {
        setContentView(R.layout.dialog_percent);
        tvTitle = findViewById(R.id.tv_title);
        pb = findViewById(R.id.pb);
    }

    public void updateProgress(int percent) {
        // pb stays null until onCreate runs, so progress sent before the first show() is dropped
        // instead of throwing.
        if (pb != null) {
            pb.setProgress(percent);
        }
    }
}
