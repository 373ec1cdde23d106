package com.bravovio.mcd.module.material.requisition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.ApplyMaterialListAdapter;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.MaterialApplicationBean;
import com.bravovio.mcd.bean.MaterialApplicationListBean;
import com.bravovio.mcd.bean.MaterialSelectBean;
import com.bravovio.mcd.bean.MaterialSelectedListBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.request.MaterialListBean;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物料申领：本人的申请记录；标题栏“领料申请”打开申请表（领用/报废、审批人、物料及数量）。
 */
public class MaterialRequisitionFragment extends Fragment {
    private static final String TAG = "MaterialRequisitionFragment";
    /**
     * listType of LIST_MATERIAL: 1 本人的申请, 2 待本人审批.
     */
    public static final int LIST_TYPE_MINE = 1;
    public static final int LIST_TYPE_REVIEW = 2;
    private static final int APPLY_TYPE_REQUISITION = 0;
    private static final int APPLY_TYPE_SCRAP = 1;

    private Context mContext;
    private View mView;
    private View llList;
    private SpringView springView;
    private ListView mListView;
    private TextView tvEmpty;
    private View llApplyForm;
    private RadioGroup rgApplyType;
    private TextView tvApprover;
    private ListView lvMaterial;
    private LoadingProgressDialog loadingDialog;
    private CommonPickerView commonPickerView;

