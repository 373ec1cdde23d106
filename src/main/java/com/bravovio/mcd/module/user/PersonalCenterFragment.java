/*
 * Shows the logged-in account's details from AccountInfoManager and the status of its health card,
 * NAT card and vaccine card, and offers renaming, a password change and logout. The health-card
 * status is derived locally from the stored error code. The NAT and vaccine cards are fetched into
 * natCard and vaccinationCard, which both the status labels and the item clicks read. Clicking a
 * card item opens its upload or detail screen through the host activity's startActivityForResult;
 * when the host passes the result on, onActivityResult re-reads the health code or refetches both
 * cards. Each success callback checks that the fragment is still added and has a view before it
 * updates widgets.
 */
package com.bravovio.mcd.module.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.NATOrVaccineInfoBean;
import com.bravovio.mcd.bean.NATVaccineCards;
import com.bravovio.mcd.bean.NatVaccineStatus;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.request.GetNATOrVaccineInfoReq;
import com.bravovio.mcd.bean.request.UpdateHorsemanNameReq;
import com.bravovio.mcd.bean.request.UpdatePwd;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StoreSearchDialog;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.SPKey;
import com.bravovio.mcd.module.certificate.CertificateDetailActivity;
import com.bravovio.mcd.module.certificate.UploadCertificateActivity;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.nat.UploadNATActivity;
import com.bravovio.mcd.module.vaccine.UploadVaccineActivity;
import com.bravovio.mcd.module.vaccine.VaccineDetailActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.AesCBCUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 个人中心：本人信息（可改姓名）、健康证/核酸/疫苗证明、修改密码、退出登录。
 * 证件页由 MainNavigationActivity 以 204/207/208 启动，结果由它转回本页。
 */
public class PersonalCenterFragment extends BaseFragment {

    private TextView tvName, tvNo, tvPhone;
    private TextView tvHealthCardStatus, tvNatStatus, tvVaccineStatus;
    private View itemName, itemHealthCard, itemNat, itemVaccine;
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private TextView btnUpdatePassword, btnLogout;
    private LoadingProgressDialog loadingDialog;
    /**
     * Last fetched NAT card; null before a successful fetch or when the reply has none, and the
     * item then opens the upload screen.
     */
    private NATOrVaccineInfoBean natCard;
    /**
     * Vaccine counterpart of natCard, read the same way by its status label and its item click.
     */
    private NATOrVaccineInfoBean vaccinationCard;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_center;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        loadingDialog = LoadingProgressDialog.createDialog(mActivity, false);
        itemName = view.findViewById(R.id.item_name);
        tvName = view.findViewById(R.id.tv_name);
        tvNo = view.findViewById(R.id.tv_no);
        tvPhone = view.findViewById(R.id.tv_phone);
        itemHealthCard = view.findViewById(R.id.item_health_card);
        tvHealthCardStatus = view.findViewById(R.id.tv_health_card_status);
        itemNat = view.findViewById(R.id.item_nat);
        tvNatStatus = view.findViewById(R.id.tv_nat_status);
        itemVaccine = view.findViewById(R.id.item_vaccine);
        tvVaccineStatus = view.findViewById(R.id.tv_vaccine_status);
        etOldPassword = view.findViewById(R.id.et_old_password);
        etNewPassword = view.findViewById(R.id.et_new_password);
        etConfirmPassword = view.findViewById(R.id.et_confirm_password);
        btnUpdatePassword = view.findViewById(R.id.btn_update_password);
        btnLogout = view.findViewById(R.id.btn_logout);

