/*
 * Six public widget fields, all null until assigned; the class has no behaviour.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class ChangeGiftViewHolder {
	
	
	public ImageView iv_changegift_icon;
	public TextView tv_changegift_title;
	public TextView tv_changegift_price;
	public TextView tv_changegift_primecost;
	public TextView tv_changegift_count;
	/**
	 * Typed TextView despite its iv prefix, so assign it a text widget, not an image.
	 */
	public TextView iv_changegift_change;

}
