/*
 * Describes one nucleic-acid test or vaccination card upload for a rider. cardType chooses between
 * TYPE_NAT and TYPE_VACCINE, and further fields hold vaccination status and province and city
 * region data. The class implements Parcelable so it can be passed between Android components.
 * writeToParcel writes the fields in a fixed order, and both the Parcel constructor used by
 * CREATOR and readFromParcel read them back in that same order. A new field must be written and
 * read at the same position in all three places, or every later field is read with the wrong
 * value.
 */
package com.bravovio.mcd.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadNATVaccineReq  implements Parcelable{

    /**
     * cardType 类型：0 核酸，1 疫苗
     */
    public static final int TYPE_NAT = 0;
    public static final int TYPE_VACCINE = 1;

    /**
     * id and horsemanId are boxed, and writeValue records null explicitly, so a null id survives a
     * parcel round trip.
     */
    private Integer id;
    private Integer horsemanId;
    /**
     * Defaults to 0, which is TYPE_NAT, if never set.
     */
    private int cardType;
    private String createTime;
    private String expiredTime;
    private String cardUrl;
    // 落地城市及疫苗接种
    private int vaccinated; // (1:已接种,2:未接种)
    private int lastVaccinationTimes;//  最后一次接种是多久(1:一剂次(仅宜昌),2:二剂次,3:三剂加强针)
    private String provinceCode; // 行政事业单位区划-省级区划
    private String cityCode; //  行政事业单位区划-地级区划
    private String provinceName;
    private String cityName;

    public int getVaccinated() {
        return vaccinated;
    }

    public void setVaccinated(int vaccinated) {
        this.vaccinated = vaccinated;
    }

    public int getLastVaccinationTimes() {
        return lastVaccinationTimes;
    }

    public void setLastVaccinationTimes(int lastVaccinationTimes) {
        this.lastVaccinationTimes = lastVaccinationTimes;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(Integer horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the two Integer fields because writeInt would unbox them and
        // throw on null; readValue later restores the null.
        dest.writeValue(this.id);
        dest.writeValue(this.horsemanId);
        dest.writeInt(this.cardType);
        dest.writeString(this.createTime);
        dest.writeString(this.expiredTime);
        dest.writeInt(this.vaccinated);
        dest.writeInt(this.lastVaccinationTimes);
        dest.writeString(this.provinceCode);
        dest.writeString(this.cityCode);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        // cardUrl is written last even though it is declared before the vaccination fields, and
        // both readers take it last as well.
        dest.writeString(this.cardUrl);

    }

    /**
     * Refills an existing instance from a parcel, mirroring the Parcel constructor step by step;
     * the parcel must be positioned at data written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.id = (Integer) source.readValue(Integer.class.getClassLoader());
        this.horsemanId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.cardType = source.readInt();
        this.createTime = source.readString();
        this.expiredTime = source.readString();
        this.vaccinated = source.readInt();
        this.lastVaccinationTimes = source.readInt();
        this.provinceCode = source.readString();
        this.cityCode = source.readString();
        this.provinceName = source.readString();
        this.cityName = source.readString();
        this.cardUrl = source.readString();
    }

    public UploadNATVaccineReq() {
    }

    /**
     * Reached through CREATOR.createFromParcel and reads in exactly the order writeToParcel
     * writes.
     */
    protected UploadNATVaccineReq(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.horsemanId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cardType = in.readInt();
        this.createTime = in.readString();
        this.expiredTime = in.readString();
        this.vaccinated = in.readInt();
        this.lastVaccinationTimes = in.readInt();
        this.provinceCode = in.readString();
        this.cityCode = in.readString();
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.cardUrl = in.readString();
    }

    /**
     * The public static CREATOR that Parcelable requires: createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<UploadNATVaccineReq> CREATOR = new Parcelable.Creator<UploadNATVaccineReq>() {
        @Override
        public UploadNATVaccineReq createFromParcel(Parcel source) {
            return new UploadNATVaccineReq(source);
        }

        @Override
        public UploadNATVaccineReq[] newArray(int size) {
            return new UploadNATVaccineReq[size];
        }
    };
}
