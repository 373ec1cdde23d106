/*
 * Registers a new delivery vehicle or shows and edits an existing one, depending on the vehicle id
 * read from the intent. onCreate wires the views in initView and then calls initData. initData
 * picks the mode from vehicleId and, for an existing vehicle, loads it with getVehicle. The submit
 * button runs saveVehicle, which finishes with RESULT_OK on success. The bind row runs a chain of
 * three methods: getRiders fetches riders, showRiders lets the user pick, and bindRiders posts the
 * choice. All four requests share vehicleId and one loading dialog, which is shown before each
 * post and closed in its callbacks.
 */
package com.bravovio.mcd.module.vehicleManage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.HorsemanInfoData;
import com.bravovio.mcd.bean.HorsemanListBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.Vehicle;
import com.bravovio.mcd.bean.request.HorsemanInfoRequest;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登记/编辑配送工具。没有 extra 时新增；extra VEHICLE_ID 时先用 GET_VEHICLE_BY_ID 回显，
 * 只有车辆编辑权限（AccountInfoManager.isVehicleEditor()）的账号能修改，并能把门店的骑手绑定到这个配送工具
 * （HORSEMANS_BIND_VEHICLES）。保存成功后返回 RESULT_OK。
 */
public class AddVehicleActivity extends Activity {

    /**
     * Intent extra key. A missing extra or the value 0 means a new vehicle is being added.
     */
    public static final String VEHICLE_ID = "vehicleId";

