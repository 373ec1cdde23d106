/*
 * Selects which record kind, test or vaccination, to fetch for one rider. An unset cardType stays
 * 0, which is the test kind.
 */
package com.bravovio.mcd.bean.request;

/**
 * 获取核酸/疫苗信息请求
 */
public class GetNATOrVaccineInfoReq {

    private int cardType; // 类型：0 核酸，1 疫苗
    private int horsemanId; // 骑手id

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }
}
