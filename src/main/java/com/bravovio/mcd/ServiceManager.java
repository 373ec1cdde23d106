/*
 * Holds one group of endpoint constants per server environment: HTTP base, image host, push host
 * and port, and learning-content host. Fields of an interface are implicitly public static final;
 * ServiceCofig.Config copies one group from here.
 */
package com.bravovio.mcd;

/***
 * 连接地址的配置
 */
public interface ServiceManager {

    /**
     * 生产环境
     */
    interface Prod {
        /**
         * The HTTP base ends with a slash, while IMG_IP does not, because ServiceCofig appends
         * paths beginning with "/" to IMG_IP.
         */
        String Http_Address = "http://api-prod.example/";
        String IMG_IP = "https://img-prod.example";
        String DMS_PUSH_IP = "push-prod.example";
        String Learn_IP = "http://study-prod.example";
        Integer DMS_PUSH_PORT = 8040;
    }

    interface Uat {
        String Http_Address = "http://api-uat.example/";
        /**
         * The Uat image host is the same as Prod's.
         */
        String IMG_IP = "https://img-prod.example";
        String DMS_PUSH_IP = "push-uat.example";
        String Learn_IP = "http://study-uat.example";
        Integer DMS_PUSH_PORT = 8040;
    }


    interface Test {
        String Http_Address = "http://api-test.example/";
        String IMG_IP = "https://img-test.example";
        String DMS_PUSH_IP = "push-test.example";
        String Learn_IP = "http://study-test.example";
        Integer DMS_PUSH_PORT = 23201;

    }

    /**
     * Develop carries the same values as Test, so choosing either yields identical endpoints.
     */
    interface Develop {
        String Http_Address = "http://api-test.example/";
        String IMG_IP = "https://img-test.example";
        String DMS_PUSH_IP = "push-test.example";
        String Learn_IP = "http://study-test.example";
        Integer DMS_PUSH_PORT = 23201;

    }

}
