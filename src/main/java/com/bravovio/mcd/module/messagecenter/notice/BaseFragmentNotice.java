/*
 * Base fragment whose onRefreshData hook does nothing until a subclass overrides it.
 */
package com.bravovio.mcd.module.messagecenter.notice;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.bean.NoticeBean;

public class BaseFragmentNotice extends Fragment {

    public void onRefreshData(NoticeBean bean) {
    }

}
