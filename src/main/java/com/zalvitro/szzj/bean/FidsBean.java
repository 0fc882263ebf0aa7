/*
 * Holds a code, a count and a list of Datas records with seven string fields ending in _fid.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class FidsBean {
	public String code;
	public String count;
	public List<Datas> datas;

	/**
	 * Static, unlike most nested records here, so it can be created without an enclosing FidsBean.
	 */
	public static class Datas {
		public String home_fid, photo_fid, fact_fid, act_fid, sug_fid, homefabu_fid, reward_fid;
	}
}
