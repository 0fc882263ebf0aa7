/*
 * Carries a response made of a status code and a list of picture entries. Every field is a public
 * String with no logic.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class GalleryContentBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String picshow_id;
        public String tid;
        public String picshow_title;
        public String picshow_content;
        public String pic_id;
        public String pic_photo;
        public String pic_message;
        public String pic_addtime;
    }
}
