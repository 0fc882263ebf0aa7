/*
 * Holds a code, a count and a list of Datas records with eight string fields each.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class ActivityItemBean {
	public String code, count;
	public List<Datas> datas;

	public class Datas {
		public String fid, typeid, name, cate_id, icon, moderators, displayorder, cateicon;

	}
}
