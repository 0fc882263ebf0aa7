/*
 * One bottom tab: an icon, a label and an unread-count badge inflated into this FrameLayout, with
 * its active state carried by the view's selected flag.
 */
package com.zalvitro.szzj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitro.szzj.R;

public class TabItemView extends FrameLayout{
	
    private ImageView mImage;
    private TextView mText; 
    private TextView item_main_tab_unread_count;
    public TabItemView(Context context){
        this(context,null);
    }
	public TabItemView(Context context,AttributeSet attrs){
		super(context,attrs);
		// attachToRoot true makes the inflated views children of this frame, so the findViewById
		// calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.item_main_tab_view,this,true);
		mImage = (ImageView) findViewById(R.id.item_main_tab_image);
		mText = (TextView) findViewById(R.id.item_main_tab_text);
		item_main_tab_unread_count = (TextView) findViewById(R.id.item_main_tab_unread_count);
		setSelected(false);
	}
	
	public void setImageBackground(int resId){
		mImage.setImageResource(resId);
	}
	
	/**
	 * Counts below 1, negatives included, hide the badge. For example, 0 hides it and 3 shows the
	 * text "3".
	 */
	public void setUnreadCountsVisiable(int unreadCount){
		if(unreadCount<1){
			item_main_tab_unread_count.setVisibility(View.GONE);
		} else{
			item_main_tab_unread_count.setVisibility(View.VISIBLE);
			item_main_tab_unread_count.setText(unreadCount+"");
		}
	}
	
	public void setTabText(String text) {
		mText.setText(text);
	}
	
	public void setTabTextSize(int size) {
		// The size is in raw pixels, matching the getDimensionPixelOffset value that TabContainer
		// passes in.
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);//以像素为单位设置字体大小
	}
	
	public void setActive(boolean flag){
		setSelected(flag);
	}
}
