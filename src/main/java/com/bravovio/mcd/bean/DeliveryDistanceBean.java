/*
 * Key and value pair that can cross Android component boundaries as a Parcelable, for example
 * inside BillDataBean's distance list.
 */
package com.bravovio.mcd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 完成单量按配送距离分段，key 为分段名称，value 为单量文本
 */
public class DeliveryDistanceBean implements Parcelable {

    private String key;
    private String value;

    /**
     * Reads in the same order that writeToParcel writes, key then value; changing only one of the
     * two orders swaps the fields.
     */
    protected DeliveryDistanceBean(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DeliveryDistanceBean> CREATOR = new Creator<DeliveryDistanceBean>() {
        @Override
        public DeliveryDistanceBean createFromParcel(Parcel in) {
            return new DeliveryDistanceBean(in);
        }

        @Override
        public DeliveryDistanceBean[] newArray(int size) {
            return new DeliveryDistanceBean[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
