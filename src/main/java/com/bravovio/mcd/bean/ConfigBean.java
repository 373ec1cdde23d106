/*
 * Rider configuration response: one Data object with switches, permissions, identity details, map
 * settings and agreement state.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 骑手配置信息
 */
public class ConfigBean extends ResultBean {

    public Data data;

    /**
     * Boxed fields are applied only when present; the others are written on every response.
     */
    public static class Data {
        public Integer openTakeMeal;
        public Integer healthCardOn; //1 开启
        public Integer idCardOn; //1 开启
        public Integer toWordInExam; //1 开启
        public boolean onHorsemanDeliveryStore;
        public int openStopCar;
        public Integer allowHorsemanApplyMaterial;
        public List<String> rejectNote;
        public String showDeliveryReceiveTokenIds; //逗号分隔的商圈id
        public String horsemanName;
        public int horsemanType;
        public int canDelivery;
        public String horsemanNumber;
        public int horsemanSource;
        /**
         * These menu numbers match the ids stored in Function entities.
         */
        public List<Long> menuIds;
        public List<String> permissionCodes;
        public String idCardFrontUrl;
        public String idCardReverseUrl;
        public String healthCardErrorCode;
        public int horsemanStatus; //1 正常
        public boolean hasRole;
        public int goStoreTime;
        public int goStoreWarningTime;
        public int closeOrderAssist;
        public int showStandbyRiderSwitch;
        public int checkVehicleSwitch;
        public int checkTemperatureSwitch;
        public int noTouchDeliveryRemarkWordLimitV2;
        public String mapKey;
        public int mapType;
        public int horsemanOpenGpsLocationFlag;
        public int addrConvertSwitch;
        public int needReadAgreement; //1 需要签署同意协议
    }
}
