/*
 * Holds the reply to a support action as five plain string fields, matching the sample reply
 * below.
 */
package com.zalvitro.szzj.bean;

public class ZanBean {
    /**
     * {"message":"\u64cd\u4f5c\u6210\u529f\uff01",
     * "code":"00000",
     * "result":true,
     * "mobile":"","msg":"support"}
     */

    public String code;
    public String message;
    public String mobile;
    public String msg;
    public String result;

}
