/*
 * Groups a header layout, a divider and the widgets of one recommendation entry in public fields.
 * There is no logic, so all text, images and visibility come from whoever fills it.
 */
package com.zalvitro.szzj.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;

public class DailyRecommendViewHolder {

	public RelativeLayout rl_recommend_info;// 头布局
	public View divider;// 分割线

	public LinearLayout ll_recommend_thread;// 点击查看帖子的那一行
	public View v_null;// 一像素
	public TextView tv_recommend_title;// 标题
	public TextView tv_recommend_content;// 福利内容
	/**
	 * An app CircleImageView, so image loading must target that subclass.
	 */
	public CircleImageView iv_recommend_icon;// 图片
	public TextView tv_recommend_tagname;// 类别名字
	public TextView tv_recommend_followcount;// 关注数量
	public ImageView iv_recommend_arrow_right;// 右边箭头
	public ImageView iv_recommend_order_sucess;// 预约成功
	
}
