/*
 * Holds a status code and a list of user entries with follow counts, avatar, follow state and IP,
 * all as public Strings.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class SousuoTopBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String follower;
        public String following;
        public String num;
        public String avatar_url;
        public String followuid;
        public String fusername;
        public String is_follow;
        public String userip;
    }
}
