/*
 * Holds four TextViews and one ImageView, unset until assigned.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class SuipaiViewHolder {
	
	public TextView tv_replies;//回复
	public TextView tv_views;//查看
	public TextView tv_dateline;//日期
	public ImageView iv_pic;//图片
	public TextView tv_subject;//标题

}
