/*
 * Supplies a single TextView showing "分类" as the fragment's whole view; initData does nothing.
 */
package com.zalvitro.szzj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvitro.szzj.base.BaseFragment;

public class ClassifyFragment extends BaseFragment {
	
	@Override
	public View initView(LayoutInflater inflater) {
		TextView textView = new TextView(context);
		textView.setText("分类");
		return textView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
	
}
