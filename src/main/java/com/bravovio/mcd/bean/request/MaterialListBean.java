/*
 * One material line the rider can request, pairing the material id and name with the amount asked
 * for.
 */
package com.bravovio.mcd.bean.request;

/**
 * 领用物料条目
 */
public class MaterialListBean {

    private int horsemanMaterialId; // 物料id
    private String materialName; // 物料名称
    /**
     * Boxed, so an untouched line can be told apart from an explicit request of 0. A caller that
     * unboxes getApplyCount must check for null first.
     */
    private Integer applyCount; // 申请数量，未填时为null

    public int getHorsemanMaterialId() {
        return horsemanMaterialId;
    }

    public void setHorsemanMaterialId(int horsemanMaterialId) {
        this.horsemanMaterialId = horsemanMaterialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public Integer getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(Integer applyCount) {
        this.applyCount = applyCount;
    }
}
