/*
 * Holds a list response: a status code, a count and a list of entries with thread, picture-show,
 * author and counter fields, all public Strings.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class NewListBean1 {
    public String code;
    /**
     * The count is text, so it must be parsed before any numeric use.
     */
    public String count;
    public List<Datas> datas;

    public class Datas{
        public String isthread;
        public String dateline;
        public String blockid;
        public String recommend;
        public String tid;
        public String author;
        public String picshow_pics;
        public String url;
        public String picshow_title;
        public String uid;
        public String picshow_coverpic;
        public String picshow_content;
        public String replies;
        public String username;
        public String views;
        public String cid;
        public String picshow_id;
        public String picshow_addtime;
    }
}
