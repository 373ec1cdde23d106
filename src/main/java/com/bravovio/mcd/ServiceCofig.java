/*
 * Resolves the server addresses the app uses from a fixed environment choice, serverConfig, which
 * is set to PROD. The nested Config class copies the matching group of constants from
 * ServiceManager when it is first loaded, and the getters read those copies. The image URL
 * constants are built from the image host while this class initializes, so they hold whatever host
 * that environment selects.
 */
package com.bravovio.mcd;

/**
 * 域名配置 现在是生产环境
 */
public class ServiceCofig {

    /**
     * Fixed debug coordinates; isDebugLoaction copies BuildConfig.DEBUG, which is false in this
     * build.
     */
    public static final double debugLat = 31.180696;
    public static final double debugLng = 121.38063;
    public static final boolean isDebugLoaction = BuildConfig.DEBUG;

    //========================================环境域名配置===========================================
    private static final ServerEnum serverConfig = ServerEnum.PROD;

    public enum ServerEnum {
        PROD, UAT, TEST, DEVELOP
    }
    //==========================================图片服务器地址==========================================

    public final static String IMG_IP = getImageHost();
    /**
     * 上传图片URL
     */
    public static final String UPLOAD_URL = IMG_IP + "/image/uploadHealthCertificate";

    public static final String UPLOAD_ID_CARD_URL = IMG_IP + "/image/uploadIdCard";

    public static final String UPLOAD_MANUAL_HANDLE_ORDER_PIC = IMG_IP + "/image/uploadManualHandleOrderPic";

    //上传核酸检测图片
    public static final String UPLOAD_NAT_URL = IMG_IP + "/image/uploadNucleicAcidTestPic";


    //上传疫苗接种图片
    public static final String UPLOAD_VACCINE_URL = IMG_IP + "/image/uploadVaccinesPic";


    /**
     * 图片访问
     */
    public static final String PICTURE_URL = IMG_IP + "/image/downloadImage?imageUrl=";


    public static String getImageHost() {
        return Config.imgHost;
    }

    public static String getDMS_PUSH_IP() {
        return Config.dmsPushIp;
    }

    /**
     * The int field is autoboxed to Integer here.
     */
    public static Integer getDMS_PUSH_PORT() {
        return Config.dmsPushPort;
    }


    public static boolean isDevelop() {
        return serverConfig == ServerEnum.TEST;
    }


    public static String getBaseUrl(){
        return Config.baseUrl;
    }


    public static String getLearnHost(){
        return Config.learnIP;
    }

    /**
     * The static block runs initConfig once, on the first access to any Config field, whichever
     * getter triggers it.
     */
    private static class Config {
        static String dmsPushIp;
        static String imgHost;
        static int dmsPushPort;
        static String baseUrl;
        static String learnIP; //承载AI学习内容
        static {
            initConfig();
        }

        /**
         * serverConfig is declared above IMG_IP, so it is already assigned when IMG_IP's
         * initializer loads Config; if it were moved below, it would be null here, every test
         * would fail, and the else branch would pick Prod.
         */
        public static void initConfig() {
            if (serverConfig == ServerEnum.PROD) {
                baseUrl = ServiceManager.Prod.Http_Address;
                dmsPushIp = ServiceManager.Prod.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Prod.DMS_PUSH_PORT;
                imgHost = ServiceManager.Prod.IMG_IP;
                learnIP = ServiceManager.Prod.Learn_IP;

            } else if (serverConfig == ServerEnum.UAT) {
                baseUrl = ServiceManager.Uat.Http_Address;
                dmsPushIp = ServiceManager.Uat.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Uat.DMS_PUSH_PORT;
                imgHost = ServiceManager.Uat.IMG_IP;
                learnIP = ServiceManager.Uat.Learn_IP;

            } else if (serverConfig == ServerEnum.TEST) {
                baseUrl = ServiceManager.Test.Http_Address;
                dmsPushIp = ServiceManager.Test.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Test.DMS_PUSH_PORT;
                imgHost = ServiceManager.Test.IMG_IP;
                learnIP = ServiceManager.Test.Learn_IP;

            } else if (serverConfig == ServerEnum.DEVELOP) {
                baseUrl = ServiceManager.Develop.Http_Address;
                dmsPushIp = ServiceManager.Develop.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Develop.DMS_PUSH_PORT;
                imgHost = ServiceManager.Develop.IMG_IP;
                learnIP = ServiceManager.Develop.Learn_IP;
            }else {
                baseUrl = ServiceManager.Prod.Http_Address;
                dmsPushIp = ServiceManager.Prod.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Prod.DMS_PUSH_PORT;
                imgHost = ServiceManager.Prod.IMG_IP;
                learnIP = ServiceManager.Prod.Learn_IP;
            }
        }
    }
}
