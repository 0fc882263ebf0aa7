/*
 * Holds a status code and one user's flat profile values, such as name, mobile, address, follow
 * counts and a score pair, as public Strings.
 */
package com.zalvitro.szzj.bean;

public class UserinfoBean {
    public String code;
    public String address;
    public String follower;
    public String following;
    public String realname;
    public String mobile;
    public String scname;
    public String scval;
    public String username;

    //认证状态
    public String verify6;
    public String verify1;
}
