/*
 * One row of the paged rider list, a flatter subset of the details record. Here the rider id is
 * held in id, not horsemanId.
 */
package com.bravovio.mcd.bean;

/**
 * 骑手列表的一行
 */
public class HorsemanInfoData {

    public int id; //骑手id
    public String horsemanName;
    public int workStatus; //1 上班
    public int status; //0 停用，1 启用
    public int canDelivery; //1 休息
    public int horsemanType;
    public int horsemanSource;
    public int healthCardQueryType;
    public NATOrVaccineInfoBean natCard;
    public NATOrVaccineInfoBean vaccinationCard;
}
