/*
 * Serializable account record carried by LoginBean: identity and token fields, role and status
 * codes, many int or byte switches, and lists of modules, notes, business areas and permission
 * codes. All fields are public and mutable with no validation, so callers read and write them
 * directly. toString prints only a subset of the fields.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

public class LoginDataBean implements Serializable {

    public String token;
    public int hId;
    public String name;
    public String tokenCode;
    public String phone;
    public String no;
    public int status;
    public int workStatus;

    //区分骑手当前的工作状态(在岗、离岗)
    public int deliveryStatus;

    /**
     * 1:正式,3:兼职,4:技术人员
     */
    public int horsemanRole;

    public List<Function> modules;

    /**
     * tokenId also appears on each BusinessInfo, so this value can be compared with the entries in
     * tokenBusinessInfos.
     */
    public int tokenId;


    /**
     * 当mapType为2（高德）时，mapKey字段返回高德地图对应的key，其他字段不返回或为null。
     */
    public int mapType;
    public String mapKey;

    public int canDelivery;

    public List<String> rejectNote;
    public List<String> questionNote;

    public boolean hasRole;

    public boolean onHorsemanDeliveryStore;

    /**
     * 是否需要签署同意协议
     */
    public int needReadAgreement;

    public List<BusinessInfo> tokenBusinessInfos;

    public int horsemanSource;

    public int toWordInExam;

    public int goStoreTime;

    public int goStoreWarningTime;

    public int checkVehicleSwitch;

    public int checkTemperatureSwitch;

    public int allowHorsemanApplyMaterial;

    public int horsemanOpenGpsLocationFlag;

    public int noTouchDeliveryRemarkWordLimitV2;

    /**
     * Held as one String rather than a list, so splitting several ids out of it is left to whoever
     * reads the field.
     */
    public String showDeliveryReceiveTokenIds;

    /**
     * Declared as byte, unlike most sibling switches that are int, so it only holds values from
     * -128 to 127.
     */
    public byte allowAppPunchCard;

    public int closeOrderAssist;

    public int openStopCar;

    public int showStandbyRiderSwitch;

    public int addrConvertSwitch;

    /**
     * 0-关闭。1-图片。2-视频
     */
    public int idCardOn;
    public String idCardFrontUrl;
    public String idCardReverseUrl;
    public int healthCardOn;
    public String healthCardErrorCode;

    /**
     * loginPwdStatus:0-未改过密码；1-改过密码；
     */
    public int loginPwdStatus;

    public int appOrderSort;

    /**
     * Also a byte, with the same -128 to 127 range as allowAppPunchCard.
     */
    public byte openTakeMeal;

    public List<String> permissionCode;

    /**
     * Non-static inner class, so each instance is tied to an enclosing LoginDataBean and can't be
     * created without one. Serializing it also serializes that enclosing instance.
     */
    public class BusinessInfo implements Serializable {
        /**
         * 商圈名称
         */
        public String tokenName;
        /**
         * 商圈简称
         */
        public String tokenSimplify;
        /**
         * 登陆账号
         */
        public String loginName;
        /**
         * 登录账号id
         */
        public int tokenId;
    }

    /**
     * Prints name under the label storeName and phone under horsemanPhone. It leaves out modules,
     * tokenBusinessInfos, permissionCode and the id-card and health-card fields. Null strings such
     * as mapKey print as null.
     */
    @Override
    public String toString() {
        return "LoginDataBean{" +
                "token='" + token + '\'' +
                ", hId=" + hId +
                ", storeName='" + name + '\'' +
                ", tokenCode='" + tokenCode + '\'' +
                ", horsemanPhone='" + phone + '\'' +
                ", no='" + no + '\'' +
                ", workStatus=" + workStatus +
                ", deliveryStatus=" + deliveryStatus +
                ", horsemanRole=" + horsemanRole +
                ", tokenId=" + tokenId +
                ", mapType=" + mapType +
                ", mapKey=" + mapKey +
                ", rejectNote=" + rejectNote +
                ", questionNote=" + questionNote +
                ", needReadAgreement=" + needReadAgreement +
                ", showStandbyRiderSwitch="+showStandbyRiderSwitch+
                ", checkVehicleSwitch="+checkVehicleSwitch+
                ", checkTemperatureSwitch="+checkTemperatureSwitch+
                ", noTouchDeliveryRemarkWordLimitV2="+noTouchDeliveryRemarkWordLimitV2+
                ", loginPwdStatus=" + loginPwdStatus +
                '}';
    }
}
