/*
 * Uses the app's MyTextView for title and content and plain TextView for the three detail fields.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitro.szzj.view.MyTextView;

public class TieSearchViewHolder {

	public MyTextView tv_title; // 标题
	public MyTextView tv_content; // 内容
	public ImageView iv_img;//  图片

	public TextView tv_search_authour; // 作者
	public TextView tv_search_time; // 时间
	public TextView tv_search_replies; // 回复

}
