/*
 * Holds a status code, a count and a list of thread entries with author, avatar, reward, view,
 * reply and verification fields. Nearly all fields are Strings, but the image size is kept as two
 * ints.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class PhotographDetailBean {
    public String code;
    public String count;
    public List<Datas> datas;

    public class Datas{
        public String cover;
        public String haveimg;
        public String closed;
        public String verify1;
        public String avatar_url;
        public String reward_price;
        public String views;
        public String attachment;
        public String highlight;
        public String dateline;
        public String tid;
        public String displayorder;
        public String is_solve;
        public String subject;
        public String digest;
        public String heats;
        public String author;
        public String replies;
        public String authorid;
        public String avatarstatus;
        public String fid;
        public String name;
        public String special;
        public String favtimes;
        public String sharetimes;
        public String verify6;

        /**
         * These two are ints, unlike every other field here, and they stay 0 until assigned. For
         * that reason, a width-to-height ratio taken on an unset entry divides by zero.
         */
        public int img_width;
        public int img_height;
    }
}
