/*
 * Holds a status code, a thread count and one Datas block wrapping a list of Thread entries with
 * rank, heat, view, share and favourite figures. Within this class, Thread means the inner class,
 * not java.lang.Thread.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class TopicBean {
    public String code;
    public String threadcount;
    public Datas datas;

    public class Datas{
        public  List<Thread> thread;
    }

    public class Thread{
        public String fid;
        public String rank;
        public String subject;
        public String tid;
        public String forum;
        public String author;
        public String heats;
        public String dateline;
        public String authorid;
        public String replies;
        public String views;
        public String sharetimes;
        public String favtimes;
    }
}
