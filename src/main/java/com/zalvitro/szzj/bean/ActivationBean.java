/*
 * Holds a code, a message and one nested openid/userid/expiration record.
 */
package com.zalvitro.szzj.bean;

public class ActivationBean {

	public String code,msg;
	public Datas datas;
	public class Datas{
		public String openid,userid,expiration;
	}
}
