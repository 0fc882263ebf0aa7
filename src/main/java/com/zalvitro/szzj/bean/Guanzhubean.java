/*
 * Holds a response with a status code and a list of user records with follow counts, follow
 * status, login time, avatar and coordinates, all as public Strings.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class Guanzhubean {
    public String code;
    /**
     * It is named data, with element type Data, unlike the datas/Datas naming used by most beans
     * in this package.
     */
    public List<Data> data;

    public class Data{
        public String sightml;
        public String verify6;
        public String feeds;
        public String adminstars;
        public String status;
        public String dateline;
        public String bkname;
        public String admingrouptitle;
        public String follower;
        public String groupid;
        public String fusername;
        public String following;
        public String gender;
        public String stars;
        public String mutual;
        public String followuid;
        public String lastlogindateline;
        public String favatar_url;
        /**
         * Latitude and longitude are text here and must be parsed before any numeric use.
         */
        public String latitude;
        public String longitude;
        public String verify1;
        public String follow_status;
    }
}
