/*
 * Holds a status code and a list of text entries, each with a title, cid, blockid and tid.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ToutiaoHeaderTextAdBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String cid;
        public String tid;
        public String title;
        public String blockid;
    }
}
