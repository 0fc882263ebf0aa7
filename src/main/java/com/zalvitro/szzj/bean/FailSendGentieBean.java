/*
 * Holds a code and a list of result/message string pairs.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class FailSendGentieBean {
	public String code;
	public List<Datas> datas;

	public class Datas {
		public String result, message;
	}
}
