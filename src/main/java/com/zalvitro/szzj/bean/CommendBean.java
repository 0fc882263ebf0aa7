/*
 * Holds a code, a count and a list of CommendData records, each with eight string fields.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class CommendBean {
	public String code;
	public String count;
	public List<CommendData> datas;

	public class CommendData {
		public String author;
		public String authorid;
		public String color;
		public String dateline;
		public String level;
		public String message;
		public String pid;
		public String tid;
	}
}