        // These texts come from the stored account, not from a request; the NAT and vaccine fetch
        // starts as soon as the view is built.
        tvName.setText(AccountInfoManager.getName());
        tvNo.setText(AccountInfoManager.getNo());
        tvPhone.setText(AccountInfoManager.getPhone());
        showHealthCard();
        getNatVaccineCards();
    }

    @Override
    public void initListener() {
        itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateNameDialog();
            }
        });
        itemHealthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未上传去上传，其它去查看
                Intent intent = new Intent(mActivity, TextUtils.equals(AccountInfoManager.getHealthCardErrorCode(), "-6012")
                        ? UploadCertificateActivity.class : CertificateDetailActivity.class);
                // Started on mActivity, so the result reaches the activity's onActivityResult;
                // this is why the request codes are the activity's constants.
                mActivity.startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_SETTING_REFRESH);
            }
        });
        itemNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A card whose weight equals NO_UPLOAD is treated like a missing one and opens the
                // upload screen; any other weight opens the detail screen, flagged as opened from
                // this page.
                if (natCard != null && natCard.getWeight() != NatVaccineStatus.NO_UPLOAD.weight) {
                    intent = new Intent(mActivity, NATDetailActivity.class);
                    intent.putExtra("fromPersonal", true);
                } else {
                    intent = new Intent(mActivity, UploadNATActivity.class);
                }
                // Both screens get the account's own id and edit permission.
                intent.putExtra("horsemanId", AccountInfoManager.gethId());
                intent.putExtra("permissionEdt", true);
                mActivity.startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_SETTING_NAT_REFRESH);
            }
        });
        itemVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (vaccinationCard != null && vaccinationCard.getWeight() != NatVaccineStatus.NO_UPLOAD.weight) {
                    intent = new Intent(mActivity, VaccineDetailActivity.class);
                    intent.putExtra(VaccineDetailActivity.FROM_PERSONAL, true);
                } else {
                    intent = new Intent(mActivity, UploadVaccineActivity.class);
                }
                intent.putExtra(VaccineDetailActivity.HORSEMAN_ID, AccountInfoManager.gethId());
                intent.putExtra(VaccineDetailActivity.PERMISSION_EDT, true);
                mActivity.startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_SETTING_VACCINE_REFRESH);
            }
        });
        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                updatePassword();
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can be passed on while this fragment has no view, and its widgets would be
        // unusable then.
        if (!isAdded() || getView() == null) {
            return;
        }
        if (requestCode == MainNavigationActivity.REQUEST_CODE_SETTING_REFRESH) {
            showHealthCard();
        } else if (requestCode == MainNavigationActivity.REQUEST_CODE_SETTING_NAT_REFRESH
                || requestCode == MainNavigationActivity.REQUEST_CODE_SETTING_VACCINE_REFRESH) {
            // The NAT and vaccine request codes both refetch the combined card info, which updates
            // both labels.
            getNatVaccineCards();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing here keeps the dialog from outliving the view while a request is still running.
        closeLoading();
    }

    /**
     * 健康证状态取自登录/配置保存的状态码，未开启健康证时不显示
     */
    private void showHealthCard() {
        // With the health card switched off, the item is hidden and no status is computed.
        if (!AccountInfoManager.healthCardOn()) {
            itemHealthCard.setVisibility(View.GONE);
            return;
        }
        itemHealthCard.setVisibility(View.VISIBLE);
        String code = AccountInfoManager.getHealthCardErrorCode();
        int weight;
        // Maps the stored code to a showStatus weight. An empty or unlisted code counts as passed,
        // and the code is trimmed first, so " -6013" still gives NO_PASS.
        if (TextUtils.isEmpty(code)) {
            weight = NatVaccineStatus.PASSED.weight;
        } else {
            switch (code.trim()) {
                case "-6010":
                    weight = NatVaccineStatus.EXPIRED.weight;
                    break;
                case "-6011":
                    // The literal 10 is the weight that showStatus renders as expiring soon.
                    weight = 10;
                    break;
                case "-6012":
                    weight = NatVaccineStatus.NO_UPLOAD.weight;
                    break;
                case "-6013":
                    weight = NatVaccineStatus.NO_PASS.weight;
                    break;
                case "-6014":
                    weight = NatVaccineStatus.PENDING_REVIEW.weight;
                    break;
                default:
                    weight = NatVaccineStatus.PASSED.weight;
                    break;
            }
        }
        showStatus(tvHealthCardStatus, weight);
    }

    private void getNatVaccineCards() {
        GetNATOrVaccineInfoReq req = new GetNATOrVaccineInfoReq();
        req.setHorsemanId(AccountInfoManager.gethId());
        // No loading dialog is shown and no error callback is overridden, so this code leaves the
        // labels untouched when the request fails.
        HttpUtil.post(mContext, HttpURL.GET_NAT_VACCINE_INFO, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (!isAdded() || getView() == null) {
                    return;
                }
                try {
                    ResultNewBean<NATVaccineCards> bean = new Gson().fromJson(result.toString(),
                            new TypeToken<ResultNewBean<NATVaccineCards>>() {
                            }.getType());
                    NATVaccineCards cards = bean.getData();
                    natCard = cards == null ? null : cards.natCard;
                    vaccinationCard = cards == null ? null : cards.vaccinationCard;
                } catch (Exception e) {
                    // After a parse failure the previous card values stay and are shown again
                    // below.
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
                // A missing card is shown as not uploaded.
                showStatus(tvNatStatus, natCard == null ? NatVaccineStatus.NO_UPLOAD.weight : natCard.getWeight());
                showStatus(tvVaccineStatus, vaccinationCard == null ? NatVaccineStatus.NO_UPLOAD.weight : vaccinationCard.getWeight());
            }
        });
    }

    /**
     * 审核状态：0 未上传，1 待审核，2 已通过，3 未通过，10 即将过期，20 已过期
     */
    private void showStatus(TextView textView, int weight) {
        // Weights outside the listed set clear the text.
        switch (weight) {
            case 0:
                textView.setText(R.string.not_uploaded);
                break;
            case 1:
                textView.setText(R.string.pending_review);
                break;
            case 2:
                textView.setText(R.string.approve);
                break;
            case 3:
                textView.setText(R.string.no_pass);
                break;
            case 10:
                textView.setText(R.string.expiring_soon);
                break;
            case 20:
                textView.setText(R.string.expired);
                break;
            default:
                textView.setText("");
                break;
        }
        // Weights 1 and 2 each get their own colour; every other weight, including 0, 3, 10, 20
        // and unknown values, shares the third.
        if (weight == 1) {
            textView.setTextColor(Color.parseColor("#FA9841"));
        } else if (weight == 2) {
            textView.setTextColor(Color.parseColor("#3985FD"));
        } else {
            textView.setTextColor(Color.parseColor("#F37563"));
        }
    }

    private void showUpdateNameDialog() {
        StoreSearchDialog dialog = new StoreSearchDialog(mActivity, getString(R.string.update_name),
                getString(R.string.input_name_pls), new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onOkClick(Dialog dialog, String content) {
                dialog.dismiss();
                updateName(content);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateName(final String name) {
        // An empty name is ignored without a message or a request.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        UpdateHorsemanNameReq req = new UpdateHorsemanNameReq();
        req.setHorsemanId(AccountInfoManager.gethId());
        req.setHorsemanName(name);
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.UPDATE_RIDER_NAME, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                closeLoading();
                // The stored name changes before the view check, so it is updated even if the page
                // was left during the request.
                AccountInfoManager.setName(name);
                if (!isAdded() || getView() == null) {
                    return;
                }
                tvName.setText(name);
                // 侧边栏里的名字
                TextView tvHorseName = mActivity.findViewById(R.id.tv_horsename);
                if (tvHorseName != null) {
                    tvHorseName.setText(name);
                }
                LogOut.showToast(mContext, R.string.network_finish);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * 修改密码：明文只做输入校验，提交 md5 与按时间戳生成密钥的 AES 密文
     */
    private void updatePassword() {
        String oldPassword = etOldPassword.getText().toString().trim();
        final String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        // Checks run in order: old password, new password, then the match. Confirm is compared
        // after trimming, so "abc" and "abc " count as equal.
        if (TextUtils.isEmpty(oldPassword)) {
            LogOut.showToast(mContext, R.string.input_old_password_pls);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            LogOut.showToast(mContext, R.string.input_new_password_pls);
            return;
        }
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            LogOut.showToast(mContext, R.string.password_not_same);
            return;
        }
        // One timestamp feeds both encryptions and is sent with them in the same request.
        long timestamp = System.currentTimeMillis();
        UpdatePwd updatePwd = new UpdatePwd();
        updatePwd.oldPassword = JsonUitls.md5(oldPassword);
        updatePwd.editPassword = JsonUitls.md5(newPassword);
        updatePwd.oldSecretPassword = AesCBCUtil.getPasswordEncryptKey(timestamp, oldPassword);
        updatePwd.editSecretPassword = AesCBCUtil.getPasswordEncryptKey(timestamp, newPassword);
        updatePwd.timestamp = timestamp;
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.CHANGE_PASSWORD, JsonUitls.parameters(mContext, updatePwd), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                closeLoading();
                // 记住的密码随之更新
                if (PrefUtils.getBoolean(mContext, SPKey.ISREMEMBER, false)) {
                    PrefUtils.setString(mContext, SPKey.Login_Pwd, newPassword);
                }
                if (!isAdded() || getView() == null) {
                    return;
                }
                etOldPassword.setText("");
                etNewPassword.setText("");
                etConfirmPassword.setText("");
                LogOut.showToast(mContext, R.string.update_password_success);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    private void showLogoutDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setMessage(getString(R.string.logout_confirm));
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((MainNavigationActivity) mActivity).logout();
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(R.layout.dlg_custom_ordersystem).show();
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
