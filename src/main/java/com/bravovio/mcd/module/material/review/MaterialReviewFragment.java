/*
 * Runs one review round on top of BaseMaterialListFragment's list. A row tap fetches that
 * application's detail, showDetailDialog renders it, and for a pending application the pass or
 * reject button calls postAudit, whose success reloads the list. mContext, loadingDialog,
 * mListView and applicationList are fields shared with the base class, and onCreateView fills the
 * first two before any request can be sent. getApplyDetail closes loadingDialog in both of its
 * callbacks, while postAudit hands it to ActionCallback.
 */
package com.bravovio.mcd.module.material.review;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.MaterialApplicationBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.module.material.requisition.BaseMaterialListFragment;
import com.bravovio.mcd.net.util.ActionCallback;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物料审核：待本人审批的物料申请，点开查看明细后通过或驳回。
 */
public class MaterialReviewFragment extends BaseMaterialListFragment {
    private static final String TAG = "MaterialReviewFragment";
    /**
     * status of an application and of MATERIAL_AUDIT: 0 待审核, 1 通过, 2 驳回.
     */
    private static final int STATUS_PENDING = 0;
    private static final int STATUS_APPROVED = 1;
    private static final int STATUS_REJECTED = 2;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_material_review, container, false);
        // Assigned here, before the list is set up and loaded, because getApplyDetail and
        // postAudit both use mContext and loadingDialog.
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initApplicationList(mView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes applicationList, so that list must hold the rows in adapter
                // order; only the application's id is passed on, and the detail is fetched fresh
                // from the server.
                getApplyDetail(applicationList.get(position).getId());
            }
        });

        // First load of the list when the view is made; postAudit triggers the later reloads.
        getApplicationList();
        return mView;
    }

    @Override
    protected int getListType() {
        return LIST_TYPE_REVIEW;
    }

    //申请明细
    private void getApplyDetail(int id) {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        HttpUtil.post(mContext, HttpURL.MATERIAL_APPLY_DETAIL, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                // Loading is closed before this check so the spinner goes away even if the
                // fragment was detached in the meantime; showDetailDialog calls getString, which
                // needs an attached fragment.
                if (!isAdded()) {
                    return;
                }
                try {
                    ResultNewBean<MaterialApplicationBean> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<MaterialApplicationBean>>() {
                            }.getType());
                    // A response without data shows nothing and gives no message.
                    if (bean.getData() != null) {
                        showDetailDialog(bean.getData());
                    }
                } catch (Exception e) {
                    // Malformed JSON or a Gson type mismatch ends here with a toast instead of a
                    // dialog.
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    private void showDetailDialog(final MaterialApplicationBean bean) {
        StringBuilder message = new StringBuilder();
        // A missing applicant name or number prints as empty text rather than the word null.
        message.append(getString(R.string.material_applicant,
                bean.getApplicantName() == null ? "" : bean.getApplicantName(),
                bean.getApplicantNumber() == null ? "" : bean.getApplicantNumber())).append("\n");
        // applyType 0 reads as requisition; any other value, for example 1, reads as scrap.
        message.append(getString(bean.getApplyType() == 0 ? R.string.material_requisition : R.string.application_scrap)).append("\n");
        message.append(DateFormatUtil.stampToDate(bean.getCreateTime())).append("\n");
        message.append(getMaterialsText(bean));

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(getString(R.string.material_review));
        builder.setMessage(message.toString());
        // Only a pending application gets pass and reject. One already approved or rejected,
        // status 1 or 2, shows a single confirm button that only closes the dialog.
        if (bean.getStatus() == STATUS_PENDING) {
            builder.setPositiveButton(getString(R.string.material_audit_pass), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    postAudit(bean.getId(), STATUS_APPROVED);
                }
            });
            builder.setNegativeButton(getString(R.string.material_audit_reject), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    postAudit(bean.getId(), STATUS_REJECTED);
                }
            });
        } else {
            builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create(R.layout.dlg_custom_ordersystem).show();
    }

    //审批
    private void postAudit(int id, int status) {
        // Sends the application id with status 1 or 2. ActionCallback gets loadingDialog and the
        // network_finish toast, and its onDone reloads the list so the reviewed row shows its new
        // status.
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("status", status);
        HttpUtil.post(mContext, HttpURL.MATERIAL_AUDIT, JsonUitls.parameters(mContext, map), new ActionCallback(mContext, loadingDialog, R.string.network_finish) {
            @Override
            public void onDone() {
                getApplicationList();
            }
        });
    }
}
