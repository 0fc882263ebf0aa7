/*
 * Holds a status code and a list of Data records describing articles: title, summary, thumbnail,
 * author, counters, comment settings, source and neighbouring ids. Every field is a public String.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class NewsSlidBean2 {
    public String code;
    /**
     * This uses data/Data rather than the datas/Datas naming found in most sibling beans.
     */
    public List<Data> data;

    public class Data{
        public String url;
        public String title;
        public String thumb;
        public String aid;
        public String catid;
        public String username;
        public String viewnum;
        public String bid;
        public String dateline;
        public String allowcomment;
        public String highlight;
        public String status;
        public String preaid;
        public String commentnum;
        public String attachment;
        public String summary;
        public String from;
        public String author;
        public String pic;
        public String uid;
        /**
         * preaid and nextaid are stored as given, and nothing here checks that they point to
         * existing records.
         */
        public String nextaid;
        public String views;
        public String typename;
        public String remote;
        public String contents;
        public String fromurl;
        public String idtype;
        public String id;
    }
}
