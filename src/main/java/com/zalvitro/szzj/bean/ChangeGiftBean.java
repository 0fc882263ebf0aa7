/*
 * Holds a code and a list of Datas records with fifteen string fields each.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ChangeGiftBean {
	public String code;
	public List<Datas> datas;

	public class Datas {
		public String gift_id, cate_id, tid, name, credittitle, credit, value, exchange, mall,
		uid, username, aid, store, pic, pid;
	}
}
