/*
 * Holds a code and a list of Data records. Each record carries string fields plus its own list of
 * Atta entries, and each Atta holds one attachment string.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class BroadCastBean {
	public String code;
	public List<Data> data;

	public class Data {
		public String tid, fid, subject, content, dateline, relay, fname,author,authorid,
		recommend_add, recommend_sub, recommends, favtimes, sharetimes, heats, replies, views;
		public List<Atta> atta;
	}

	public class Atta {
		public String attachment;
	}
}
