/*
 * Holds a status code, a count and a list of entries with title, url, color, category, recommend
 * flag and expiration fields, all public Strings that this class never parses or checks.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class RightAdsInfobean {
    public String code;
    public List<Datas> datas;
    public String count;

    public class Datas{
        public String tid;
        public String id;
        public String is_recommend;
        public String url;
        public String cname;
        public String color;
        public String title;
        public String cid;
        public String dateline;
        public String expiration_time;
    }
}
