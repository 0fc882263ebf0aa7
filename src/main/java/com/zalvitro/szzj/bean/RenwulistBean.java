/*
 * Holds a status code and a list of entries, each with a title, describtion text, a total and a
 * complete value, all as Strings.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class RenwulistBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String total;
        public String complete;
        public String describtion;
        public String title;

    }
}
