package com.bridevio.mobile.bean;

import java.util.List;

/**
 * Answer of do=gamecode (flag 18): the gifts the user can claim.
 */
public class GiftBean {
    private int ret;
    private List<GiftDatas> data;

    public int getRet() {
        return ret;
    }

    public List<GiftDatas> getData() {
        return data;
    }

    /**
     * One gift row: hd is the gift id sent back when claiming, name and content are shown.
     */
    public static class GiftDatas {
        private String hd;
        private String name;
        private String content;

        public String getHd() {
            return hd;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
