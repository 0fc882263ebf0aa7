/*
 * Holds a status code, a count and a list of slide entries with picture-show, thread, author and
 * expiration fields, all as public Strings that are never converted.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class NewsSlidBean1 {
    public String code;
    public String count;
    public List<Datas> datas;

    public class Datas{
        public String summary;
        public String blockid;
        public String recommend;
        public String tid;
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
        /**
         * The expiration time is raw text, and this class never compares it with the current time.
         */
        public String expiration_time;
        public String isthread;
    }
}
