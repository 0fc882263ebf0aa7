/*
 * Holds a status code and a status value as two public Strings, with no logic.
 */
package com.zalvitro.szzj.bean;

public class OrderStatusBean {
    public String code;
    public String status;
}
