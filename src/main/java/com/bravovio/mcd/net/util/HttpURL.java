/*
 * Builds the full server address for each request the app makes, as public static final strings
 * that append a service path to one shared base value. The base is read once from
 * ServiceCofig.getBaseUrl() when the class is first initialized. Every other constant is then
 * computed from it in declaration order. Nothing here sends requests or changes after
 * initialization; callers only read the strings. The first path segment names the back-end
 * service, such as horseman-service, order-service, report-service, store-service or
 * setting-service, and that segment decides the target regardless of where a constant sits in this
 * file.
 */
package com.bravovio.mcd.net.util;

import com.bravovio.mcd.ServiceCofig;

/**
 * 功能：网络请求URL
 */
public class HttpURL {
    /**
     * Evaluated once during class initialization. Because it comes from a method call it is not a
     * compile-time constant, so callers do not inline the strings below, and the first read of any
     * of them triggers this call. It must remain the first field: static initializers run in
     * textual order, and a constant declared above it would see null and begin with the text
     * "null". The same prefix appears if getBaseUrl() returns null. If the call throws,
     * initialization fails with ExceptionInInitializerError and later uses get
     * NoClassDefFoundError. A base changed after initialization is never picked up here.
     */
    public static final String SERVER_ADDR = ServiceCofig.getBaseUrl();

    /**
     * These paths have no leading slash, so each address is the base text followed directly by the
     * path. For a base B, VALIDATE_VERSION is exactly B + "horseman-service/app/validateVersion".
     * Whether a separator appears between them depends only on how the base ends.
     */
    public static final String VALIDATE_VERSION = SERVER_ADDR + "horseman-service/app/validateVersion";
    /**
     * LOGIN and HORSEMAN_LOGIN_V2 further down point at different paths, app/login and
     * app/ext/login. Switching a caller between them changes the endpoint it reaches, not just a
     * name.
     */
    public static final String LOGIN = SERVER_ADDR + "horseman-service/app/login";
    public static final String LOGOUT = SERVER_ADDR + "horseman-service/app/logout";
    public static final String CHANGE_PASSWORD = SERVER_ADDR + "horseman-service/app/changePassword";
    public static final String UPDATE_WORK_STATUS = SERVER_ADDR + "horseman-service/app/updateWorkStatusV6";
    public static final String GET_LIST_CAN_PUNCH = SERVER_ADDR + "horseman-service/app/listCanPunch";

    /**
     * Several order-service actions exist in both a plain and a versioned form: REACH_STORE and
     * REACH_STORE_V2, DEPART_ORDER and DEPART_ORDER_V2, DELIVERY_COMPLETE and
     * DELIVERY_COMPLETE_v2. Each is a separate path, so the caller's choice of constant alone
     * decides which one is hit.
     */
    public static final String RECEIVE_ORDER = SERVER_ADDR + "order-service/app/receiveOrder";
    public static final String REJECT_ORDER = SERVER_ADDR + "order-service/app/rejectOrder";
    public static final String QUERY_ORDER = SERVER_ADDR + "order-service/app/queryOrder";
    public static final String REACH_STORE = SERVER_ADDR + "order-service/app/reachStore";
    public static final String REACH_STORE_V2 = SERVER_ADDR + "order-service/app/reachStoreV2";
    /**
     * Unlike its neighbours, this path starts with a slash, so the result is the base text
     * followed by "/order-service/...". If the base ends in a slash, the joined string holds two
     * slashes in a row. The same leading-slash form is used by the group near the end of the
     * class.
     */
    public static final String CHECK_REACH_POP = SERVER_ADDR + "/order-service/app/checkReachStore";
    public static final String DEPART_ORDER = SERVER_ADDR + "order-service/app/departOrder";
    public static final String DELIVERY_COMPLETE = SERVER_ADDR + "order-service/app/deliveryComplete";
    public static final String GET_ORDER_INFO = SERVER_ADDR + "order-service/app/getOrderInfo";
    /**
     * The constant name says ext order info, but the path ends in getOrderDetail. Trace calls by
     * the path string, not the name.
     */
    public static final String GET_EXTORDER_INFO = SERVER_ADDR + "order-service/app/getOrderDetail";

