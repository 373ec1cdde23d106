/*
 * New rider form: it collects name, phone, role, permission role, source, vehicle and stores, plus
 * optional ID card, test report and vaccination data from child screens, and posts them as one
 * save request. On start it loads the permission roles, rider sources and vehicles at once;
 * loadingCount keeps the loading dialog up until every outstanding request has answered. Each
 * picker row reuses one CommonPickerView, setting its listener just before showing it, and writes
 * the chosen id into a field that saveHorseman validates. Child screen results arrive through
 * onActivityResult by request code, and a successful save finishes with RESULT_OK.
 */
package com.bravovio.mcd.module.horsemanManage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.PermissionRoleBean;
import com.bravovio.mcd.bean.SourceBean;
import com.bravovio.mcd.bean.SourceListBean;
import com.bravovio.mcd.bean.StoreManageBean;
import com.bravovio.mcd.bean.VehicleInfo;
import com.bravovio.mcd.bean.VehicleManageBean;
import com.bravovio.mcd.bean.request.AddUpdateHorseReqBean;
import com.bravovio.mcd.bean.request.PermissionRoleListReq;
import com.bravovio.mcd.bean.request.UploadNATVaccineReq;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.nat.UploadNATActivity;
import com.bravovio.mcd.module.vaccine.UploadVaccineActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增骑手：姓名、手机号、骑手角色、权限角色、骑手来源、配送工具、所属门店，以及选填的证件照、核酸和疫苗，
 * 用 SAVE_HORSEMAN 保存（horsemanId 0 表示新增），成功后返回 RESULT_OK。
 */
public class AddHorsemanActivity extends Activity {

    /**
     * Request codes for the child screens; each must differ so onActivityResult can tell the
     * results apart.
     */
    private static final int REQUEST_STORE = 5;
    private static final int REQUEST_ID_CARD = 22;
    private static final int REQUEST_NAT = 23;
    private static final int REQUEST_VACCINE = 24;

    private ImageView btnBack;
    private EditText edtName, edtPhone;
    private LinearLayout itemHorsemanRole, itemRolePermission, itemRiderSource, itemDeliveryType, itemStore,
            itemIdCard, itemNat, itemVaccine;
    private TextView horsemanRoleValue, rolePermissionValue, sourceValue, typeValue, storeValue, idCardValue,
            natValue, vaccineValue, btnSubmit;

    private CommonPickerView commonPickerView;
    private LoadingProgressDialog loadingDialog;
    /**
     * Number of requests still waiting; the dialog closes only when it drops to zero.
     */
    private int loadingCount = 0;

    private List<CommonPickerBean> horsemanRoleList;
    /**
     * null means not loaded yet and an empty list means loaded with no roles; the click handler
     * treats the two differently.
     */
    private List<PermissionRoleBean.PermissionRoleData.PermissionRole> permissionRoleList;
    private List<CommonPickerBean> riderSourceList;
    /**
     * Final and refilled in place; empty stands both for not loaded and for no vehicles, so a
     * click on an empty list loads again.
     */
    private final List<CommonPickerBean> deliveryTypeList = new ArrayList<>();

