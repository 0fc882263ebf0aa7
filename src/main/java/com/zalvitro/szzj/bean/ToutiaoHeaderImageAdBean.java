/*
 * Holds a status code and one Datas block with an image, a url and a thread id.
 */
package com.zalvitro.szzj.bean;

public class ToutiaoHeaderImageAdBean {
    public String code;
    public Datas datas;

    public class Datas{
        public String img;
        public String url;
        public String tid;
    }
}
