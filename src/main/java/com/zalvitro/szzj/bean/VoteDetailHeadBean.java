/*
 * Holds a status code plus one record's name, description, icon, rules, moderators, rank and post
 * counters as flat public Strings.
 */
package com.zalvitro.szzj.bean;

public class VoteDetailHeadBean {
    public String code;

    public String status;
    public String fup;
    public String name;
    public String rules;
    public String moderators;
    public String posts;
    public String fid;
    public String appicon;
    public String type;
    public String description;
    public String rank;
    public String yesterdayposts;
    public String threads;
    public String todayposts;
    public String favtimes;

}
