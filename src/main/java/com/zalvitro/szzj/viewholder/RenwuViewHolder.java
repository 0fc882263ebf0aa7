/*
 * Holds a container layout and three TextViews, all null until set.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class RenwuViewHolder {
	
	public RelativeLayout rl_renwu;
	public TextView tv_renwu_text1;
	public TextView tv_renwu_text2;
	public TextView tv_renwu_counts;
}
