/*
 * Holds a title and counter texts, two image columns with a top and bottom ImageView each, a
 * content text, a Button and a picture with a count. Every field is public and nothing here
 * assigns one.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PicsItemViewHolder {
	
	public TextView tv_pics_details_title;
	
	public TextView tv_pics_details_times;
	public TextView tv_pics_details_looks;
	public TextView tv_pics_details_replies;
	
	public LinearLayout ll_left_pics;
	public ImageView left_pics_top;
	public ImageView left_pics_bottom;
	public TextView tv_pics_details_content;
	
	/**
	 * Mirrors ll_left_pics with its own top and bottom ImageViews.
	 */
	public LinearLayout ll_right_pics;
	public ImageView right_pics_top;
	public ImageView right_pics_bottom;
	
	public Button bt_pics_details_pics_bt;
	
	public ImageView pics_details_pic;
	public TextView pics_details_count;
	
}
