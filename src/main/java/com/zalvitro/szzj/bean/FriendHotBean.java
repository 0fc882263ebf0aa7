/*
 * Holds a code, a count and a list of Datas records with six string fields, is_follow among them.
 */
package com.zalvitro.szzj.bean;

import java.util.List;

public class FriendHotBean {
	public String code;
	public String count;
	public List<Datas> datas;

	public class Datas {
		public String uid;
		public String avatar_url;
		public String username;
		public String sightml;
		public String avatarstatus;
		public String is_follow;
	}
}
