/*
 * Holds a status code, a count and a list of entries with cover, subject, forum, type and
 * display-order fields, all public Strings. displayorder is text, so sorting by it needs parsing
 * first.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class NewsSlidBean3 {
    public String code;
    public String count;
    public List<Datas> datas;

    public class Datas{
        public String cover;
        public String blockid;
        public String subject;
        public String attachment;
        public String picshow_coverpic;
        public String lastpost;
        public String fid;
        public String picshow_title;
        public String typeid;
        public String typename;
        public String displayorder;
        public String tid;
    }
}
