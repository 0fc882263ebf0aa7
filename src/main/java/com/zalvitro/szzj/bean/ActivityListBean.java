/*
 * Holds a code, a count and a list of Datas records of twenty fields; each value is a String, so
 * any numeric use needs parsing.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ActivityListBean {
	public String code, count;
	public List<Datas> datas;

	public class Datas {
		public String tid, icon, aid, subject, credit, number, uid,  username, 
		place, cost, starttimefrom, starttimeto, expiration, applynumber, 
		ufield, typeid, avatar_url, title, verify6, gender;
	}
}