    /**
     * SETTLE_ACCOUNTS and ORDER_QUERY go to report-service, while STORE_LIST between them goes to
     * horseman-service. The grouping in this file does not imply a shared back end.
     */
    public static final String SETTLE_ACCOUNTS = SERVER_ADDR + "report-service/app/settleAccounts";
    public static final String STORE_LIST = SERVER_ADDR + "horseman-service/app/getHorsemanStoreData";
    public static final String ORDER_QUERY = SERVER_ADDR + "report-service/app/horsemanStoreOrderList";

    /**
     * These are store-service reads. Their setters further down (SET_STORE_INFO, SET_ASSIGN_RULE,
     * SET_MERGE_TIMES) each use a separate path from the matching getter.
     */
    public static final String GET_AREA_LIST = SERVER_ADDR + "store-service/app/getAreaList";
    public static final String GET_STORE_LIST = SERVER_ADDR + "store-service/app/getStorePageList";
    public static final String GET_STORE_GROUP = SERVER_ADDR + "store-service/app/getStoreGroup";

    /**
     * Both vehicle paths end in V2 on setting-service. GET_VEHICLE_BY_ID further down uses the
     * same V2 form.
     */
    public static final String GET_VEHICLE_LIST = SERVER_ADDR + "setting-service/app/getVehicleListV2";
    public static final String SAVE_VEHICLE = SERVER_ADDR + "setting-service/app/saveVehicleV2";

    /**
     * Horseman list, details, save and delete all use horseman-service. SAVE_HORSEMAN's path is
     * saveOrUpdateV2, so one constant covers both the create and update path.
     */
    public static final String GET_HORSEMAN_LIST = SERVER_ADDR + "horseman-service/app/pageListHorseman";
    public static final String GET_HORSEMAN_INFO = SERVER_ADDR + "horseman-service/app/getHorsemanInfo";
    public static final String SAVE_HORSEMAN = SERVER_ADDR + "horseman-service/app/saveOrUpdateV2";
    public static final String DELETE_HORSEMAN = SERVER_ADDR + "horseman-service/app/deleteHorseman";
    public static final String HORSEMANS_BIND_VEHICLES = SERVER_ADDR + "horseman-service/app/horsemansBindVehicles";

    /**
     * Report lists on report-service. The matching email constants near the end of the class
     * (SendHorsemanReportEmail and the others) use the leading-slash form. They are separate
     * paths, not built from these strings.
     */
    public static final String HORSEMAN_SUMMARY_LIST = SERVER_ADDR + "report-service/app/horsemanSummaryList";
    public static final String HORSEMAN_PUNCHCARD_LIST = SERVER_ADDR + "report-service/app/horsemanPunchCardList";
    public static final String HORSEMAN_STORE_ACHIEVED_LIST = SERVER_ADDR + "report-service/app/getStoreDetailReportList";
    public static final String HORSEMAN_ACHIEVED_LIST = SERVER_ADDR + "report-service/app/listHorsemanOrderSummary";
    public static final String HORSEMAN_STANDARD_LIST = SERVER_ADDR + "report-service/app/horsemanStandardList";

    /**
     * ORDER_ASSIGN_LIST and ASSIGN_ORDER use order-service, but GET_ASSIGN_LIST between them uses
     * horseman-service. An assignment flow that uses all three talks to two services.
     */
    public static final String ORDER_ASSIGN_LIST = SERVER_ADDR + "order-service/app/list";
    public static final String GET_ASSIGN_LIST = SERVER_ADDR + "horseman-service/app/getAssignList";
    public static final String ASSIGN_ORDER = SERVER_ADDR + "order-service/app/assignOrder";

