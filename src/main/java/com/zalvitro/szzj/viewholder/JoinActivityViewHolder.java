/*
 * Holds three alternative input layouts, their labels, a Spinner and two EditTexts; this class
 * does not decide which layout is visible.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class JoinActivityViewHolder {

	public RelativeLayout rl_item_select;               // 单选
	public LinearLayout ll_item_singleline;             // 单行
	/**
	 * Typed LinearLayout despite its rl prefix.
	 */
	public LinearLayout rl_item_multlines;              // 多行

	public TextView tv_item_name1;                      //单选
	public TextView tv_item_name2;
	public TextView tv_item_name3;

	public Spinner sp_item_select;

	/**
	 * Only content1 and content3 exist; there is no content2 field.
	 */
	public EditText et_item_content1;
	public EditText et_item_content3;                  //多行

}
