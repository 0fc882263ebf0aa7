/*
 * Holds an image, a layout and two texts; fields are public and unset by default.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShoucangViewHolder {

	public ImageView iv_shoucang_pic_iv;// 图片
	public LinearLayout ll_shoucang_item;// 图片说明
	public TextView tv_shoucang_title; // 标题
	public TextView tv_shoucang_time; // 发布时间

}
