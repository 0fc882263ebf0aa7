/*
 * Models a response made of a code string and a Datas payload that pairs thread entries with info
 * records. Datas, Portal_thread and Portal_info are non-static inner classes, so each instance is
 * tied to an enclosing ZhuantiBean. Every leaf value, counts and timestamps included, is a String,
 * so callers parse numbers themselves.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ZhuantiBean {

    public String code;
    public Datas datas;

    public class Datas {
        /**
         * A list of lists: each inner list is one group of Portal_thread entries, not a flat
         * sequence.
         */
        public List<List<Portal_thread>> portal_thread;
        public List<Portal_info> portal_info;
    }

    public class Portal_thread {
        public String id;
        public String url;
        public String views;
        public String replies;
        public String heats;
        public String forumname;
        public String title;
        public String author;
        public String authorid;
        public String avatar_url;
        public String supertitle;
        public String message;
        public String attachments;
    }

    public class Portal_info {
        public String topicid;
        public String name;
        public String title;
        public String summary;
        public String commentnum;
        public String viewnum;
        public String dateline;
        public String allowcomment;
        public String username;
        public String uid;
        public String domain;
        public String htmldir;
        public String htmlmade;
        public String keyword;
        public String picflag;
        public String primaltplname;
        public String usefooter;
        public String useheader;
        public String cover;
        public String closed;

    }
}
