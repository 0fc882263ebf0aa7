/*
 * Holds a status code and one picture value, both public Strings with no logic.
 */
package com.zalvitro.szzj.bean;

public class HeadIconBean {
    public String code;
    public String pic;
}
