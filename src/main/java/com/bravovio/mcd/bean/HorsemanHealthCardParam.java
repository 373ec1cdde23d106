/*
 * Request body naming the rider and token to query. It is write-only: it has setters but no
 * getters.
 */
package com.bravovio.mcd.bean;

/**
 * 按骑手查询健康证的请求参数
 */
public class HorsemanHealthCardParam {

    private int horsemanId;
    private int tokenId;

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }
}
