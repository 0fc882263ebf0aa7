/*
 * Holds one notification's title, content, type, target uid and additional data as public Strings.
 */
package com.zalvitro.szzj.bean;

public class NotificationBean {
    public  String additional;
    public  String content;
    public  String title;
    public  String touid;
    public  String type;
}
