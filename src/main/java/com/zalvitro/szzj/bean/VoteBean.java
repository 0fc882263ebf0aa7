/*
 * Holds a status code and a list of entries with name, description, icons, post counts, last-post
 * details and permission fields, all public Strings.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class VoteBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String status;
        public String replyperm;
        public String last_author;
        public String last_tid;
        public String fup;
        public String last_title;
        public String todayposts;
        public String posts;
        /**
         * Permission and is- fields such as postperm and ispost are raw text, and this class does
         * not decide what they allow.
         */
        public String postperm;
        public String viewperm;
        public String type;
        public String moderators;
        public String spviewperm;
        public String description;
        public String icon;
        public String postimageperm;
        public String threads;
        public String ispost;
        public String fid;
        public String ispostimage;
        public String name;
        public String isreply;
        public String appicon;
        public String last_time;
    }
}
