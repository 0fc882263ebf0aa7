/*
 * Holds a code, a count and a list of Datas records describing entries of the default page. Each
 * of the thirty Datas fields is a String, so any numeric or flag value must be parsed before it is
 * compared or used in arithmetic.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

/**
 * 默认页面请求返回结果
 */
public class DefaultPageBean {
	public String code;
	public String count;
	public List<Datas> datas;

	public class Datas {
		public String tid;
		public String avatar_url;
		public String forum_name;
		public String fid;
		public String subject;
		public String uid;
		public String digest;
		public String status;
		public String recommendthread;
		public String author;
		public String dateline;
		public String groupid;
		public String grouptitle;
		public String userip;
		public String avatarstatus;
		public String useip;
		public String gender;
		public String anonymous;
		public String message;
		public String position;
		public String pid;
		public String verify1;
		public String replies;
		public String time;
		public String views;
		public String verify6;
		public String heats;
		public String displayorder;
		public String recommend_add;
		public String recommend_sub;
	}

}
