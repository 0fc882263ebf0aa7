/*
 * Holds a code, a tagscount string and a list of aid/subject pairs.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class AllClassifyBean {
	public String code, tagscount;
	public List<Datas> datas;

	public class Datas {
		public String aid, subject;
	}
}
