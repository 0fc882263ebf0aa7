/*
 * Bottom popup holding two search buttons and a cancel button, built from an inflated layout whose
 * fields are filled by ViewUtils. The caller's listener handles both search buttons. Cancel, and a
 * tap released above the inner panel, dismiss the popup.
 */
package com.zalvitro.szzj.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;

public class SousuoPopwindow extends PopupWindow {
	private View mMenuView;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.btn_search_tie_search)
	private Button btn_search_tie_search;// 搜索帖子
	@ViewInject(R.id.btn_search_friends_search)
	private Button btn_search_friends_search;// 搜索圈子成员
	@SuppressWarnings("deprecation")
	public SousuoPopwindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		// Injection fills the @ViewInject buttons, so it must come before the listener setup
		// below.
		ViewUtils.inject(this, mMenuView);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		btn_search_tie_search.setOnClickListener(itemsOnClick);
		btn_search_friends_search.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明   AA对应透明10进制的170 BB对应透明10进制的187 CC对应透明10进制的204 DD对应透明10进制的221 EE对应透明10进制的238
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				// The inner panel's top edge, in the root view's coordinates, is the cut-off. An
				// ACTION_UP at y=200 with the top at 400 lands above the panel and dismisses.
				// Returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
	}
}