    public static final String NOTIFICATION_CENTER = SERVER_ADDR + "order-service/app/notificationCenter";
    public static final String androidPushCenter = SERVER_ADDR + "order-service/app/androidPushCenter";
    public static final String EXCEPTION_LIMIT = SERVER_ADDR + "horseman-service/app/getHorsemanExceptionLimit";
    public static final String MARK_EXCEPTION = SERVER_ADDR + "order-service/app/markOrderException";

    /**
     * GET_STORE_DETAIL's path ends in getById. The store id is not part of this string, so callers
     * must send it some other way.
     */
    public static final String GET_STORE_DETAIL = SERVER_ADDR + "store-service/app/getById";
    public static final String SET_STORE_INFO = SERVER_ADDR + "store-service/app/updateSetting";
    public static final String GET_ASSIGN_RULE = SERVER_ADDR + "store-service/app/getAssignRuleSettingById";
    public static final String SET_ASSIGN_RULE = SERVER_ADDR + "store-service/app/updateAssignRuleSetting";
    /**
     * The path is getNearestStoreInfo. OBTAIN_ARRIVE_DISTANCE later uses getNearestStoreDistance
     * on the same service, which is a different address.
     */
    public static final String GET_APP_CHECKER_DATA = SERVER_ADDR + "store-service/app/getNearestStoreInfo";
    /**
     * These monitor paths nest one level deeper under horsemanMonitor, except
     * GET_STORE_RIDER_LIST, which stays at app/pageListHorsemanMonitor.
     */
    public static final String GET_RIDER_LOCATION = SERVER_ADDR + "horseman-service/app/horsemanMonitor/listHorsemanLocation";
    public static final String GET_STORE_RIDER_LIST = SERVER_ADDR + "horseman-service/app/pageListHorsemanMonitor";
    public static final String GET_STORE_RIDER_LIST_OnWork = SERVER_ADDR + "horseman-service/app/horsemanMonitor/pageListOnWorkHorseman";
    public static final String GET_STORE_RIDER_LIST_OffWork = SERVER_ADDR + "horseman-service/app/horsemanMonitor/pageListCurrentStoreOffWorkHorseman";

    /**
     * OPERATE_OFF_WORK (app/offDuty) and OPERATE_OFF_WORK2 (app/horsemanMonitor/offWork) are two
     * distinct endpoints, not aliases.
     */
    public static final String OPERATE_OFF_WORK = SERVER_ADDR + "horseman-service/app/offDuty";
    public static final String OPERATE_OFF_WORK2 = SERVER_ADDR + "horseman-service/app/horsemanMonitor/offWork";
    public static final String OPERATE_ON_WORK = SERVER_ADDR + "horseman-service/app/horsemanMonitor/onWork";
    public static final String OPERATE_ARRIVE_STORE = SERVER_ADDR + "horseman-service/app/horsemanMonitor/arriveStore";
    public static final String RECEIVE_ORDER_STATUS_INFO = SERVER_ADDR + "setting-service/app/getReceiveOrderStatusInfo";

    /**
     * exceptionDeliveryComplete is not the same path as COMPLETE_EXCEPTION_ORDER's
     * completeExceptionOrder further down, even though both names refer to completing.
     */
    public static final String TIMEOUT_DELIVERY_COMPLETE = SERVER_ADDR + "order-service/app/exceptionDeliveryComplete";

    public static final String NOTIFICATION_CENTER_STORE = SERVER_ADDR + "order-service/app/notificationCenterStoreList";

    /**
     * The getter and setter use different path endings (getOrderCombinationDataById and
     * updateOrderCombinationData), in line with the other store-service settings pairs.
     */
    public static final String GET_MERGE_TIMES = SERVER_ADDR + "store-service/app/getOrderCombinationDataById";
    public static final String SET_MERGE_TIMES = SERVER_ADDR + "store-service/app/updateOrderCombinationData";

    /**
     * Three horseman-service updates. UPLOADING_TOKEN's path is pushTokenBindForAndroid, which
     * differs from BIND_BAIDU_PUSH near the end, a slash-prefixed path with no service segment.
     */
    public static final String UPLOADING_TOKEN = SERVER_ADDR + "horseman-service/app/pushTokenBindForAndroid";
    public static final String UPDATE_RIDER_NAME = SERVER_ADDR + "horseman-service/app/updateHorsemanName";
    public static final String UPDATE_CANDELIVERY = SERVER_ADDR + "horseman-service/app/updateCanDelivery";

