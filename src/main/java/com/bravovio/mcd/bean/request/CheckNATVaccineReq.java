/*
 * Review decision for one test or vaccination record: which kind of card, the record id, the rider
 * and the outcome code. Only setters are provided, so any field left unset stays 0.
 */
package com.bravovio.mcd.bean.request;

/**
 * 审核核酸/疫苗信息请求
 */
public class CheckNATVaccineReq {

    private int cardType; // 类型：0 核酸，1 疫苗
    private int id; // 核酸/疫苗记录id
    private int horsemanId; // 骑手id
    private int examineStatus; // 审核状态：2 通过，3 驳回

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public void setExamineStatus(int examineStatus) {
        this.examineStatus = examineStatus;
    }
}
