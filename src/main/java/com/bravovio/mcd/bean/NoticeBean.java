/*
 * Response listing announcements. Each Notice holds its type, the target rider and device, the
 * text, picture URLs, a read flag and the send time. Notices are read through getters and have a
 * toString that prints every field.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 公告列表
 */
public class NoticeBean extends ResultBean {

    private List<Notice> data;

    public List<Notice> getData() {
        return data;
    }

    /**
     * Static nested class, so a Notice can be kept and passed around without its NoticeBean.
     */
    public static class Notice {
        private int notificationId;
        /**
         * 1、2、3、4 各自打开不同页面
         */
        private int notificationType;
        private int horsemanId;
        private String horsemanName;
        private String deviceNumber;
        private String content;
        /**
         * List reference that stays null when never set; check it before iterating or indexing.
         */
        private List<String> picUrls;
        /**
         * 0 marks unread; any other value is treated as read.
         */
        private int readStatus; //0 未读
        private long sendTime;

        public int getNotificationId() {
            return notificationId;
        }

        public int getNotificationType() {
            return notificationType;
        }

        public int getHorsemanId() {
            return horsemanId;
        }

        public String getHorsemanName() {
            return horsemanName;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public long getSendTime() {
            return sendTime;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes and null ones print as text. For example, a
            // missing name gives horsemanName='null', and picUrls uses the list's own toString,
            // e.g. [a.jpg, b.jpg].
            return "Notice{" +
                    "notificationId=" + notificationId +
                    ", notificationType=" + notificationType +
                    ", horsemanId=" + horsemanId +
                    ", horsemanName='" + horsemanName + '\'' +
                    ", deviceNumber='" + deviceNumber + '\'' +
                    ", content='" + content + '\'' +
                    ", picUrls=" + picUrls +
                    ", readStatus=" + readStatus +
                    ", sendTime=" + sendTime +
                    '}';
        }
    }
}
