/*
 * Holds a status code and a list of conversation entries, each with ids, members, subject and
 * time, plus a nested Lastmessage giving the latest summary and author.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class XiaoxiListBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String min_max;
        public String isnew;
        public String plid;

        /**
         * This is a nested object, not a String, and it stays null if never assigned.
         */
        public Lastmessage lastmessage;
        public String authorid;
        public String pmtype;
        public String members;
        public String touid;
        public String dateline;
        public String tousername;
        public String subject;

        public String author_url;
    }

    public class Lastmessage{
        public String lastsummary;
        public String lastauthor;
        public String lastauthorid;
    }
}
