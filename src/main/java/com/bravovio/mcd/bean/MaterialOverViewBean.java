/*
 * Summary row for one material: an id, the material and warehouse names, and four counts that
 * match the keys of the sample above. Values are stored and returned unchanged. No count is
 * derived from another here, so sumStockCount, sumGrantCount and sumScrapCount need not add up to
 * total.
 */
package com.bravovio.mcd.bean;

/**
 * 物料总览
 */
public class MaterialOverViewBean {

    /**
     * horsemanMaterialId : 1
     * horsemanMaterialName : 保温袋
     * warehouseName : 仓库名称
     * total : 1 //共用数
     * sumStockCount : 1  //总库存
     * sumGrantCount : 0  //总申请物料数
     * sumScrapCount : 1  //总报废物料数
     */

    private int horsemanMaterialId;
    private String horsemanMaterialName;
    private String warehouseName;
    /**
     * total is a count of its own, kept apart from the three sums below.
     */
    private int total;
    private int sumStockCount;
    private int sumGrantCount;
    private int sumScrapCount;

    public int getHorsemanMaterialId() {
        return horsemanMaterialId;
    }

    public void setHorsemanMaterialId(int horsemanMaterialId) {
        this.horsemanMaterialId = horsemanMaterialId;
    }

    public String getHorsemanMaterialName() {
        return horsemanMaterialName;
    }

    public void setHorsemanMaterialName(String horsemanMaterialName) {
        this.horsemanMaterialName = horsemanMaterialName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSumStockCount() {
        return sumStockCount;
    }

    public void setSumStockCount(int sumStockCount) {
        this.sumStockCount = sumStockCount;
    }

    /**
     * In the sample, stock 1, grant 0 and scrap 1 sit beside a total of 1, which shows the sums
     * are not parts that add up to total.
     */
    public int getSumGrantCount() {
        return sumGrantCount;
    }

    public void setSumGrantCount(int sumGrantCount) {
        this.sumGrantCount = sumGrantCount;
    }

    /**
     * Returned as set; a negative value would pass through unchanged, because no setter checks its
     * range.
     */
    public int getSumScrapCount() {
        return sumScrapCount;
    }

    public void setSumScrapCount(int sumScrapCount) {
        this.sumScrapCount = sumScrapCount;
    }
}
