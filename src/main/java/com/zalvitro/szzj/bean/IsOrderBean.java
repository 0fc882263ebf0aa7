/*
 * Holds a status code and a tagid value as two public Strings, with no logic.
 */
package com.zalvitro.szzj.bean;

public class IsOrderBean {
    public String code;
    public String tagid;
}
