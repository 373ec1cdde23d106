/*
 * Response wrapper whose data holds an OnTimePropData: a createTime value and five store counts
 * named first through fifth, matching the sample. OnTimePropData is a non-static inner class, so
 * code that creates one needs an enclosing OnTimePropBean, as in bean.new OnTimePropData().
 */
package com.bravovio.mcd.bean;

public class OnTimePropBean extends ResultBean {

    /**
     * data : {"createTime":1650445593919,"firstOntTimeStoreNum":6,"secondOntTimeStoreNum":0,"thirdOntTimeStoreNum":0,"fourthOntTimeStoreNum":0,"fifthOntTimeStoreNum":0}
     */


    private OnTimePropData data;

    /**
     * Returns null until the data field has been set.
     */
    public OnTimePropData getData() {
        return data;
    }

    public void setData(OnTimePropData data) {
        this.data = data;
    }


    /**
     * Being inner rather than static, its constructor takes an implicit enclosing-instance
     * parameter. A creator that only calls a plain no-argument constructor cannot build it.
     */
    public class OnTimePropData {
        /**
         * createTime : 1650445593919
         * firstOntTimeStoreNum : 6
         * secondOntTimeStoreNum : 0
         * thirdOntTimeStoreNum : 0
         * fourthOntTimeStoreNum : 0
         * fifthOntTimeStoreNum : 0
         */

        private long createTime;
        /**
         * The five counts are separate fields. The sample has 6 in the first and 0 in the rest,
         * and nothing here sums them or keeps them in order.
         */
        private int firstOntTimeStoreNum;
        private int secondOntTimeStoreNum;
        private int thirdOntTimeStoreNum;
        private int fourthOntTimeStoreNum;
        private int fifthOntTimeStoreNum;

        /**
         * createTime is a long because the sample value 1650445593919 is far above the int maximum
         * of 2147483647.
         */
        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getFirstOntTimeStoreNum() {
            return firstOntTimeStoreNum;
        }

        public void setFirstOntTimeStoreNum(int firstOntTimeStoreNum) {
            this.firstOntTimeStoreNum = firstOntTimeStoreNum;
        }

        public int getSecondOntTimeStoreNum() {
            return secondOntTimeStoreNum;
        }

        public void setSecondOntTimeStoreNum(int secondOntTimeStoreNum) {
            this.secondOntTimeStoreNum = secondOntTimeStoreNum;
        }

        public int getThirdOntTimeStoreNum() {
            return thirdOntTimeStoreNum;
        }

        public void setThirdOntTimeStoreNum(int thirdOntTimeStoreNum) {
            this.thirdOntTimeStoreNum = thirdOntTimeStoreNum;
        }

        public int getFourthOntTimeStoreNum() {
            return fourthOntTimeStoreNum;
        }

        public void setFourthOntTimeStoreNum(int fourthOntTimeStoreNum) {
            this.fourthOntTimeStoreNum = fourthOntTimeStoreNum;
        }

        public int getFifthOntTimeStoreNum() {
            return fifthOntTimeStoreNum;
        }

        public void setFifthOntTimeStoreNum(int fifthOntTimeStoreNum) {
            this.fifthOntTimeStoreNum = fifthOntTimeStoreNum;
        }


    }
}