    public static final String GET_MARKABNORM_SET = SERVER_ADDR + "store-service/app/getMarkExceptionOrderData";
    public static final String SET_MARKABNORM_SET = SERVER_ADDR + "store-service/app/updateMarkExceptionOrderData";
    public static final String TRANSFER_ORDER = SERVER_ADDR + "order-service/app/forwardOrder";
    /**
     * JSS_SETTLE_ACCOUNTS and SETTLE_ACCOUNTS are both on report-service but end in different
     * methods: getOrderSplitCount and settleAccounts.
     */
    public static final String JSS_SETTLE_ACCOUNTS = SERVER_ADDR + "report-service/app/getOrderSplitCount";

    //获取配送机
    public static final String GET_VEHICLE_BY_ID = SERVER_ADDR + "setting-service/app/getVehicleByIdV2";

    //物料
    public static final String REPORT_MATERIAL = SERVER_ADDR + "report-service/report/materialApplicationDetailList";
    /**
     * Material application handling uses horseman-service, while the overview and detail lists
     * below it use report-service.
     */
    public static final String LIST_MATERIAL = SERVER_ADDR + "horseman-service/app/listMaterialApplication";
    public static final String MATERIAL_APPLY_DETAIL = SERVER_ADDR + "horseman-service/app/getMaterialApplicationDetail";
    public static final String MATERIAL_AUDIT = SERVER_ADDR + "horseman-service/app/updateMaterialApplication";
    public static final String MATERIAL_APPLY_REQ = SERVER_ADDR + "horseman-service/app/saveMaterialApplication";
    public static final String GET_APPROVER_LIST = SERVER_ADDR + "horseman-service/app/listApprover";
    public static final String GET_Material_LIST = SERVER_ADDR + "horseman-service/app/listMaterialStock";
    public static final String GET_MATERIAL_OVERVIEW = SERVER_ADDR + "report-service/app/materialOverviewList";//物料总览
    public static final String SEND_MATERIAL_OVERVIEW = SERVER_ADDR + "report-service/app/sendMaterialOverviewList";//物料总览 邮件
    /**
     * This path has the same final segment as REPORT_MATERIAL, but its middle segment is app
     * rather than report, so the two constants are separate addresses.
     */
    public static final String GET_MATERIAL_APPLY_DETAIL = SERVER_ADDR + "report-service/app/materialApplicationDetailList";//物料申请(新)
    public static final String SEND_MATERIAL_APPLY_DETAIL = SERVER_ADDR + "report-service/app/sendMaterialApplicationDetailList";//物料申请邮件(新)
    public static final String REPORT_DISTRIBUTION_DETAIL = SERVER_ADDR + "report-service/app/getStoreHalfhourSummaryList";//配送报告-详情
    public static final String SEND_DISTRIBUTION_REPORT_EMAIL = SERVER_ADDR + "report-service/app/storeHalfhourSummaryListEmail";//配送报告邮件

