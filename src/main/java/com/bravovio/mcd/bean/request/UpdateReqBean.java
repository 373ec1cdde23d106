/*
 * Carries the current app version id plus a token id that may stay null for calls made before
 * login.
 */
package com.bravovio.mcd.bean.request;

public class UpdateReqBean {
    /**
     * @valid 1  必传
     */
    public int curAppVersionId;
    /**
     * @valid 2 （只登陆后的接口，需传token；不登陆前的接口不用传token）
     */
    public Integer tokenId;
}
