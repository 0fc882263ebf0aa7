/*
 * Holds a status code and a list of Data entries, each with a title, id, id type, description,
 * space uid and time, all as public Strings.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class MyShoucangBean {
    public String code;
    public List<Data> data;

    public class Data{
        public String title;
        public String favid;
        public String idtype;
        public String id;
        public String description;
        public String dateline;
        public String spaceuid;
    }
}