    /**
     * The next four constants mix horseman-service and store-service. Each comment states the
     * intended use, and the path segment shows the service.
     */
    public static final String UPDATE_HORSEMAN_PHONE = SERVER_ADDR + "horseman-service/app/updateHorsemanPhone";//修改骑手电话
    public static final String OBTAIN_ARRIVE_DISTANCE = SERVER_ADDR + "store-service/app/getNearestStoreDistance";//获取到店距离
    public static final String RIDER_ARRIVE_STORE = SERVER_ADDR + "horseman-service/app/horsemanArriveStore";//骑手在区域内到店
    public static final String UPDATE_CAN_RECEIVE = SERVER_ADDR + "horseman-service/app/updateLastWaitForCompleteLastOrderAndCanReceive";//缓慢完成上报结束状态
    //门店监控
    public static final String OBTAIN_PANDECT_DATA = SERVER_ADDR + "report-service/app/getStoreMonitorDetailByStoreId";//根据门店id获取配送监控总览
    /**
     * Store monitor reads. The pandect, real-time and chart paths are all flat under
     * report-service/app, unlike the nested store/monitor paths further down.
     */
    public static final String OBTAIN_REALTIME_DATA = SERVER_ADDR + "report-service/app/getStoreMonitorRealTimeDeliveryData";//获取门店监控配送监控实时数据
    public static final String OBTAIN_CHART_COMPARISON_DATA = SERVER_ADDR + "report-service/app/getStoreMonitorRateData";//获取门店监控配送监控图表对比数据
    /**
     * The channel list comes from horseman-service, while the transfer-order list and its cancel
     * come from order-service.
     */
    public static final String OBTAIN_RIDER_SOURCE = SERVER_ADDR + "horseman-service/app/getSourceList";//获取渠道列表
    public static final String OBTAIN_TURN_ORDER_LIST = SERVER_ADDR + "order-service/app/extOrderList";//获取转单列表
    public static final String CANCEL_EXTORDER = SERVER_ADDR + "order-service/app/applyCancelExtOrder";//取消转单
    public static final String OPERATION_OF_PARKING = SERVER_ADDR + "order-service/app/stopCar";//停车操作
    public static final String OBTAIN_TIMEOUT_ORDERS = SERVER_ADDR + "order-service/app/getTimeoutUnfinishedOrderList";//获取超时未完成列表
    public static final String CHECK_ORDER_STATUS = SERVER_ADDR + "order-service/app/getOrderListStatus";//检查订单状态
    /**
     * The force-complete path ends in setOrdersFinishV2; nothing in this class points at a non-V2
     * form of it.
     */
    public static final String FORCE_COMPLETE_ORDERS = SERVER_ADDR + "order-service/app/setOrdersFinishV2";//强制完成
    public static final String GET_STORE_RIDER = SERVER_ADDR + "horseman-service/app/getStoreAllHorsemanList";//获取门店所有骑手
    public static final String TAKE_FOOD = SERVER_ADDR + "order-service/app/takeMeals";//骑手取餐
    public static final String DEPART_ORDER_V2 = SERVER_ADDR + "order-service/app/departOrderV2";//离店
    /**
     * UPDATE_LOCATION is the V2 path. HEART_BEAT_PACKET and GET_ORDERS below it are separate
     * horseman-service calls with their own addresses.
     */
    public static final String UPDATE_LOCATION = SERVER_ADDR + "horseman-service/app/updateLocationV2";//上传位置
    public static final String GET_EXCEPTION_REASON = SERVER_ADDR + "setting-service/app/exceptionReason/list";//获取异常原因列表
    public static final String COMPLETE_EXCEPTION_ORDER = SERVER_ADDR + "order-service/app/completeExceptionOrder";//超时完成
    public static final String GET_BIND_COMPANY = SERVER_ADDR + "setting-service/app/getShippingCompanyByStoreId";//获取门店绑定的物流公司列表
    public static final String ASSIGN_ORDER_EXTCOMPANY = SERVER_ADDR + "order-service/app/assignOrderExtCompany";//分配转单给物流公司
    public static final String HEART_BEAT_PACKET = SERVER_ADDR + "horseman-service/app/heartBeat";//心跳包
    public static final String GET_ORDERS = SERVER_ADDR + "horseman-service/app/getOrders";//获取订单
    public static final String ADD_TIP = SERVER_ADDR + "order-service/app/extOrderAddTips";//增加小费
    //配送总监远程控制
    public static final String STORE_REAL_TIME = SERVER_ADDR + "report-service/app/store/monitor/getRealTimeData";//获取实时数据
    /**
     * Remote monitoring paths nest under report-service/app/store/monitor, split further into
     * trend and overall sub-paths. Keep that depth when adding siblings.
     */
    public static final String STORE_TREND = SERVER_ADDR + "report-service/app/store/monitor/trend/getStoreTrendData";//获取门店趋势数据
    public static final String INCOME_ORDERS = SERVER_ADDR + "report-service/app/store/monitor/trend/getIncomeOrders";//根据时间段获取订单数
    public static final String ONTIME_PROP = SERVER_ADDR + "report-service/app/store/monitor/overall/onTimeProp";//获取准时率详情
    public static final String PUNCTUALITY_TREND = SERVER_ADDR + "report-service/app/store/monitor/overall/trend";//获取准时趋势
    public static final String STORE_RANKING = SERVER_ADDR + "report-service/app/store/monitor/overall/rank";//获取门店排名
    public static final String PERMISSION_ROLE_LIST = SERVER_ADDR + "horseman-service/app/role/pageList";//获取权限的角色列表
    public static final String ROLE_PERMISSION = SERVER_ADDR + "horseman-service/app/role/listMenuByRoleId";//获取角色的权限详情
    /**
     * Split-order rider lookup uses horseman-service, while ASSIGN_BIG_ORDER on the next line uses
     * order-service.
     */
    public static final String SPLIT_ORDER_RIDERS = SERVER_ADDR + "horseman-service/app/getAssignHorsemanListBySplitOrder"; //根据拆单单号获取骑手列表
    public static final String ASSIGN_BIG_ORDER = SERVER_ADDR + "order-service/app/assignBigOrder"; //大单指派
    //消息中操作记录
    public static final String OPERATING_RECORD = SERVER_ADDR + "order-service/app/getOrderDeliveryRecord";
    /**
     * The ext variant differs from OPERATING_RECORD only in its final segment
     * (getOrderExtDeliveryRecord).
     */
    public static final String EXT_OPERATING_RECORD = SERVER_ADDR + "order-service/app/getOrderExtDeliveryRecord";
    //独立共享门店
    public static final String GET_DELIVERY_STORE_INFO = SERVER_ADDR + "store-service/app/getBindStoreAndShareStoreId";
    /**
     * Reading the bound store info uses store-service, but uploading the chosen store goes to
     * horseman-service.
     */
    public static final String UPLOAD_STOREID = SERVER_ADDR + "horseman-service/app/bindBackStoreByRider";
    //获取骑手星级，星级规则
    public static final String GET_STAR_RULE = SERVER_ADDR + "setting-service/app/getHorsemanStarSettingList";
    /**
     * The star rules come from setting-service and the star level from report-service, so the two
     * are fetched from different services.
     */
    public static final String GET_STAR_LEVEL = SERVER_ADDR + "report-service/app/getHorsemanStarInfo";

