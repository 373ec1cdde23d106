/*
 * Upload result whose data string is the stored file's address, returned as it is by getData.
 */
package com.bravovio.mcd.bean;

/**
 * 上传文件的返回，data 为文件地址
 */
public class UploadCertificateResp extends ResultBean {

    private String data;

    public String getData() {
        return data;
    }
}
