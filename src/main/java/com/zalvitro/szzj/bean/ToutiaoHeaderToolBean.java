/*
 * Holds a status code and a list of entries with title, image, url, description, ids and flag
 * fields. The entry matches ToutiaoHeaderNdexBean's field for field but is a distinct type.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ToutiaoHeaderToolBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String fid;
        public String threadid;
        public String isindex;
        public String autoindex;
        public String img;
        public String id;
        public String url;
        public String tid;
        public String des;
        public String isappindex;
        public String istool;
        public String iscenter;
        public String title;
    }
}
