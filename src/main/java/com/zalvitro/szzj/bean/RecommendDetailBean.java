/*
 * Holds a status code, a tag count and one Datas block containing a list of tag descriptions and a
 * list of threads. Its nested classes match those in RecommendBean field for field, but they are
 * separate types, so values must be copied between them.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class RecommendDetailBean {
    public String code;
    public Datas datas;
    public String tagscount;
    public class Datas{
        public List<TagsInfo> tags_info;
        public List<TagsThread> tags_thread;
    }

    public class TagsInfo{
        public String description;
        public String viewcount;
        public String image_icon;
        public String followcount;
        public String tagname;
        public String icon;
        public String tagid;
        public String threadcount;
    }

    public class TagsThread{
        public String views;
        public String attachment;
        public String authorid;
        public String message;
        public String dateline;
        public String tid;
        public String subject;
        public String replies;
        public String fid;
        public String displayorder;
        public String author;
    }
}
