/*
 * Holds a status code and a list of entries with title, image, url, description, ids and several
 * is- flags as Strings. Its entry has the same fields as ToutiaoHeaderToolBean's, but the two are
 * separate types.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ToutiaoHeaderNdexBean {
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
