/*
 * Shows the user's own applications (the mine list type) and swaps that list for an application
 * form when the title bar's apply button is pressed. The form gathers the apply type, an approver,
 * and rows of material and count. The approver and material choices are fetched from the server on
 * first use, cached in approverList and materialSelectList, and shown in one CommonPickerView
 * whose selection listener is replaced before every show. Submitting checks the approver and every
 * row, posts the form, then returns to the list and reloads it.
 */
package com.bravovio.mcd.module.material.requisition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.ApplyMaterialListAdapter;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.MaterialSelectBean;
import com.bravovio.mcd.bean.MaterialSelectedListBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.request.MaterialListBean;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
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
 * 物料申领：本人的申请记录；标题栏“领料申请”打开申请表（领用/报废、审批人、物料及数量）。
 */
public class MaterialRequisitionFragment extends BaseMaterialListFragment {
    private static final String TAG = "MaterialRequisitionFragment";

    private View mView;
    private View llList;
    private View llApplyForm;
    private RadioGroup rgApplyType;
    private TextView tvApprover;
    private ListView lvMaterial;
    private CommonPickerView commonPickerView;

    /**
     * Rows edited in place through the adapter and put into the submit request as they stand.
     */
    private List<MaterialListBean> materialRows = new ArrayList<>();
    private ApplyMaterialListAdapter materialAdapter;
    /**
     * Null until the first successful fetch; it stays null after an empty or failed response, so
     * the next tap asks the server again.
     */
    private List<CommonPickerBean> approverList;
    private List<CommonPickerBean> materialSelectList;
    /**
     * Kept to mark the current choice when the picker reopens and to send its id on submit.
     */
    private CommonPickerBean selectedApprover;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_material_requisition, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initListener();
        // initApplicationList has already run inside initView, which this request needs.
        getApplicationList();
        return mView;
    }

    @Override
    protected int getListType() {
        return LIST_TYPE_MINE;
    }

    private void initView() {
        llList = mView.findViewById(R.id.ll_list);
        // Must run before getApplicationList, which uses the spring view and adapter set up here.
        initApplicationList(mView);
        llApplyForm = mView.findViewById(R.id.ll_apply_form);
        rgApplyType = mView.findViewById(R.id.rg_apply_type);
        tvApprover = mView.findViewById(R.id.tv_selected_approver);
        lvMaterial = mView.findViewById(R.id.lv_material);

        materialAdapter = new ApplyMaterialListAdapter(materialRows);
        lvMaterial.setAdapter(materialAdapter);

        // A single picker serves both approver and material selection.
        commonPickerView = new CommonPickerView(getActivity());
    }

    private void initListener() {
        materialAdapter.setItemClickListener(new ApplyMaterialListAdapter.ItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                materialRows.remove(position);
                materialAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectMaterial(int position) {
                // The first tap fetches the material choices and opens the picker for this row
                // when they arrive; later taps reuse the cached list.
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
        // A null mView means the view is not created yet. An already open form is left alone, so
        // pressing the button again does not wipe what has been entered.
        if (mView == null || llApplyForm.getVisibility() == View.VISIBLE) {
            return;
        }
        // Each opening resets the form to a blank requisition with no approver.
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
    public void onDestroyView() {
        super.onDestroyView();
        if (commonPickerView != null) {
            // The shared picker's dialog is closed when the view goes away.
            commonPickerView.CloseDialog();
        }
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
                    // An empty approver list shows a toast and leaves approverList null, so the
                    // next tap fetches again.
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
        // The listener is replaced on every show because the same picker also serves material
        // selection.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                selectedApprover = bean;
                tvApprover.setText(bean.name);
            }
        });
        // Opens at the previously chosen approver, or at the first entry when none has been chosen
        // yet.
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
                        // Each material becomes an id and name picker entry, the same shape used
                        // for approvers.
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
                // position is the row the picker was opened for; the chosen id and name are
                // written into that row object.
                MaterialListBean row = materialRows.get(position);
                row.setHorsemanMaterialId(bean.id);
                row.setMaterialName(bean.name);
                materialAdapter.notifyDataSetChanged();
            }
        });
        // The material picker always opens at the first entry, whatever the row currently holds.
        commonPickerView.ShowDialog(materialSelectList, 0);
    }

    private void submitApply() {
        if (selectedApprover == null) {
            LogOut.showToast(mContext, R.string.please_select_approver);
            return;
        }
        for (MaterialListBean row : materialRows) {
            // Every row is checked, blank ones included: a row with no material, no count, or a
            // count of zero or less stops the submit before any request.
            if (row.getMaterialName() == null || row.getApplyCount() == null || row.getApplyCount() <= 0) {
                LogOut.showToast(mContext, R.string.please_complete_material);
                return;
            }
        }
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        // Any checked button other than scrap, including none, sends a requisition.
        map.put("applyType", rgApplyType.getCheckedRadioButtonId() == R.id.rb_scrap ? APPLY_TYPE_SCRAP : APPLY_TYPE_REQUISITION);
        map.put("approverId", selectedApprover.id);
        map.put("materialList", materialRows);
        HttpUtil.post(mContext, HttpURL.MATERIAL_APPLY_REQ, JsonUitls.parameters(mContext, map), new ActionCallback(mContext, loadingDialog, R.string.network_finish) {
            @Override
            public void onDone() {
                // Once ActionCallback reports the request done, the form closes and the list is
                // fetched again.
                showList();
                getApplicationList();
            }
        });
    }
}
