/*
 * One row of the material request detail report, exposed only through getters with no setters, so
 * its values are read but never changed through this class. Both times are epoch milliseconds;
 * applyType 0 means a usage request and any other value a scrap request.
 */
package com.bravovio.mcd.bean;

/**
 * 物料申请明细报表的一行
 */
public class ApplyDetailReportBean {

    private String applicantName; //申请人
    private String applicantNumber; //申请人工号
    private int applyType; //0 领用，其他 报废
    private String horsemanMaterialWarehouseName;
    private long createTime; //申请时间(毫秒)
    private String horsemanMaterialName;
    private int applyCount;
    private String approverName;
    private long approveTime; //审批时间(毫秒)

    public String getApplicantName() {
        return applicantName;
    }

    public String getApplicantNumber() {
        return applicantNumber;
    }

    public int getApplyType() {
        return applyType;
    }

    public String getHorsemanMaterialWarehouseName() {
        return horsemanMaterialWarehouseName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getHorsemanMaterialName() {
        return horsemanMaterialName;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public String getApproverName() {
        return approverName;
    }

    public long getApproveTime() {
        return approveTime;
    }
}
