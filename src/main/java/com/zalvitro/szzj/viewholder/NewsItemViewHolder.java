package com.zalvitro.szzj.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitro.szzj.view.MyGridView;

/**
 * Shared holder for news rows with one picture, three pictures, or a grid, so unused fields stay
 * null for some row types.
 */
public class NewsItemViewHolder {

	
	public  RelativeLayout one_pic;  //重用  一张s图和 多张s图共用的布局
	
	
	// item的内容 多张图
	public TextView tv_pics_title;  // 三张小图 标题
	public LinearLayout more_pics;  // 三张小图  布局
	public TextView tv_times;   // 三张小图 查看人数  和 浏览人数
	public ImageView iv_pic_two; // 三张小图中第二张图片
	public TextView tv_pics_author; // 三张小图 作者
	public TextView tv_viewss;   //关注的查看数
	public TextView tv_pics_dateline;  // 三张小图  发布时间
	public  ImageView iv_pic_one;     // 三张小图中第一张图片
	public  ImageView iv_pic_three;   // 三张小图中第三张图片
	
	
	
	// item的内容  一张图
	public TextView tv_style; // 标题 前面那个   分类  例如 【图片】
	/**
	 * Starts null, like the other one picture fields, until the adapter looks it up.
	 */
	public  TextView tv_title = null;  // image_text 的标题
	public  TextView tv_content = null;  // image_text 的内容
	public  TextView tv_views;  //  image_text 的查看数
	public  TextView tv_names;    // 第二个 image_text 组件的  作者
	
	
	// 多张图和 一张图共用
	public  ImageView iv_img= null; // 第一个 image_text 组件的  图片
	public  TextView tv;   //  时间
	
	
	
	// 重用
	public LinearLayout ll;
	public TextView time;
	public MyGridView gv;
	public RelativeLayout rl;
	
	
	
	
}
