/*
 * Holds a status code and a list of entries with an extcredits2 value and a scname/scval pair, all
 * Strings.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class RenwuCoinsBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String extcredits2;
        public String scval;
        public String scname;
    }
}
