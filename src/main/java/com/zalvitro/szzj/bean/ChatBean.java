/*
 * Holds a code and a list of Datas records with seven string fields each.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ChatBean {

	public String code;
	public List<Datas> datas;

	public class Datas {
		public String plid, authorid, message, dateline, delstatus, pmid, author_url;
	}

}
