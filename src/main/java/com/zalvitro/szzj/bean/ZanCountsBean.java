/*
 * Carries two counts, recommend_add and support, both kept as strings.
 */
package com.zalvitro.szzj.bean;

public class ZanCountsBean {

    public String recommend_add;
    public String support;
}
