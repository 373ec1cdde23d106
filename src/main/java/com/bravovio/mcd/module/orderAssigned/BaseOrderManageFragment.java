/*
 * Runs order actions for the order-manage pages and ties each one to a reload: postAction shows
 * loadingDialog, posts the parameters and, on success, calls the subclass's reload. Force complete
 * goes from ForceCompleteDialog with a reason to postForceComplete and then postAction. A transfer
 * goes from getBindCompany to the company list dialog, then showConfirmDialog,
 * postAssignExtCompany and postAction, with the order id carried through each dialog's closures.
 * showConfirmDialog is also open to subclasses for their own yes/no prompts.
 */
package com.bravovio.mcd.module.orderAssigned;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.DistributionCompanyAdapter;
import com.bravovio.mcd.bean.DistributionCompanyBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.ForceCompleteDialog;
import com.bravovio.mcd.framework.BaseLoadingFragment;
import com.bravovio.mcd.net.util.ActionCallback;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单管理各页（订单指派、转单订单、超时订单）共用：确认框、强制完成、转单给配送公司，
 * 以及操作成功后提示并重新加载列表。子类在 onCreateView 里设置 mContext 和 loadingDialog。
 */
public abstract class BaseOrderManageFragment extends BaseLoadingFragment {
    /**
     * 操作成功后重新加载列表
     */
    protected abstract void reload();

    /**
     * 操作请求：成功时提示 toastRes 并重新加载列表
     */
    protected void postAction(String url, Object params, int toastRes) {
        // The spinner goes up before the post and is handed to ActionCallback together with the
        // success toast.
        loadingDialog.show();
        // params can be any object; JsonUitls.parameters turns it into the request body, and in
        // this class it is always a map.
        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, params), new ActionCallback(mContext, loadingDialog, toastRes) {
            @Override
            public void onDone() {
                // Runs only on success, so a failed action leaves the list as it was.
                reload();
            }
        });
    }

    /**
     * onConfirm runs only on yes, after the dialog is closed; no just closes the dialog.
     */
    protected void showConfirmDialog(String message, final Runnable onConfirm) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(getString(R.string.confirm_tips));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onConfirm.run();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(R.layout.dlg_custom_ordersystem).show();
    }

    /**
     * orderId is final so the dialog's listener can pass it to postForceComplete along with the
     * reason typed in.
     */
    protected void showForceCompleteDialog(final int orderId) {
        new ForceCompleteDialog(mContext, getString(R.string.force_complete), getString(R.string.force_complete_tips),
                new ForceCompleteDialog.DialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String reason) {
                        dialog.dismiss();
                        postForceComplete(orderId, reason);
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //强制完成
    private void postForceComplete(int orderId, String reason) {
        // The endpoint takes a list of ids, so the single order is wrapped: order 42 with reason r
        // sends orderIds [42] and reason r.
        List<Integer> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        Map<String, Object> map = new HashMap<>();
        map.put("orderIds", orderIds);
        map.put("reason", reason);
        postAction(HttpURL.FORCE_COMPLETE_ORDERS, map, R.string.network_finish);
    }

    //获取门店绑定的配送公司，选定后确认转单
    protected void getBindCompany(final int orderId, int storeId) {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        HttpUtil.post(mContext, HttpURL.GET_BIND_COMPANY, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The spinner is closed before parsing, so it also goes away on a parse failure.
                dismissLoading();
                try {
                    ResultNewBean<List<DistributionCompanyBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<DistributionCompanyBean>>>() {
                            }.getType());
                    List<DistributionCompanyBean> companies = bean.getData();
                    // Null or empty data means there is no company to transfer to, shown as a
                    // toast instead of an empty list.
                    if (companies == null || companies.isEmpty()) {
                        LogOut.showToast(mContext, R.string.no_distribution_company);
                    } else {
                        showCompanyDialog(orderId, companies);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a type mismatch ends in a toast.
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

    private void showCompanyDialog(final int orderId, List<DistributionCompanyBean> companies) {
        // A plain Dialog in MyDialog style that holds the company list and a cancel button.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        // No parent is given, since the view becomes the dialog's content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_distribution_company, null);
        ListView lvCompany = view.findViewById(R.id.lv_company);
        DistributionCompanyAdapter companyAdapter = new DistributionCompanyAdapter(companies);
        companyAdapter.setItemClickListener(new DistributionCompanyAdapter.ItemClickListener() {
            @Override
            public void onItemRedeployClickListener(final DistributionCompanyBean distributionCompanyBean) {
                // The list closes before the confirm prompt, so answering no ends the transfer
                // without reopening the list.
                dialog.dismiss();
                showConfirmDialog(getString(R.string.whether_redeploy), new Runnable() {
                    @Override
                    public void run() {
                        // The chosen company's id is sent with the order id carried from
                        // getBindCompany.
                        postAssignExtCompany(orderId, distributionCompanyBean.getCompanyId());
                    }
                });
            }
        });
        lvCompany.setAdapter(companyAdapter);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    //转单给配送公司
    private void postAssignExtCompany(int orderId, int companyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("companyId", companyId);
        // Success shows turn_single_successful and reloads the list.
        postAction(HttpURL.ASSIGN_ORDER_EXTCOMPANY, map, R.string.turn_single_successful);
    }
}
