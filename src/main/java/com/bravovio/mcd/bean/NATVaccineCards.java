package com.bravovio.mcd.bean;

/**
 * 骑手本人的核酸和疫苗证明（GET_NAT_VACCINE_INFO 的 data），未上传时为 null
 */
public class NATVaccineCards {

    public NATOrVaccineInfoBean natCard;
    public NATOrVaccineInfoBean vaccinationCard;
}
