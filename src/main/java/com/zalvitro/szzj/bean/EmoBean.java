/*
 * Holds a code and a list of code/url string pairs.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class EmoBean {
	public String code;
	public List<Datas> datas;

	public class Datas {
		public String code, url;
	}
}
