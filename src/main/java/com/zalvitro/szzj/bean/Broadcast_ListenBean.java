/*
 * Flat holder of seven string fields with no nested records. toString prints all seven as
 * name=value pairs in alphabetical order of name.
 */
package com.zalvitro.szzj.bean;

public class Broadcast_ListenBean {

	public String code, follower, following, newfollower, views, feeds, uid;

	public Broadcast_ListenBean() {
		super();
	}

	@Override
	public String toString() {
		return "Broadcast_ListenBean [code=" + code + ", feeds=" + feeds + ", follower=" + follower + ", following="
				+ following + ", newfollower=" + newfollower + ", uid=" + uid + ", views=" + views + "]";
	}
}
