/*
 * Describes a store rider entry with the rider id, name, staff number and phone. The nested types
 * only read fields, and this response class declares no data field of its own.
 */
package com.bravovio.mcd.bean;

/**
 * @description 门店骑手列表
 */
public class StoreRiderBean extends ResultBean {

    public static class Data {

        public static class Rider {
            private int id;
            private String horsemanName;
            private String number; //工号
            private String horsemanPhone;

            public int getId() {
                return id;
            }

            public String getHorsemanName() {
                return horsemanName;
            }

            public String getNumber() {
                return number;
            }

            public String getHorsemanPhone() {
                return horsemanPhone;
            }
        }
    }
}
