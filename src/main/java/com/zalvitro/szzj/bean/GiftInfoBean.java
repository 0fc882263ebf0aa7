/*
 * Holds a response with a status code and a list of entries carrying credit, shipping, address,
 * attachment and id fields, each a public String. Nothing here validates or converts a value, so
 * numeric or time fields must be parsed where they are used.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class GiftInfoBean {
    public String code;
    public List<Datas> datas;

    /**
     * This is a non-static inner class, so creating one directly needs an enclosing GiftInfoBean
     * instance.
     */
    public class Datas{
        public String credittitle;
        public String value;
        public String pic;
        public String extcredit;
        public String name;
        public String uid;
        public String content;
        public String phone;
        public String credit;
        public String address;
        public String pid;
        public String mall;
        public String shipment;
        public String ip;
        public String username;
        public String cate_id;
        public String aid;
        public String each;
        public String gift_id;
        public String shop_id;
        public String dateline;
        public String tid;
        public String shipping_method;
        public String sale;
        public String best;
        public String store;
        public String attachment;
        public String view;
        public String hot;
    }
}