    private int horsemanType; // 骑手角色 0 骑手 1 骑手组长
    /**
     * null until chosen and reset to null when the rider role changes; saveHorseman also refuses
     * 0.
     */
    private Integer managerRoleId; // 权限角色id
    private int horsemanSource; // 骑手来源，0 未选
    private int vehicleId; // 配送工具id，0 未选
    /**
     * Replaced by each store result and passed back to the store screen as its current selection.
     */
    private ArrayList<StoreManageBean.StoreInfo.StoreListData> stores = new ArrayList<>();
    private String idCard, idCardFrontUrl, idCardReverseUrl;
    /**
     * Filled only by the test and vaccination screens; left null when skipped.
     */
    private UploadNATVaccineReq natCard, vaccinationCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_add_horseman);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog even if requests are still running, since the activity is going away.
        closeLoading();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        loadingCount++;
        loadingDialog.show();
    }

    private void hideLoading() {
        loadingCount--;
        // While finishing, closing is left to onDestroy; a count below zero still closes the
        // dialog.
        if (loadingCount <= 0 && !isFinishing()) {
            closeLoading();
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        edtName = findViewById(R.id.edt_name);
        edtPhone = findViewById(R.id.edt_phone);
        itemHorsemanRole = findViewById(R.id.item_horseman_role);
        horsemanRoleValue = findViewById(R.id.horseman_role_value);
        itemRolePermission = findViewById(R.id.item_role_permission);
        rolePermissionValue = findViewById(R.id.role_permission_value);
        itemRiderSource = findViewById(R.id.item_rider_source);
        sourceValue = findViewById(R.id.source_value);
        itemDeliveryType = findViewById(R.id.item_delivery_type);
        typeValue = findViewById(R.id.type_value);
        itemStore = findViewById(R.id.item_store);
        storeValue = findViewById(R.id.store_value);
        itemIdCard = findViewById(R.id.item_id_card);
        idCardValue = findViewById(R.id.id_card_value);
        itemNat = findViewById(R.id.item_nat);
        natValue = findViewById(R.id.nat_value);
        itemVaccine = findViewById(R.id.item_vaccine);
        vaccineValue = findViewById(R.id.vaccine_value);
        btnSubmit = findViewById(R.id.btn_submit);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);
    }

    private void initData() {
        horsemanRoleList = new ArrayList<>();
        horsemanRoleList.add(new CommonPickerBean(0, getString(R.string.horseman_one)));
        horsemanRoleList.add(new CommonPickerBean(1, getString(R.string.horseman_sir)));
        // The default role is rider, type 0, which also decides the permission roles loaded below.
        horsemanType = 0;
        horsemanRoleValue.setText(R.string.horseman_one);
        // 只有可编辑骑手的账号能选骑手角色，其他账号只能新增骑手
        itemHorsemanRole.setVisibility(AccountInfoManager.hasCanEditHorseman() ? View.VISIBLE : View.GONE);

        // The three lists load at once, each raising loadingCount by one.
        getPermissionRole();
        getRiderSource();
        getDeliveryType();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        itemHorsemanRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // Picking the same role again keeps the chosen permission role.
                        if (bean.id == horsemanType) return;
                        horsemanType = bean.id;
                        horsemanRoleValue.setText(bean.name);
                        // 权限角色按骑手角色区分，换角色后重新选
                        managerRoleId = null;
                        rolePermissionValue.setText("");
                        getPermissionRole();
                    }
                });
                commonPickerView.ShowDialog(horsemanRoleList, horsemanType);
            }
        });
        itemRolePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the list arrived reloads it instead of opening an empty picker.
                if (permissionRoleList == null) {
                    getPermissionRole();
                } else if (permissionRoleList.isEmpty()) {
                    LogOut.showToast(getApplicationContext(), R.string.add_role_pls);
                } else {
                    commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                        @Override
                        public void onSelected(CommonPickerBean bean, int position) {
                            managerRoleId = bean.id;
                            rolePermissionValue.setText(bean.name);
                        }
                    });
                    // Preselects the current role, or the first entry when none is chosen, since
                    // indexOf falls back to 0.
                    commonPickerView.ShowDialog(permissionRoleList, indexOf(permissionRoleList, managerRoleId == null ? 0 : managerRoleId));
                }
            }
        });
        itemRiderSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rider source is optional: saveHorseman does not check it, and 0 is sent when
                // none was picked.
                if (riderSourceList == null) {
                    getRiderSource();
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        horsemanSource = bean.id;
                        sourceValue.setText(bean.name);
                    }
                });
                commonPickerView.ShowDialog(riderSourceList, indexOf(riderSourceList, horsemanSource));
            }
        });
        itemDeliveryType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliveryTypeList.isEmpty()) {
                    getDeliveryType();
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        vehicleId = bean.id;
                        typeValue.setText(bean.name);
                    }
                });
                commonPickerView.ShowDialog(deliveryTypeList, indexOf(deliveryTypeList, vehicleId));
            }
        });
        itemStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHorsemanActivity.this, ChoiceCompilationActivity.class);
                // The current selection goes along so the store screen opens with it.
                intent.putExtra("choice_compilation", stores);
                intent.putExtra("msg", 0);
                startActivityForResult(intent, REQUEST_STORE);
            }
        });
        itemIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHorsemanActivity.this, SubmitIdcardInfoActivity.class);
                intent.putExtra("type", 3);
                // Earlier ID-card values go along so the screen can show them again; all three are
                // null on first open.
                intent.putExtra("id_card_number", idCard);
                intent.putExtra("id_card_picture_positive", idCardFrontUrl);
                intent.putExtra("id_card_picture_back", idCardReverseUrl);
                startActivityForResult(intent, REQUEST_ID_CARD);
            }
        });
        itemNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 骑手还没有 id：核酸报告交回本界面，随骑手一起保存
                Intent intent = new Intent(AddHorsemanActivity.this, UploadNATActivity.class);
                intent.putExtra(UploadNATActivity.NEED_CALL_BACK, true);
                intent.putExtra(UploadNATActivity.PERMISSION_EDT, true);
                startActivityForResult(intent, REQUEST_NAT);
            }
        });
        itemVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHorsemanActivity.this, UploadVaccineActivity.class);
                // Like the test report, the vaccination data comes back here and is saved with the
                // rider.
                intent.putExtra(UploadVaccineActivity.NEED_CALL_BACK, true);
                intent.putExtra(UploadVaccineActivity.PERMISSION_EDT, true);
                startActivityForResult(intent, REQUEST_VACCINE);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHorseman();
            }
        });
    }

    /**
     * Position of the item with this id, or 0 when none matches, so an unchosen value preselects
     * the first item.
     */
    private int indexOf(List<? extends CommonPickerBean> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen keeps all earlier values.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_STORE) {
            List<StoreManageBean.StoreInfo.StoreListData> chosen =
                    (List<StoreManageBean.StoreInfo.StoreListData>) data.getSerializableExtra("choice_compilation");
            // Replaced, not merged; choosing no stores leaves the label empty and saveHorseman
            // then refuses to save.
            stores = new ArrayList<>();
            if (chosen != null) {
                stores.addAll(chosen);
            }
            StringBuilder builder = new StringBuilder();
            for (StoreManageBean.StoreInfo.StoreListData store : stores) {
                builder.append(store.storeName).append("、");
            }
            // Trims the separator only when at least one name was added, e.g. stores A and B give
            // "A、B".
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            storeValue.setText(builder.toString());
        } else if (requestCode == REQUEST_ID_CARD) {
            idCard = data.getStringExtra("id_card_number");
            idCardFrontUrl = data.getStringExtra("id_card_picture_positive");
            idCardReverseUrl = data.getStringExtra("id_card_picture_back");
            // Any OK result marks the ID card as filled, whatever values came back.
            idCardValue.setText(R.string.filled_in);
        } else if (requestCode == REQUEST_NAT) {
            natCard = data.getParcelableExtra(UploadNATActivity.UPLOAD_NAT_VACCINE_REQ);
            // A result without the request clears the label, and natCard is then sent as null.
            natValue.setText(natCard == null ? "" : getString(R.string.filled_in));
        } else if (requestCode == REQUEST_VACCINE) {
            vaccinationCard = data.getParcelableExtra(UploadVaccineActivity.UPLOAD_NAT_VACCINE_REQ);
            vaccineValue.setText(vaccinationCard == null ? "" : getString(R.string.filled_in));
        }
    }

    /**
     * 选项列表的应答，解析失败时抛出的异常由 postForOptions 处理
     */
    private interface OptionsReader {
        void read(JSONObject result);
    }

    /**
     * 选项列表的请求：计入加载框，解析失败时提示
     */
    private void postForOptions(String url, Object params, final OptionsReader reader) {
        showLoading();
        HttpUtil.post(this, url, JsonUitls.parameters(this, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    // Any exception from the reader, such as a missing data object, ends as the
                    // parsing-failure toast.
                    reader.read(result);
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // Runs after the reader in both outcomes, so a parse failure still lowers the
                // count.
                hideLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                hideLoading();
            }
        });
    }

    private void getPermissionRole() {
        // Loads the roles for the current horsemanType, which is why a role change calls it again.
        postForOptions(HttpURL.PERMISSION_ROLE_LIST, new PermissionRoleListReq(1, 999, horsemanType), new OptionsReader() {
            @Override
            public void read(JSONObject result) {
                PermissionRoleBean bean = new Gson().fromJson(result.toString(), PermissionRoleBean.class);
                // A null getData() throws here and is reported by postForOptions.
                permissionRoleList = bean.getData().getRows();
                if (permissionRoleList == null) {
                    permissionRoleList = new ArrayList<>();
                }
            }
        });
    }

    private void getRiderSource() {
        postForOptions(HttpURL.OBTAIN_RIDER_SOURCE, null, new OptionsReader() {
            @Override
            public void read(JSONObject result) {
                SourceListBean bean = new Gson().fromJson(result.toString(), SourceListBean.class);
                List<CommonPickerBean> list = new ArrayList<>();
                if (bean.getData() != null) {
                    for (SourceBean sourceBean : bean.getData()) {
                        // 停用的来源不能选
                        if (sourceBean.getStatus() == 0) continue;
                        list.add(new CommonPickerBean(sourceBean.getSourceId(), sourceBean.getName()));
                    }
                }
                // Assigned only after the whole list is built, so a failed parse leaves the
                // earlier value, null on first load.
                riderSourceList = list;
            }
        });
    }

    private void getDeliveryType() {
        postForOptions(HttpURL.GET_VEHICLE_LIST, null, new OptionsReader() {
            @Override
            public void read(JSONObject result) {
                VehicleManageBean bean = new Gson().fromJson(result.toString(), VehicleManageBean.class);
                // Cleared in place before refilling, so old and new vehicles never mix.
                deliveryTypeList.clear();
                if (bean.data != null) {
                    for (VehicleInfo vehicleInfo : bean.data) {
                        deliveryTypeList.add(new CommonPickerBean(vehicleInfo.getVehicle().getId(), vehicleInfo.getVehicle().getVehicleName()));
                    }
                }
            }
        });
    }

    private void saveHorseman() {
        String name = edtName.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            LogOut.showToast(getApplicationContext(), R.string.input_horseman_name_pls);
            return;
        }
        // Length is checked before the pattern, each bound with its own message: a 5-digit entry
        // fails here before the regex is tried.
        if (phone.length() < 6) {
            LogOut.showToast(getApplicationContext(), R.string.tips_phone_min_length);
            return;
        }
        if (phone.length() > 11) {
            LogOut.showToast(getApplicationContext(), R.string.tips_phone_maxlength);
            return;
        }
        // The pattern is shared with the rider detail screen.
        if (!phone.matches(HorsemanInfoActivity.REGEX_HORSEMAN_PHONE)) {
            LogOut.showToast(getApplicationContext(), R.string.wrong_phone_format);
            return;
        }
        // Checks run in form order and stop at the first failure, so one toast shows at a time.
        if (managerRoleId == null || managerRoleId == 0) {
            LogOut.showToast(getApplicationContext(), R.string.select_permissions);
            return;
        }
        if (vehicleId == 0) {
            LogOut.showToast(getApplicationContext(), R.string.select_delivery_type_pls);
            return;
        }
        if (stores.isEmpty()) {
            LogOut.showToast(getApplicationContext(), R.string.store_cannot_empty);
            return;
        }

        AddUpdateHorseReqBean reqBean = new AddUpdateHorseReqBean();
        reqBean.horsemanId = 0;
        reqBean.horsemanType = horsemanType;
        reqBean.horsemanName = name;
        reqBean.horsemanPhone = phone;
        // 新骑手用手机号登录
        reqBean.loginName = phone;
        reqBean.status = 1;
        reqBean.vehicleId = vehicleId;
        reqBean.horsemanSource = horsemanSource;
        // Only store ids are sent, in the order they were chosen.
        List<Integer> storeIds = new ArrayList<>();
        for (StoreManageBean.StoreInfo.StoreListData store : stores) {
            storeIds.add(store.storeId);
        }
        reqBean.storeIds = storeIds;
        reqBean.managerRoleId = managerRoleId;
        reqBean.idCard = idCard;
        reqBean.idCardFrontUrl = idCardFrontUrl;
        reqBean.idCardReverseUrl = idCardReverseUrl;
        // Both may be null when the optional sections were skipped.
        reqBean.natCard = natCard;
        reqBean.vaccinationCard = vaccinationCard;

        // Counted like the option requests, so an option load still running keeps the dialog up.
        showLoading();
        HttpUtil.post(this, HttpURL.SAVE_HORSEMAN, JsonUitls.parameters(this, reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // On success the count is not lowered here; finish leads to onDestroy, which
                // closes the dialog.
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // On failure the form stays open with its input so the user can retry.
                hideLoading();
            }
        });
    }
}
