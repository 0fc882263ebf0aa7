/*
 * Holds a status code and a list of Data records with post counts, moderators, rules, rank and
 * favourite id fields. Every counter, including todayposts and yesterdayposts, is a String that
 * callers must parse.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class VoteAllOrderBean {
    public String code;
    public List<Data> data;

    public class Data{
        public String posts;
        public String status;
        public String description;
        public String todayposts;
        public String moderators;
        public String favtimes;
        public String title;
        public String threads;
        public String favid;
        public String idtype;
        public String id;
        public String yesterdayposts;
        public String icon;
        public String rules;
        public String spaceuid;
        public String rank;
        public String dateline;

    }
}