    //上传健康证
    public static final String UPLOAD_HEALTH_CERTIFICATE = SERVER_ADDR + "horseman-service/app/horsemanHealthCard/saveOrUpdate";

    //获取健康证是否合格
    public static final String GET_HEALTH_CERTIFICATE = SERVER_ADDR + "horseman-service/app/horsemanHealthCard/getCheckResult";

    //获取门店未完成订单接单闭单功能设置.
    public static final String GET_CLOSE_DISTANCE = SERVER_ADDR + "store-service/app/getStoreCompleteOrderSettings";

    //完成订单v2
    public static final String DELIVERY_COMPLETE_v2 = SERVER_ADDR + "order-service/app/v2/deliveryComplete";

    //数字化升级公告
    public static final String NOTICE_READ = SERVER_ADDR + "report-service/app/updateNotificationReadStatus";
    /**
     * Both notice paths are on report-service. getNotificationReadStatus near the end is a third,
     * slash-prefixed path for read status.
     */
    public static final String GET_NOTICE = SERVER_ADDR + "report-service/app/getNotification";

    public static final String STORE_DELIVERY_MONITORING = SERVER_ADDR + "report-service/app/getStoreMonitor";// 配送监控
    /**
     * These share the horsemanHealthCard prefix with UPLOAD_HEALTH_CERTIFICATE and
     * GET_HEALTH_CERTIFICATE, which differ only in their last segment.
     */
    public static final String HORSEMAN_HEALTH_CARD_BY_ID = SERVER_ADDR + "horseman-service/app/horsemanHealthCard/getByHorsemanId";//通过骑手Id获取骑手的健康证数据
    public static final String HORSEMAN_HEALTH_CARD_EXAMINECARD = SERVER_ADDR + "horseman-service/app/horsemanHealthCard/examineCard";//审核健康证
    public static final String GET_SPLIT_ORDER_ASSIGN_RESTRICT = SERVER_ADDR + "horseman-service/app/getSplitOrderAssignRestrict";//判断是否能接大订单

