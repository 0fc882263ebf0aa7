/*
 * Holds a status code, a count and a list of post search hits with author, subject, message, cover
 * and reply fields, all public Strings that are never parsed.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class TieSearchBean {
    public String code;
    public String count;
    public List<Datas> datas;

    public class Datas{
        public String authorid;
        public String fid;
        public String attachment;
        public String cover;
        public String message;
        public String subject;
        public String dateline;
        public String pid;
        public String author;
        public String replies;
        public String tid;
    }
}
