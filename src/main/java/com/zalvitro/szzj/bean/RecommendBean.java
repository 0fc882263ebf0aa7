/*
 * Holds a status code, a tag count and a list of Datas, where each Datas pairs a list of tag
 * descriptions with a list of threads. TagsInfo and TagsThread are separate inner classes reached
 * only through Datas.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class RecommendBean {
    public String code;
    /**
     * This is a List, whereas RecommendDetailBean holds a single Datas object with the same shape.
     */
    public List<Datas> datas;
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
