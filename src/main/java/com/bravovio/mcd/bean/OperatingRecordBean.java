/*
 * Response holding an order's status, serial number, creation time, required finish time and its
 * timeline of processing steps. Steps are an inner, non-static class, so each step is tied to one
 * OperatingRecordData. Callers can swap the whole step list and set a step's title and time, but
 * not its operator.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 订单操作记录
 */
public class OperatingRecordBean extends ResultBean {

    private OperatingRecordData data;

    public OperatingRecordData getData() {
        return data;
    }

    public static class OperatingRecordData {
        private int orderStatus;
        private String serialNumber;
        private long createTime; //下单时间
        /**
         * Epoch-based long in the same unit as createTime, so subtracting the two gives the
         * delivery window.
         */
        private long finishTime; //要求送达时间
        private List<OperatingBean> processes;

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public List<OperatingBean> getProcesses() {
            return processes;
        }

        /**
         * Replaces the list reference itself, not its contents. Code still holding the old list
         * keeps seeing the old steps.
         */
        public void setProcesses(List<OperatingBean> processes) {
            this.processes = processes;
        }

        /**
         * Non-static: callers create a step with data.new OperatingBean().
         */
        public class OperatingBean {
            /**
             * operator has no setter, so a step built in code keeps operator null; handle null
             * wherever the operator is shown.
             */
            private String operator;
            private String title;
            private long createTime;

            public String getOperator() {
                return operator;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }
    }
}