    //获取第三方平台
    public static final String HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER = SERVER_ADDR + "horseman-service/app/ext/getPlatformByPhoneNumber";
    /**
     * The V2 form differs only by the suffix on the last segment. Both stay under
     * horseman-service/app/ext.
     */
    public static final String HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER_V2 = SERVER_ADDR + "horseman-service/app/ext/getPlatformByPhoneNumberV2";//获取第三方平台v2

    /**
     * Like the login V2 and verification-code paths, this one sits under the app/ext sub-path of
     * horseman-service.
     */
    public static final String VALIDATE_OR_BIND_DEVICE_NUMBER = SERVER_ADDR + "horseman-service/app/ext/validateOrBindDeviceNumber";//校驗設備號

    //獲取驗證碼
    public static final String HORSEMAN_GET_LOGIN_VERIFICATION_CODE = SERVER_ADDR + "horseman-service/app/ext/getLoginVerificationCode";
    //骑手登录V2
    public static final String HORSEMAN_LOGIN_V2 = SERVER_ADDR + "horseman-service/app/ext/login";
    public static final String UPLOAD_EXCEPTION_INFO = SERVER_ADDR + "report-service/app/unusualDetectionSum";// 骑手异常信息上报
    public static final String HORSEMAN_CONFIG_INFO = SERVER_ADDR + "horseman-service/app/getConfigInfo";
    public static final String GET_LINE_UP_STORES = SERVER_ADDR + "store-service/app/getStoreGpsSettings";//获取门店gps排队信息
    public static final String GET_ARRIVE_STORE_TIME = SERVER_ADDR + "order-service/app/getOrderGoToStoreDuration";//获取预计到店时间

    public static final String UPLOAD_LINE_UP_RECORD = SERVER_ADDR + "report-service/app/saveHorsemanOperatorRecord";//上传排队记录
    /**
     * Here v2 is a path segment before the method name, unlike the V2 suffix style elsewhere. Its
     * older counterpart is SET_ASSIGN_RULE.
     */
    public static final String UPDATE_ASSIGN_RULES_SETTING = SERVER_ADDR + "store-service/app/v2/updateAssignRuleSetting";//设置指派规则（新）
    public static final String DEL_ASSIGN_RULES_SETTING = SERVER_ADDR + "store-service/app/delAssignRuleSetting";//删除生效时间规则
    public static final String UPDATE_ASSIGN_EFFECTIVE_TIME_RULE = SERVER_ADDR + "store-service/app/updateAssignEffectiveTimeRule";//根据生效时间覆盖原有规则
    public static final String UNBIND_HORSEMAN_DEVICE = SERVER_ADDR + "horseman-service/app/unbindHorsemanDevice";//解绑骑手设备
    public static final String GET_AVG_DELIVERY_KPI = SERVER_ADDR + "report-service/app/store/monitor/getAvgDeliveryKpi";//获取平均配送时长的kpi数据
    public static final String REASSIGN_ORDER = SERVER_ADDR + "order-service/app/withdrawReassignOrder";//转派单
    /**
     * The segment order differs from most paths: app comes after store/mcd/shifts rather than
     * straight after the service name. SHIFTS_ADJUST_SAVE below follows the same layout.
     */
    public static final String LIST_HORSEMAN_SHIFTS = SERVER_ADDR + "store-service/store/mcd/shifts/app/list";//查询可报名的班次
    public static final String GET_HORSEMAN_SURPLUS_APPLY_COUNT = SERVER_ADDR + "order-service/app/getHorsemanSurplusApplyCount";//查询是否可以申请
    public static final String APPLY_MANUAL_HANDLER_ORDER = SERVER_ADDR + "order-service/app/applyManualHandleOrder";//申请人工完成配送

