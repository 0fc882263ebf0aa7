/*
 * Keeps one row's text, image and round-image widgets in public fields; with no constructor or
 * methods, each stays null until outside code assigns it.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;

public class ActivityListViewHolder {
	
	public TextView tv_activity_item_name;
	public TextView tv_activity_item_time;
	public TextView tv_activity_item_count;
	public TextView tv_activity_item_text;
	public TextView tv_acticity_item_title;
	public ImageView iv_activity_item_avatar;
	public CircleImageView ci_activity_item_headicon;

}
