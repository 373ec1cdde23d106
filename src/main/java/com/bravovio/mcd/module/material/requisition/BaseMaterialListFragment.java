/*
 * Base class for the material application list screens: a pull-to-refresh ListView of applications
 * loaded from LIST_MATERIAL, where the subclass chooses which list through getListType.
 * initApplicationList must run on the inflated view before getApplicationList, because the
 * request's callbacks use springView and tvEmpty, and the adapter reads applicationList, which
 * each successful response replaces wholesale. A RESULT_OK for the list-refresh request code
 * reloads the list, and bindApplication with getMaterialsText turns each application into a row of
 * labels.
 */
package com.bravovio.mcd.module.material.requisition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.MaterialApplicationBean;
import com.bravovio.mcd.bean.MaterialApplicationListBean;
import com.bravovio.mcd.bean.request.MaterialListBean;
import com.bravovio.mcd.framework.BaseLoadingFragment;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物料申请列表页（物料申领：本人的申请；物料审核：待本人审批）共用：下拉刷新的申请列表，
 * 以及带回 RESULT_OK 时重新加载。子类在 onCreateView 里设置 mContext、loadingDialog 并调用 initApplicationList。
 */
public abstract class BaseMaterialListFragment extends BaseLoadingFragment {
    /**
     * listType of LIST_MATERIAL: 1 本人的申请, 2 待本人审批.
     */
    public static final int LIST_TYPE_MINE = 1;
    public static final int LIST_TYPE_REVIEW = 2;
    /**
     * applyType values, sent with a new application and read back when the rows are shown.
     */
    protected static final int APPLY_TYPE_REQUISITION = 0;
    protected static final int APPLY_TYPE_SCRAP = 1;

    /**
     * Protected so subclasses can reach the list view and the loaded applications.
     */
    protected ListView mListView;
    private SpringView springView;
    private TextView tvEmpty;
    protected List<MaterialApplicationBean> applicationList = new ArrayList<>();
    private ApplicationAdapter applicationAdapter;

    /**
     * 本页加载的 listType（LIST_TYPE_MINE 或 LIST_TYPE_REVIEW）
     */
    protected abstract int getListType();

    /**
     * 申请列表（spring_view、list_view、tv_empty），下拉刷新重新加载
     */
    protected void initApplicationList(View view) {
        springView = view.findViewById(R.id.spring_view);
        mListView = view.findViewById(R.id.list_view);
        tvEmpty = view.findViewById(R.id.tv_empty);

        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getApplicationList();
            }

            @Override
            public void onLoadmore() {
                // The list is loaded in a single request with no paging, so load-more just closes
                // the footer.
                springView.onFinishFreshAndLoad();
            }
        });

        applicationAdapter = new ApplicationAdapter();
        mListView.setAdapter(applicationAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the list-refresh request code with RESULT_OK triggers a reload; cancelled or other
        // results leave the list unchanged.
        if (requestCode == MainNavigationActivity.REQUEST_CODE_MATERIAL_LIST_REFRESH && resultCode == Activity.RESULT_OK) {
            getApplicationList();
        }
    }

    //申请列表
    protected void getApplicationList() {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        // listType decides which applications come back: the user's own, or those waiting for the
        // user's approval.
        map.put("listType", getListType());
        HttpUtil.post(mContext, HttpURL.LIST_MATERIAL, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                springView.onFinishFreshAndLoad();
                try {
                    MaterialApplicationListBean bean = new Gson().fromJson(response.toString(), MaterialApplicationListBean.class);
                    // Cleared only after parsing succeeds, so a failed parse keeps the old rows on
                    // screen.
                    applicationList.clear();
                    if (bean.getData() != null) {
                        applicationList.addAll(bean.getData());
                    }
                    applicationAdapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(applicationList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * One row of the list: apply type, status, time, people and the materials asked for.
     */
    private static void bindApplication(View view, MaterialApplicationBean bean) {
        Context context = view.getContext();
        ((TextView) view.findViewById(R.id.tv_apply_type)).setText(
                bean.getApplyType() == APPLY_TYPE_REQUISITION ? R.string.material_requisition : R.string.application_scrap);
        int statusRes;
        // A status of 1 shows approved and 2 shows not passed; any other value, including none
        // set, shows pending review.
        if (bean.getStatus() == 1) {
            statusRes = R.string.approve;
        } else if (bean.getStatus() == 2) {
            statusRes = R.string.no_pass;
        } else {
            statusRes = R.string.pending_review;
        }
        ((TextView) view.findViewById(R.id.tv_status)).setText(statusRes);
        ((TextView) view.findViewById(R.id.tv_create_time)).setText(DateFormatUtil.stampToDate(bean.getCreateTime()));
        ((TextView) view.findViewById(R.id.tv_applicant)).setText(context.getString(R.string.material_applicant,
                bean.getApplicantName() == null ? "" : bean.getApplicantName(),
                bean.getApplicantNumber() == null ? "" : bean.getApplicantNumber()));
        ((TextView) view.findViewById(R.id.tv_approver)).setText(context.getString(R.string.material_approver,
                bean.getApproverName() == null ? "" : bean.getApproverName()));
        ((TextView) view.findViewById(R.id.tv_materials)).setText(getMaterialsText(bean));
    }

    /**
     * For example "保温袋×2、头盔×1".
     */
    protected static String getMaterialsText(MaterialApplicationBean bean) {
        StringBuilder builder = new StringBuilder();
        if (bean.getMaterialList() != null) {
            for (MaterialListBean item : bean.getMaterialList()) {
                // A separator goes only before the second and later items: two items give
                // "A×2、B×1", one item gives no separator, and an empty or null list gives "".
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(item.getMaterialName()).append("×").append(item.getApplyCount());
            }
        }
        return builder.toString();
    }

    private class ApplicationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return applicationList.size();
        }

        @Override
        public Object getItem(int position) {
            return applicationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused; bindApplication sets every field again,
                // so nothing carries over from the previous row.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_material_application, parent, false);
            }
            bindApplication(convertView, applicationList.get(position));
            return convertView;
        }
    }
}
