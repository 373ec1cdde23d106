/*
 * Request body wrapping one push token, fixed at construction.
 */
package com.bravovio.mcd.bean.request;

/**
 * 上传推送注册token
 */
public class UploadingToken {

    private String token; // 推送token

    public UploadingToken(String token) {
        this.token = token;
    }
}
