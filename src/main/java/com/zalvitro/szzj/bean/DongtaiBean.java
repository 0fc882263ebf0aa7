/*
 * Holds a code and a list of Datas records that nest further data: a list of Zan usernames and a
 * FollowMessage whose datas map keys to lists of message/author pairs.
 */
package com.zalvitro.szzj.bean;

import java.util.HashMap;
import java.util.List;

public class DongtaiBean {
	public String code;
	public List<Datas> datas;

	public class Datas {
		public String tid, fid, author, avatar_url, subject, dateline, message, forum_name, pid, groupid, 
					  attachment, myname;
		public List<Zan> zan;
		/**
		 * Unlike the string fields around them, these two are ints.
		 */
		public int gender, isZan;
		public FollowMessage followMessage;
	}

	public static class FollowMessage {
		public String code;
		public int count;
		public HashMap<String, List<FollowMessageData>> datas;
	}

	public static class FollowMessageData {
		public String message, author;
	}

	public static class Zan {
		public String username;
	}
}
