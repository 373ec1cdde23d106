/*
 * Order detail payload: receiver and supplier contacts, times, money amounts, status codes,
 * receiver and store coordinates, exception-stage flags, and nested objects for the products,
 * big-order riders and horseman entries. Every field is public and unchecked, so values come out
 * exactly as they were set. The products form a recursive tree: each Product can hold its own
 * product list, as the sample shows with a count-3 item that lists its sub-items beneath it.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class OrderDetailInfoBean {

    public String receiverName;
    public String receiverAddress;
    public String receiverPhone;
    public int payType;
    public long expectedFinishTime;
    public long departureTime;
    public long distanceToAddTime;
    public int countDownSecond;
    /**
     * Money amounts here are double, while OrderAssignList uses float for its totalAmount.
     */
    public double totalAmount;
    public double payAmount;
    public String supplierName;
    public String supplierAddress;
    public String supplierPhone;
    public String serialNumber;
    /**
     * orderId is a String here, while OrderAssignList keeps an int orderId, so matching the two
     * needs a conversion.
     */
    public String orderId;
    public String orderNo;
    public int isInvoice;
    public String invoiceTitle;
    public int orderStatus;
    public int isBigOrder;
    public int isOnlinePay;
    public String horsemanPhone;
    public String horsemanName;
    public int isException;
    public int canMarkException;
    public long createTimeExt;
    /**
     * Coordinates are double pairs with longitude before latitude. Being primitives, they default
     * to 0.0, which can't be told apart from a real zero value.
     */
    public double receiverLng;
    public double receiverLat;
    public double storeLng;
    public double storeLat;
    public int horsemanId; //骑手id
    public int rejectTime;
    public int autoRejectTime; //拒单时间
    public int forwardOrder;
    public int isOperation;
    /**
     * These three int flags are named after the same stages as the MarkAbnormSet switches, but no
     * code here copies values between them.
     */
    public int exceptionInReadyToStore;
    public int exceptionInTakeMeal;
    public int exceptionInDelivery;
    public String extCompantName;
    public int dataType;
    public int isRedelivery;
    public int storeId;
    public boolean applyManualHandleOrder;
    public String kvsNo;
    /**
     * Despite the plural name, this holds a single OrderDetail rather than a list; the items
     * themselves are in products.product.
     */
    public OrderDetail products;
    public int reachType;
    public long expectReachTime; //送达倒计时
    public List<BigOrderRiderInfo> bigOrderRiderInfos;

    public int bluetoothSpreadMin;
    public int openBluetoothDistance;
    public long preDeliveryTime;
    public long productionOvertime;
    public long overallSupplementaryTime;
    public List<HorsemanInfo> horsemanInfo;
    public int useNewReachType;

    /**
     * total, extra and discount are stored as received. The sample total of 1304.45996 is not
     * recomputed from item prices anywhere here.
     */
    public class OrderDetail {
        /**
         * total : 1304.45996093750
         * product : [{"specialNote":null,"count":3,"price":234.930004882812,"name":"吮指原香鸡(6块装","product":[{"specialNote":null,"count":1,"price":25.1400001525879,"name":"00原味"},{"specialNote":null,"count":1,"price":24.6600008010864,"name":"默认分组(00变味1块)"},{"specialNote":null,"count":3,"price":145.469993591309,"name":"00变味1块（塔塔酱 等于0.1块）"},{"specialNote":null,"count":0,"price":11.8499994277954,"name":"00变味3块（0.3块）"}]},{"specialNote":" \r\n 爆米花要甜的 \r\n ","count":1,"price":155.059997558594,"name":"爆浆鸡米花（中份"},{"specialNote":null,"count":1,"price":23.8500003814697,"name":"青岛啤酒"},{"specialNote":null,"count":1,"price":45.3599992752075,"name":"烤翅桶"},{"specialNote":null,"count":1,"price":38.4499998986721,"name":"橄榄油贡菜"},{"specialNote":null,"count":1,"price":13.8699998855591,"name":"白灼芥蓝"},{"specialNote":null,"count":1,"price":11.2399997711182,"name":"蜜豆冰激凌"},{"specialNote":null,"count":1,"price":30.4800004959106,"name":"米汉堡套餐（香骨鸡"},{"specialNote":null,"count":1,"price":31.9500007629395,"name":"香骨鸡米汉堡"},{"specialNote":null,"count":1,"price":26.5800008773804,"name":"原味鸡块（5块"},{"specialNote":null,"count":1,"price":33.8899993896484,"name":"嫩牛堡套餐"}]
         * extra : 51.1499977111816 //打包费
         * discount : 36  //优惠
         * note :  //备注
         *
         */

        public List<Product> product;
        public double extra;
        /**
         * A boxed Double, unlike the primitive extra and total. It can be null when the value is
         * absent, and unboxing it then throws NullPointerException. In the sample it is 36.
         */
        public Double discount;
        public double total;
        public String note;

        /**
         * A recursive node: product holds child Product entries of the same shape, so reading a
         * whole order means walking the tree. The sample still lists a child whose count is 0.
         */
        public class Product{
            /**
             * specialNote : null
             * count : 3   //商品的数量
             * price : 234.930004882812   //商品的价格
             * name : 吮指原香鸡(6块装   //商品的名称
             * product : [{"specialNote":null,"count":1,"price":25.1400001525879,"name":"00原味"},{"specialNote":null,"count":1,"price":24.6600008010864,"name":"默认分组(00变味1块)"},{"specialNote":null,"count":3,"price":145.469993591309,"name":"00变味1块（塔塔酱 等于0.1块）"},{"specialNote":null,"count":0,"price":11.8499994277954,"name":"00变味3块（0.3块）"}]
             */

            public String name;
            public int count;
            public double price;
            public String specialNote;
            public List<Product> product;

        }
    }

    /**
     * sortNumber is a String, so sorting by it compares text and puts "10" before "9".
     */
    public class BigOrderRiderInfo{
        public String riderName;
        public String riderPhone;
        public String sortNumber;
    }

    /**
     * Each entry pairs a horseman name and phone with an order number, a cargo count and a cargo
     * price. Nothing here links an entry to the horsemanId field above.
     */
    public class HorsemanInfo {
        public String horsemanName;
        /*手机号*/
        public String phone;
        /*原来订单号*/
        public String orderNo;
        public int cargoNum;
        public double cargoPrice;
    }

    /**
     * Declared after the nested classes, but it is still an ordinary field of the outer bean and
     * appears in toString.
     */
    public int canNoTouchDelivery;
    /**
     * Prints most scalar fields and the nested lists, but leaves out distanceToAddTime,
     * bluetoothSpreadMin, openBluetoothDistance, preDeliveryTime, productionOvertime,
     * overallSupplementaryTime and useNewReachType. products and the list elements have no
     * toString of their own, so they print as a class name and hash code.
     */
    @Override
    public String toString() {
        return "OrderDetailInfoBean{" +
                "receiverName='" + receiverName + '\'' +
                ", receiverAddress='" + receiverAddress + '\'' +
                ", receiverPhone='" + receiverPhone + '\'' +
                ", payType=" + payType +
                ", expectedFinishTime=" + expectedFinishTime +
                ", countDownSecond=" + countDownSecond +
                ", totalAmount=" + totalAmount +
                ", payAmount=" + payAmount +
                ", supplierName='" + supplierName + '\'' +
                ", supplierAddress='" + supplierAddress + '\'' +
                ", supplierPhone='" + supplierPhone + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", isInvoice=" + isInvoice +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", orderStatus=" + orderStatus +
                ", isBigOrder=" + isBigOrder +
                ", isOnlinePay=" + isOnlinePay +
                ", createTimeExt=" + createTimeExt +
                ", receiverLng=" + receiverLng +
                ", receiverLat=" + receiverLat +
                ", storeLng=" + storeLng +
                ", storeLat=" + storeLat +
                ", horsemanId=" + horsemanId +
                ", horsemanName='" + horsemanName + '\'' +
                ", horsemanPhone='" + horsemanPhone + '\'' +
                ", departureTime=" + departureTime +
                ", rejectTime=" + rejectTime +
                ", autoRejectTime=" + autoRejectTime +
                ", isException=" + isException +
                ", canMarkException=" + canMarkException +
                ", forwardOrder=" + forwardOrder +
                ", isOperation=" + isOperation +
                ", exceptionInReadyToStore=" + exceptionInReadyToStore +
                ", exceptionInTakeMeal=" + exceptionInTakeMeal +
                ", exceptionInDelivery=" + exceptionInDelivery +
                ", extCompantName='" + extCompantName + '\'' +
                ", dataType=" + dataType +
                ", isRedelivery=" + isRedelivery +
                ", storeId=" + storeId +
                ", applyManualHandleOrder=" + applyManualHandleOrder +
                ", kvsNo='" + kvsNo + '\'' +
                ", products=" + products +
                ", reachType=" + reachType +
                ", expectReachTime=" + expectReachTime +
                ", bigOrderRiderInfos=" + bigOrderRiderInfos +
                ", horsemanInfo=" + horsemanInfo +
                ", canNoTouchDelivery=" + canNoTouchDelivery +
                '}';
    }
}
