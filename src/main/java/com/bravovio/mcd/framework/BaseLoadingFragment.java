/*
 * Base fragment holding an optional loading dialog that it closes when the fragment's view is
 * destroyed, so a dialog left open by an unfinished request does not outlive the page.
 */
package com.bravovio.mcd.framework;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.dialog.LoadingProgressDialog;

/**
 * 请求时显示加载框的页面：子类在 onCreateView 里设置 mContext 和 loadingDialog；页面销毁时关闭加载框。
 */
public abstract class BaseLoadingFragment extends Fragment {
    protected Context mContext;
    protected LoadingProgressDialog loadingDialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
