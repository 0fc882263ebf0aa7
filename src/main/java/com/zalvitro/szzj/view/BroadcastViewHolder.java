/*
 * Plain holder for the views of one broadcast list row: an icon and six text fields, all set by
 * callers.
 */
package com.zalvitro.szzj.view;

import android.widget.TextView;

public class BroadcastViewHolder {
	public CircleImageView civ_broadcast_icon;
	public TextView tv_broadcast_author;
	public TextView tv_broadcast_subject;
	public TextView tv_broadcast_content;
	public TextView tv_broadcast_fname;
	public TextView tv_broadcast_dateline;
	public TextView tv_broadcast_relay_and_view;
}
