/*
 * Holds a status code and a list of Data records for threads: author, subject, message, picture,
 * price, counters, recommendation values and timing fields. Every field is a String.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class SuipaiBean {
    public String code;
    public List<Data> data;

    public class Data{
        public String views;
        public String attachment;
        public String authorid;
        public String price;
        public String special;
        public String pic;
        /**
         * Image height and width are Strings here, unlike the int size fields in
         * PhotographDetailBean, so they need parsing before any size calculation.
         */
        public String img_height;
        public String message;
        public String comments;
        public String dateline;
        public String subject;
        public String id;
        public String replies;
        public String img_width;
        public String fid;
        public String displayorder;
        public String author;
        public String typeid;
        public String closed;
        public String fname;
        public String recommend_add;
        public String lastpost;
        public String lastposter;
        public String readperm;
        public String recommends;
        public String digest;
        public String heats;
        public String sortid;
        public String highlight;
        public String recommend_sub;
        public String posttableid;
    }
}
