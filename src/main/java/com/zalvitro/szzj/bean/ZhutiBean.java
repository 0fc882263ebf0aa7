/*
 * Models a response holding a code string and a list of Data entries, each describing one thread
 * with its counters, flags, image size and forum name. Each Data carries its own list of
 * CommendBean items. Data and CommendBean are non-static inner classes, and every scalar field is
 * a String, so numeric values such as views or img_width must be parsed by the caller.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ZhutiBean {

    public String code;

    public List<Data> datas;

    public class Data {
        public String id;
        public String subject;
        public String price;
        public String fid;
        public String sortid;
        public String typeid;
        public String author;
        public String authorid;
        public String avatar_url;
        public String dateline;
        public String posttableid;
        public String recommends;
        public String recommend_add;
        public String recommend_sub;
        public String heats;
        public String highlight;
        public String digest;
        public String closed;
        public String special;
        public String attachment;
        public String pic;
        public String readperm;
        public String comments;
        public String views;
        public String replies;
        public String displayorder;
        public String lastpost;
        public String lastposter;
        public String groupid;
        public String img_width;
        public String img_height;

        /**
         * Nested CommendBean items for this entry, each with the same eight fields as ZhuTiBeans.
         */
        public List<CommendBean> commend;
        public String fname;
        public String message;
    }

    public class CommendBean {
        public String tid;
        public String pid;
        public String message;
        public String author;
        public String authorid;
        public String color;
        public String dateline;
        public String level;
    }

}
