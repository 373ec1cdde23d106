/*
 * Process-wide static state and constants: order counters, positions, flags, notification channel
 * ids and names, and broadcast action and extra names. The mutable fields are plain statics read
 * and written from anywhere, so their values last only as long as the process. The order managers
 * read lat and lng from here when they build requests.
 */
package com.bravovio.mcd.general;

public class GlobalVariable {

    /**
     * Order counts by category, held in memory only; they start at 0 and nothing here persists
     * them.
     */
    public static int unallocatedCount;
    public static int assignedCount;
    public static int followUpManuallyCount;
    public static int endDeliveryCount;
    /**
     * Mutable default; any caller can replace the symbol at run time.
     */
    public static String currencyUom = "$";

    public static boolean isAppResume;

//    语音百度通道ID
    public static final String ASSIGN_NOTIFICATION_CHANNEL_ID = "com.bravovio.mcd.new_assign";
//    普通新任务通道 ID
    public static final String ASSIGN_NOTIFICATION_LOW_CHANNEL_ID = "com.bravovio.mcd.new_assign_low";


//    同意派单
    public static boolean isHandleOrder = true;
    //看是否有此任务权限
    public static boolean isSeeCancelOder = true;

    /**
     * Sent as the position of order requests by DeliveryOrderManager and OrderSupplierManager;
     * both stay 0 until something writes them.
     */
    public static  double lat;
    public static  double lng;
    /**
     * Held apart from lat and lng, so writing one pair leaves the other unchanged.
     */
    public static  double latGps;
    public static  double lngGps;

    public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";


    /**
     * Broadcast action values are matched as exact strings, so senders and receivers must share
     * the same constant.
     */
    public static final String ACTION_REFRESH_LINE_UP_ITEM = "actionRefreshLineUpItem";

    /**
     * Not final, so the channel name can be reassigned at run time, unlike the channel ids above.
     */
    public static String SERVICE_NOTIFICATION_CHANNEL_NAME = "serviceId";

    /**
     * 推送服务唤起时使用的广播action
     */
    public static final String SERVICE_NEW_ASSIGN = "service_new_assign";

    /**
     * Left uninitialized, so both read 0 until set.
     */
    public static double UPLOADED_LNG ;
    public static double UPLOADED_LAT;

    public static String NEWS_NOTIFICATION_CHANNEL_NAME = "newsId";

    /**
     * Starts at 0, the same value QUERY_TIME_TYPE is given explicitly.
     */
    public static int TURN_TIME_TYPE;
    public static int QUERY_TIME_TYPE = 0;


    public static final String DATE_CHOICE = "date_choice";

    public static final String REFRESH_RECEIVING_STATUS = "refreshReceivingStatus";


    public static final String NEW_NOTIFICATION = "new_notification";

    public static final String CANCEL_NEW_NOTIFICATION = "cancel_new_notification";


    /**
     * 分页大小
     */
    public static int pageSize = 20;


    public static final String ACTION_CHECK_VERSION = "actionCheckVersion";

    public static final String ACTION_ORDER_EXCEPTION = "actionOrderException";

    /**
     * 账号是否在别的设备登录
     */
    public static boolean pushInCalling;

    /**
     * 是否屏蔽版本更新提示
     */
    public static boolean shieldUpdatePrompt;

    /**
     * 开启取消任务服务标识
     */
    public static boolean cancelOrderServiceOpen;

    /**
     * 开启待处理任务服务标识
     */
    public static boolean pendingOrderServiceOpen;



    /**
     * 推送消息
     */
    public static final String PUSH_MESSAGE = "push_message";

    /**
     * 停止定位，语音播报
     */
    public static final String ACTION_CLOSE_SCOPE_TASK = "actionCloseScopeTask";

    /**
     * 开启定位，语音播报
     */
    public static final String ACTION_OPEN_SCOPE_TASK = "actionOpenScopeTask";

    /**
     * 推送通道注册
     */
    public static final String DMS_PUSH_REGISTER = "dms_push_register";

    /**
     * 推送通道取消注册
     */
    public static final String DMS_PUSH_UNREGISTER = "dms_push_unregister";
    /**
     * 推送消息同步
     */
    public static final String DMS_PUSH_MESSAGE_SYNCHRONIZATION = "dms_push_message_synchronization";

    /**检查骑手服务状态*/
    public static final String CHECK_HORSEMAN_STATUS = "check_horseman_status";

    /**更新备餐中状态*/
    public static final String UPDATE_HORSENAME_STATUS = "update_horsename_status";

    /**更新骑手服务状态*/
    public static final String UPDATE_WORK_STATUS= "update_work_status";

    /**获取openToken**/
    public static final int JSS_TOKENID = 9;

    /**获取claimTakeout**/
    public static final int CLZ_TOKENID = 10;

    /**
     * Action names for order and store refreshes, also compared as exact strings.
     */
    public static final String FILTER_STORE_ORDER="filterStoreOrder";

    public static final String SEARCH_ORDER_BY_ID="searchOrderById";

    public static final String STORE_LIST_REFRESH="storeListRefresh";

    public static final String REFRESH_ORDER_LIST="refreshOrderList";

    public static final String ORDER_DETAIL_REFRESH="orderDetailRefresh";

    public static final String ORDER_DETAIL_REFRESH_BTN="orderDetailRefreshBtn";

    public static final String REFRESH_DISTRIBUTION_LIST="refresh_distribution_list";
    /**
     * 通过广播传输推送类型
     */
    public static final String NOTIFICATION_TYPE = "notification_type";
    /**
     * 点击的推送是关于普通订单
     */
    public static final int NOTIFICATION_TYPE_ORDER = 0;
    /**
     * 点击的推送是关于店铺
     */
    public static final int NOTIFICATION_TYPE_STORE = 1;
    /**
     * 点击的推送是关于公告
     */
    public static final int NOTIFICATION_TYPE_NOTICE = 2;



}
