/*
 * Paged rider-list response: data holds the total page count and the rows of the current page.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 骑手列表(分页)
 */
public class HorsemanListBean extends ResultBean {

    public HorsemanListData data;

    public static class HorsemanListData {
        private int pages;
        private List<HorsemanInfoData> rows;

        /**
         * Total number of pages; compare it with the current page to decide whether to load more.
         */
        public int getPages() {
            return pages;
        }

        public List<HorsemanInfoData> getRows() {
            return rows;
        }
    }
}
