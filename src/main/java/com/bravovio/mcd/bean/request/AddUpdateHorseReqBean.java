/*
 * Request body for both adding and editing a rider. Its public fields cover role, status, vehicle,
 * source, stores, identity card number and photos, address and permission role. For new riders it
 * also takes name, phone and health records. One object serves both flows, so which fields are
 * filled decides what the request means.
 */
package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 新增/编辑骑手请求参数
 */
public class AddUpdateHorseReqBean {
    public int horsemanType; // 骑手角色
    public int horsemanId; // 骑手id
    public String loginName; // 登录名，编辑时传null
    public int status; // 状态：1启用 0禁用
    public int vehicleId; // 配送工具id
    public int horsemanSource; // 骑手来源
    public List<Integer> storeIds; // 门店id列表
    public String idCard; // 身份证号
    public String idCardFrontUrl; // 身份证正面照URL
    public String idCardReverseUrl; // 身份证反面照URL
    public String address; // 联系地址
    /**
     * A boxed Integer, unlike the other ids, so a missing permission role can be null rather than
     * 0.
     */
    public Integer managerRoleId; // 权限角色id
    public String stopUsedReason; // 停用原因
    public String horsemanName; // 骑手姓名，新增骑手时传
    public String horsemanPhone; // 手机号，新增骑手时传
    public UploadNATVaccineReq natCard; // 核酸报告，新增骑手时可传（不含horsemanId）
    public UploadNATVaccineReq vaccinationCard; // 疫苗接种记录，新增骑手时可传（不含horsemanId）

    @Override
    public String toString() {
        // Prints every field except natCard and vaccinationCard, so logging this object leaves out
        // the health records.
        return "AddUpdateHorseReqBean{" +
                "horsemanType=" + horsemanType +
                ", horsemanId=" + horsemanId +
                ", loginName='" + loginName + '\'' +
                ", status=" + status +
                ", vehicleId=" + vehicleId +
                ", horsemanSource=" + horsemanSource +
                ", storeIds=" + storeIds +
                ", idCard='" + idCard + '\'' +
                ", idCardFrontUrl='" + idCardFrontUrl + '\'' +
                ", idCardReverseUrl='" + idCardReverseUrl + '\'' +
                ", address='" + address + '\'' +
                ", managerRoleId=" + managerRoleId +
                ", stopUsedReason='" + stopUsedReason + '\'' +
                ", horsemanName='" + horsemanName + '\'' +
                ", horsemanPhone='" + horsemanPhone + '\'' +
                '}';
    }
}
