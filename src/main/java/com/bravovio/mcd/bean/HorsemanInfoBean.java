/*
 * Response wrapper for one rider's full details: profile, work and online flags, assigned stores,
 * role, ID documents, device, and the three health records.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 骑手详情
 */
public class HorsemanInfoBean extends ResultBean {

    public HorsemanInfoData data;

    /**
     * Static nested class, so it can be created without a HorsemanInfoBean. The int flags read 0
     * when they are never set, while roleId is boxed so that "no role" stays null.
     */
    public static class HorsemanInfoData {
        public int horsemanId;
        /**
         * 0 骑手，其他 骑手主管
         */
        public int horsemanType;
        public String horsemanName;
        public String horsemanPhone;
        public String loginName;
        public int networkStatus; //1 在线
        public int workStatus; //1 上班
        public int canDelivery; //1 休息
        public int status; //0 停用，1 启用
        public int horsemanSource;
        public String horsemanSourceName;
        public String vehicleName;
        /**
         * Reuses StoreManageBean's store row type rather than defining its own.
         */
        public List<StoreManageBean.StoreInfo.StoreListData> horsemanStoreInfo;
        public Integer roleId; //null 表示未分配角色
        public String roleName;
        public String address;
        public String idCard;
        public String idCardFrontUrl;
        public String idCardReverseUrl;
        public String deviceNumber;
        public NATOrVaccineInfoBean natCard;
        public NATOrVaccineInfoBean vaccinationCard;
        /**
         * Same type as HorsemanHealthCardBean.data, so the same getters read the health card on
         * both paths.
         */
        public HorsemanHealthCardData healthCardCheckVO;
    }
}
