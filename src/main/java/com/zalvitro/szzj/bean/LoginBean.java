/*
 * Holds a login response: a status code, a message, a session id, a nested Datas block with
 * session, login URL and expiration values, and a nested UserInfo block with the account's
 * profile, credit and verification fields. Every field is a public String, including ids, counts
 * and timestamps, so callers parse what they need. The nested classes are non-static, so each one
 * belongs to an enclosing LoginBean instance.
 */
package com.zalvitro.szzj.bean;

public class LoginBean {
    public String code;
    /**
     * A session id appears both here and in Datas. This class keeps the two independent and never
     * copies one into the other.
     */
    public String sessionid;
    public Datas datas;
    public String msg;
    public UserInfo userinfo;
    public class Datas{
        public String sessionid;
        public String loginurl;
        /**
         * The expiration is kept as raw text, and this class fixes no unit or format for it.
         */
        public String expiration;
    }

    /**
     * Holds the profile as flat String fields, with no parsing of numbers, dates or flags.
     */
    public class UserInfo {
        public String uid;
        public String username;
        public String password;
        public String adminid;
        public String groupid;
        public String extgroupids;
        public String regdate;
        public String credits;
        public String newprompt;
        public String realname;
        public String qq;
        public String gender;
        public String affectivestatus;
        public String position;
        public String interest;
        public String conisbind;
        public String favtimes;
        public String grouptitle;
        /**
         * The credit counters are the numbered fields extcredits1 to extcredits6 plus extcredits8,
         * and each one is a String.
         */
        public String extcredits1;
        public String extcredits2;
        public String extcredits3;
        public String extcredits4;
        public String extcredits5;
        public String extcredits6;
        public String extcredits8;
        public String scname;
        public String scval;
        public String email;
        public String emailstatus;
        public String posts;
        public String threads;
        public String newfollower;
        public String lastpost;
        public String lastvisit;
        public String friends;
        public String lastactivity;
        public String groupexpiry;
        public String follower;
        public String following;
        public String feeds;
        public String accessmasks;
        public String address;
        public String oltime;
        public String telephone;
        public String mobile;
        public String regip;
        public String lastip;
        public String buyercredit;
        public String verify1;
        public String verify2;
        public String verify3;
        public String verify4;
        public String verify5;
        public String verify6;
        public String verify7;
        public String bio;
        public String graduateschool;
        public String occupation;
        public String avatarstatus;
        public String albums;
        public String freeze;
        public String onlyacceptfriendpm;
        public String lastsendmail;

    }
}
