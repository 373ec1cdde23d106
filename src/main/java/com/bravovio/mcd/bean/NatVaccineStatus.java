/*
 * Review states, each with a display label and an int weight.
 */
package com.bravovio.mcd.bean;

public enum NatVaccineStatus {
    ALL("全部", -1), //搜索状态
    NO_UPLOAD("未上传", 0),
    PENDING_REVIEW("待审核", 1),
    PASSED("审核通过", 2),
    NO_PASS("审核不通过", 3),
    /**
     * EXPIRED has weight 20, outside the 0 to 3 run of the stored states.
     */
    EXPIRED("已过期", 20); //实时计算获取，并非是设置获取

    public final int weight;
    /**
     * This public field holds the label, while the inherited name() method still returns the
     * constant identifier, such as PASSED.
     */
    public final String name;

    NatVaccineStatus(String name, int weight) {
        this.weight = weight;
        this.name = name;
    }
}