    private List<MaterialApplicationBean> applicationList = new ArrayList<>();
    private ApplicationAdapter applicationAdapter;
    private List<MaterialListBean> materialRows = new ArrayList<>();
    private ApplyMaterialListAdapter materialAdapter;
    private List<CommonPickerBean> approverList;
    private List<CommonPickerBean> materialSelectList;
    private CommonPickerBean selectedApprover;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_material_requisition, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initListener();
        getApplicationList();
        return mView;
    }

    private void initView() {
        llList = mView.findViewById(R.id.ll_list);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.list_view);
        tvEmpty = mView.findViewById(R.id.tv_empty);
        llApplyForm = mView.findViewById(R.id.ll_apply_form);
        rgApplyType = mView.findViewById(R.id.rg_apply_type);
        tvApprover = mView.findViewById(R.id.tv_selected_approver);
        lvMaterial = mView.findViewById(R.id.lv_material);

        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);

        applicationAdapter = new ApplicationAdapter();
        mListView.setAdapter(applicationAdapter);

        materialAdapter = new ApplyMaterialListAdapter(materialRows);
        lvMaterial.setAdapter(materialAdapter);

        commonPickerView = new CommonPickerView(getActivity());
    }

    private void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getApplicationList();
            }

            @Override
            public void onLoadmore() {
                springView.onFinishFreshAndLoad();
            }
        });

        materialAdapter.setItemClickListener(new ApplyMaterialListAdapter.ItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                materialRows.remove(position);
                materialAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectMaterial(int position) {
                if (materialSelectList == null) {
                    getMaterialSelectList(position);
                } else {
                    showMaterialPicker(position);
                }
            }
        });

        mView.findViewById(R.id.item_select_approver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (approverList == null) {
                    getApproverList();
                } else {
                    showApproverPicker();
                }
            }
        });

        mView.findViewById(R.id.btn_add_material).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialRows.add(new MaterialListBean());
                materialAdapter.notifyDataSetChanged();
            }
        });

        mView.findViewById(R.id.btn_cancel_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });

        mView.findViewById(R.id.btn_submit_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply();
            }
        });
    }

    /**
     * 领料申请（标题栏按钮）：打开空白申请表
     */
    public void onApplyBtnClick() {
        if (mView == null || llApplyForm.getVisibility() == View.VISIBLE) {
            return;
        }
        rgApplyType.check(R.id.rb_requisition);
        selectedApprover = null;
        tvApprover.setText("");
        materialRows.clear();
        // One row to start with; the adapter never offers to delete the first row.
        materialRows.add(new MaterialListBean());
        materialAdapter.notifyDataSetChanged();
        llList.setVisibility(View.GONE);
        llApplyForm.setVisibility(View.VISIBLE);
    }

    private void showList() {
        llApplyForm.setVisibility(View.GONE);
        llList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainNavigationActivity.REQUEST_CODE_MATERIAL_LIST_REFRESH && resultCode == Activity.RESULT_OK) {
            getApplicationList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //本人的申请记录
    private void getApplicationList() {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("listType", LIST_TYPE_MINE);
        HttpUtil.post(mContext, HttpURL.LIST_MATERIAL, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                springView.onFinishFreshAndLoad();
                try {
                    MaterialApplicationListBean bean = new Gson().fromJson(response.toString(), MaterialApplicationListBean.class);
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

    //审批人列表
    private void getApproverList() {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_APPROVER_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                try {
                    ResultNewBean<List<CommonPickerBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<CommonPickerBean>>>() {
                            }.getType());
                    if (bean.getData() == null || bean.getData().isEmpty()) {
                        LogOut.showToast(mContext, R.string.no_approver);
                        return;
                    }
                    approverList = bean.getData();
                    showApproverPicker();
                } catch (Exception e) {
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

    private void showApproverPicker() {
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                selectedApprover = bean;
                tvApprover.setText(bean.name);
            }
        });
        commonPickerView.ShowDialog(approverList, selectedApprover == null ? 0 : approverList.indexOf(selectedApprover));
    }

    //可申领的物料
    private void getMaterialSelectList(final int position) {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_Material_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                try {
                    MaterialSelectedListBean bean = new Gson().fromJson(response.toString(), MaterialSelectedListBean.class);
                    List<MaterialSelectBean> materials = bean.getMaterialSelectBeans();
                    if (materials == null || materials.isEmpty()) {
                        LogOut.showToast(mContext, R.string.no_material);
                        return;
                    }
                    materialSelectList = new ArrayList<>();
                    for (MaterialSelectBean material : materials) {
                        materialSelectList.add(new CommonPickerBean(material.getHorsemanMaterialId(), material.getHorsemanMaterialName()));
                    }
                    showMaterialPicker(position);
                } catch (Exception e) {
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

    private void showMaterialPicker(final int position) {
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int index) {
                MaterialListBean row = materialRows.get(position);
                row.setHorsemanMaterialId(bean.id);
                row.setMaterialName(bean.name);
                materialAdapter.notifyDataSetChanged();
            }
        });
        commonPickerView.ShowDialog(materialSelectList, 0);
    }

    private void submitApply() {
        if (selectedApprover == null) {
            LogOut.showToast(mContext, R.string.please_select_approver);
            return;
        }
        for (MaterialListBean row : materialRows) {
            if (row.getMaterialName() == null || row.getApplyCount() == null || row.getApplyCount() <= 0) {
                LogOut.showToast(mContext, R.string.please_complete_material);
                return;
            }
        }
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("applyType", rgApplyType.getCheckedRadioButtonId() == R.id.rb_scrap ? APPLY_TYPE_SCRAP : APPLY_TYPE_REQUISITION);
        map.put("approverId", selectedApprover.id);
        map.put("materialList", materialRows);
        HttpUtil.post(mContext, HttpURL.MATERIAL_APPLY_REQ, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showToast(mContext, R.string.network_finish);
                showList();
                getApplicationList();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    /**
     * Shared by the review screen: apply type, status, time, people and the materials asked for.
     */
    public static void bindApplication(View view, MaterialApplicationBean bean) {
        Context context = view.getContext();
        ((TextView) view.findViewById(R.id.tv_apply_type)).setText(
                bean.getApplyType() == APPLY_TYPE_REQUISITION ? R.string.material_requisition : R.string.application_scrap);
        int statusRes;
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
    public static String getMaterialsText(MaterialApplicationBean bean) {
        StringBuilder builder = new StringBuilder();
        if (bean.getMaterialList() != null) {
            for (MaterialListBean item : bean.getMaterialList()) {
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_material_application, parent, false);
            }
            bindApplication(convertView, applicationList.get(position));
            return convertView;
        }
    }
}
