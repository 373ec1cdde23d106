/*
 * Read-only record of one material request: who applied and who approved it, when it was made, its
 * kind and review state, and the requested materials with quantities.
 */
package com.bravovio.mcd.bean;

import com.bravovio.mcd.bean.request.MaterialListBean;

import java.util.List;

/**
 * 物料申请记录 (MaterialApplicationListBean 的元素)
 */
public class MaterialApplicationBean {

    private int id; //申请id
    /**
     * Only 0 means pickup, and every other value means scrap. A check should test == 0 rather than
     * one particular scrap code.
     */
    private int applyType; //0 领用，其他 报废
    /**
     * Three review states; an int never set reads 0, which is the same as pending.
     */
    private int status; //0 待审核 1 已通过 2 未通过
    /**
     * Epoch milliseconds, usable directly with new Date(createTime).
     */
    private long createTime; //申请时间(毫秒)
    private String applicantName; //申请人
    private String applicantNumber; //申请人工号
    private String approverName; //审批人
    /**
     * Stays null if the response omits it, so check before iterating.
     */
    private List<MaterialListBean> materialList; //申请的物料及数量

    public int getId() {
        return id;
    }

    public int getApplyType() {
        return applyType;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getApplicantNumber() {
        return applicantNumber;
    }

    public String getApproverName() {
        return approverName;
    }

    public List<MaterialListBean> getMaterialList() {
        return materialList;
    }
}
