/*
 * Holds a status code, a count and a list of thread entries with author, avatar, verification,
 * counters and display order.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class VoteDetailBean {
    public String code;
    public String count;
    public List<Datas> datas;

    public class Datas{
        public String haveimg;
        public String avatar_url;
        public String digest;
        public String fid;
        public String views;
        public String sharetimes;
        public String replies;
        public String author;
        public String closed;
        public String subject;
        public String heats;
        public String tid;
        public String avatarstatus;
        public String favtimes;
        /**
         * This count belongs to one entry and is separate from the outer count field.
         */
        public String count;
        public String special;
        public String highlight;
        public String authorid;
        public String verify1;
        public String verify6;
        public String dateline;

        public String name;
        public String displayorder;
    }
}
