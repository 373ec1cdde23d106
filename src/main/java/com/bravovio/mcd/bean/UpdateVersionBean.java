/*
 * Version check response: whether an update exists, whether it is mandatory, the new version name
 * and its download link.
 */
package com.bravovio.mcd.bean;

/**
 * @description 版本更新
 */
public class UpdateVersionBean extends ResultBean {

    public Data data;

    public static class Data {
        public boolean haveUpdateVersion; //需要更新
        public boolean needMandatoryUpdate; //强制更新
        public String version;
        public String downUrl;
    }
}
