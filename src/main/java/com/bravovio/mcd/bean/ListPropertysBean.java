/*
 * Serializable holder for an editType value and a list of PropertysBean entries, shaped like the
 * JSON sample in the field comment.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

public class ListPropertysBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -5465757853715095862L;
    /**
     * editType : 0
     * propertys : [{"id":1,"valueType":0,"property":"remark","propertyName":"备注","val":"商家故意的","max":0,"min":0,"unit":"","status":0,"options":[]},{"id":2,"valueType":1,"property":"length","propertyName":"本次长度（cm）","val":"10.5","max":20,"min":0,"unit":"cm","status":0,"options":[]},{"id":3,"valueType":2,"property":"deliverySpeed","propertyName":"配送速度","val":"1","max":0,"min":0,"status":0,"options":[{"text":"2分钟","value":"2"},{"text":"3分钟","value":"3"},{"text":"5分钟","value":"5"},{"text":"7分钟","value":"7"},{"text":"1分钟","value":"1"}]},{"id":4,"valueType":3,"property":"isPrecedence","propertyName":"配送优先级","val":"","max":0,"min":0,"status":0,"options":[]},{"id":5,"valueType":4,"property":"tip","propertyName":"惊喜小费","val":"","max":100,"min":15,"status":0,"options":[]}]
     */

    private int editType;
    /**
     * In the sample each entry has a valueType from 0 to 4 and a val that is always a string, even
     * the numeric length 10.5, and max and min are 0 where unused. The getter returns the same
     * list reference that was set.
     */
    private List<PropertysBean> propertys;

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public List<PropertysBean> getPropertys() {
        return propertys;
    }

    public void setPropertys(List<PropertysBean> propertys) {
        this.propertys = propertys;
    }


}
