/*
 * Holds a status code, a count and a list of search keyword entries, each with an id and a number.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class TieHotSearchBean {
    public String code;
    public String count;
    public List<Datas> datas;

    public class Datas{
        public String searchid;
        public String keywords;
        public String num;
    }
}
