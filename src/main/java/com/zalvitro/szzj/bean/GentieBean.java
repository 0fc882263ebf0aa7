/*
 * Holds a response with a status code and a list of post records. Every field is a public String,
 * so counts such as replies and views arrive as text and must be parsed by the caller.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class GentieBean {
    public String code;
    public List<Datas> datas;

    /**
     * This is a non-static inner class, so creating one by hand needs an enclosing GentieBean
     * instance.
     */
    public class Datas{
        public String fname;
        public String pid;
        public String tid;
        public String attachment;
        public String fid;
        public String subject;
        public String dateline;
        public String author;
        public String replies;
        public String views;
        public String groupid;
        public String message;
        public String myname;
        public String forum_name;
        public String grouptitle;
        public String avatar_url;
        public String stars;
        public String thread_attachment;
    }
}