    private ImageView btnBack;
    private TextView textTitle, btnSubmit, bindRidersValue;
    private View itemBindRiders;
    private EditText edtVehicleName;
    /**
     * Shared by every request in this screen. Each request shows it before posting, and each
     * callback or onDestroy dismisses it.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Set once in initData and read by getVehicle, saveVehicle and bindRiders. The value 0 means
     * add mode.
     */
    private int vehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_add_vehicle);
        // initView must run first: initData and getVehicle use textTitle, itemBindRiders,
        // edtVehicleName and loadingDialog, which initView assigns.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a request is still pending when the activity goes away, its loading dialog would
        // otherwise stay attached to the destroyed activity.
        closeLoading();
    }

    private void closeLoading() {
        // The isShowing check lets callbacks and onDestroy call this without tracking whether the
        // dialog is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        textTitle = (TextView) findViewById(R.id.text_title);
        edtVehicleName = (EditText) findViewById(R.id.edt_vehicle_name);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        itemBindRiders = findViewById(R.id.item_bind_riders);
        bindRidersValue = (TextView) findViewById(R.id.bind_riders_value);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVehicle();
            }
        });
        // initData makes this row visible only in its editor branch for an existing vehicle.
        itemBindRiders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRiders();
            }
        });
    }

    private void initData() {
        // A missing extra falls back to 0, which is the same as add mode.
        vehicleId = getIntent().getIntExtra(VEHICLE_ID, 0);
        if (vehicleId == 0) {
            textTitle.setText(R.string.add_vehicle);
            // Add mode returns before the permission check and before loading, so only the title
            // changes.
            return;
        }
        if (AccountInfoManager.isVehicleEditor()) {
            textTitle.setText(R.string.edit_vehicle);
            itemBindRiders.setVisibility(View.VISIBLE);
        } else {
            // 没有编辑权限只能查看
            textTitle.setText(R.string.vehicle_info);
            // View-only mode disables the name and hides submit, so saveVehicle cannot be reached.
            // The vehicle is still loaded so its name can be shown.
            edtVehicleName.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
        }
        // Runs in both the editor and the view-only branch.
        getVehicle();
    }

    private void getVehicle() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("id", vehicleId);
        HttpUtil.post(this, HttpURL.GET_VEHICLE_BY_ID, JsonUitls.parameters(this, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    // A TypeToken keeps the generic argument, so Gson builds a Vehicle for data
                    // instead of a generic map.
                    ResultNewBean<Vehicle> bean = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<Vehicle>>() {
                    }.getType());
                    // If data is null, the name field keeps whatever it already shows.
                    if (bean.getData() != null) {
                        edtVehicleName.setText(bean.getData().getVehicleName());
                    }
                } catch (Exception e) {
                    // A parse failure only shows a toast. Execution continues past the catch so
                    // the dialog still closes.
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // Placed after the try/catch so the dialog closes whether or not parsing
                // succeeded.
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    private void saveVehicle() {
        // Trimming rejects names made only of spaces. For example, "  " becomes "", which shows
        // the prompt and sends nothing.
        String vehicleName = edtVehicleName.getText().toString().trim();
        if (TextUtils.isEmpty(vehicleName)) {
            LogOut.showToast(getApplicationContext(), R.string.input_vehicle_name_pls);
            return;
        }
        // Shown only after validation, so a rejected name never opens the dialog.
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        // 不带 id 为新增
        if (vehicleId != 0) {
            // Only edit mode sends the id.
            params.put("id", vehicleId);
        }
        params.put("vehicleName", vehicleName);
        HttpUtil.post(this, HttpURL.SAVE_VEHICLE, JsonUitls.parameters(this, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The dialog is not closed here: finish leads to onDestroy, which calls
                // closeLoading.
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                // The caller gets RESULT_OK and reloads its list; VehicleManageFragment reloads on
                // request code 153.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * 门店的骑手一次取完，选择后绑定到这个配送工具
     */
    private void getRiders() {
        loadingDialog.show();
        HorsemanInfoRequest req = new HorsemanInfoRequest();
        // Page 1 with a page size of 999 fetches up to 999 riders in a single request, so the
        // picker never pages.
        req.pageNow = 1;
        req.pageSize = 999;
        req.natCardStatus = -1;
        req.vaccinationCardStatus = -1;
        HttpUtil.post(this, HttpURL.GET_HORSEMAN_LIST, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // Closed before parsing so the loading dialog is gone before the rider picker
                // opens.
                closeLoading();
                try {
                    // Any failure is caught here: null data, null rows (which fail inside
                    // showRiders), or a malformed body. Each one ends in the parse toast.
                    showRiders(new Gson().fromJson(result.toString(), HorsemanListBean.class).data.getRows());
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    private void showRiders(final List<HorsemanInfoData> riders) {
        // names and checked are parallel to riders by index.
        final String[] names = new String[riders.size()];
        // All entries start unchecked, so each time the picker opens, nothing is preselected.
        final boolean[] checked = new boolean[riders.size()];
        for (int i = 0; i < riders.size(); i++) {
            names[i] = riders.get(i).horsemanName;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_horseman_title)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Keeps checked in step with the dialog; the confirm handler reads only
                        // this array.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.custom_cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Selections are collected in list order. For example, with riders A, B
                        // and C where A and C are ticked, ids becomes [A.id, C.id] and chosen
                        // becomes "A、C".
                        List<Integer> ids = new ArrayList<>();
                        StringBuilder chosen = new StringBuilder();
                        for (int i = 0; i < riders.size(); i++) {
                            if (checked[i]) {
                                ids.add(riders.get(i).id);
                                chosen.append(chosen.length() > 0 ? "、" : "").append(names[i]);
                            }
                        }
                        // With nothing ticked, only a toast is shown. The positive button has
                        // already dismissed the dialog, so the user must reopen the row.
                        if (ids.isEmpty()) {
                            LogOut.showToast(getApplicationContext(), R.string.please_select_rider);
                            return;
                        }
                        bindRiders(ids, chosen.toString());
                    }
                })
                .show();
    }

    private void bindRiders(List<Integer> ids, final String names) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        // Uses the vehicle id read from the intent in initData.
        params.put("vehicleId", vehicleId);
        params.put("horsemanIds", ids);
        HttpUtil.post(this, HttpURL.HORSEMANS_BIND_VEHICLES, JsonUitls.parameters(this, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                closeLoading();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                // The label shows only this selection and replaces any earlier text. It is never
                // filled from the server when the screen opens.
                bindRidersValue.setText(names);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }
}
