/*
 * Holds a status code and a list of setting records, each made of is_ flag fields plus id, uid and
 * time. The flags are Strings, and this class does not define which text means on or off.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class PushstateBean {
    public String code;
    public List<Datas> datas;

    public class Datas{
        public String is_voice;
        public String id;
        public String uid;
        public String is_support;
        public String dateline;
        public String is_reward;
        public String is_activity;
        public String is_answer;
        public String is_reply;
        public String is_vibration;
        public String is_notdisturb;
        public String is_mess;
        public String is_notice;

    }
}