    //Nat和疫苗包信息
    public static final String UPLOAD_NAT_OR_VACCINE_INFO = SERVER_ADDR + "report-service/report/app/riderNat/insertOrUpdate";
    /**
     * These paths use report-service/report/app/riderNat, an extra report segment not used by the
     * other app paths.
     */
    public static final String GET_NAT_VACCINE_INFO = SERVER_ADDR + "report-service/report/app/riderNat/getAllCards";//查询骑手卡证通过
    public static final String GET_NAT_OR_VACCINE_INFO = SERVER_ADDR + "report-service/report/app/riderNat/getCard";//查询Nat和疫苗信息
    public static final String check_NAT_OR_VACCINE_INFO = SERVER_ADDR + "report-service/report/app/riderNat/examineCard";//校验Nat和疫苗信息

    public static final String SHIFTS_ADJUST_SAVE = SERVER_ADDR + "store-service/store/mcd/shiftsAdjust/app/save";// 保存班次调整
    /**
     * The path has no app segment: agreement/read sits directly under setting-service.
     */
    public static final String READ = SERVER_ADDR + "setting-service/agreement/read";// 服务协议


    /**
     * This path and the next start with a slash and have no service segment, so /horsemanInfo/...
     * directly follows the base text.
     */
    public static final String BIND_BAIDU_PUSH = SERVER_ADDR + "/horsemanInfo/pushBindInfo";
    public static final String UpdateStoreStatus = SERVER_ADDR + "/horsemanInfo/updateHorsemanStoreStatus";
    public static final String SendHorsemanReportEmail = SERVER_ADDR + "/report-service/app/horsemanSummaryListEmail";
    public static final String SendStoreReportEmail = SERVER_ADDR + "/report-service/app/sendStoreDetailReportEmail";
    public static final String SendPunchCardReportEmail = SERVER_ADDR + "/report-service/app/horsemanPunchCardListEmail";
    public static final String SendStandardReportEmail = SERVER_ADDR + "/report-service/app/horsemanStandardListEmail";
    public static final String SendRiderStandardReportEmail = SERVER_ADDR + "/report-service/app/sendHorsemanOrderSummaryEmail";
    public static final String getPoolingHorsemanStandByList = SERVER_ADDR + "/horseman-service/app/getPoolingHorsemanStandByList";
    /**
     * All constants from here to the end use lower camel-case names and slash-prefixed paths.
     * Callers reference them by these exact names.
     */
    public static final String getCurrentPunch = SERVER_ADDR + "/horseman-service/app/currentPunch";

    public static final String getCheckVehicleContent = SERVER_ADDR + "/horseman-service/app/getCheckVehicleContent";//获取随机检查清单项
    public static final String getNotificationReadStatus = SERVER_ADDR + "/report-service/app/getNotificationReadStatus";//获取公告是否已读

    public static final String riderTemperatureConfirm = SERVER_ADDR + "/horseman-service/app/temperatureConfirm";//上传骑手体温
    public static final String checkTemperatureSwitch = SERVER_ADDR + "/horseman-service/app/ext/checkTemperatureSwitchV2";//获取骑手体温上传的设置状态
    /**
     * Like the constants after it, this joins the base with a leading-slash path, so the resulting
     * separator depends on how the base text ends.
     */
    public static final String getOssStsToken = SERVER_ADDR + "/setting-service/oss/getOssStsToken";//获取oss token
    //上班前健康证状态检查
    public static final String checkBeforeGoWork = SERVER_ADDR + "/horseman-service/app/validHorsemanNatBeforeGoWork";
    /**
     * 地址定位
     */
    public static final String geoTencent = SERVER_ADDR + "/horseman-service/app/map/tenCentMap/geo";
}
