/*
 * Holds a status code and a list of entries carrying a version, an appstore value and instruction
 * text, all as Strings.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class NewVersionBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String version;
        public String appstore;
        public String instruction;
    }
}
