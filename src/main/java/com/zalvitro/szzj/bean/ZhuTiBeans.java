/*
 * Plain holder for one post: author, ids, color, level, dateline and message, all kept as strings.
 */
package com.zalvitro.szzj.bean;

    public class ZhuTiBeans {
        public String author;
        public String authorid;
        public String color;
        public String dateline;
        public String level;
        public String message;
        public String pid;
        public String tid;
    }
