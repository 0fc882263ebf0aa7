package com.zalvitro.szzj.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 搜索结果的文字: shows a text with every occurrence of the search key in another colour.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows text with each occurrence of key in color; a null or empty key shows the text plain.
	 */
	public void setSpecifiedTextsColor(String text, String key, int color) {
		if (text == null) {
			text = "";
		}
		SpannableString s = new SpannableString(text);
		if (!TextUtils.isEmpty(key)) {
			// The search resumes after each match, so matches never overlap: key "aa" in "aaa"
			// colours only the first two letters. An empty key would match forever, hence the
			// check above.
			for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
				s.setSpan(new ForegroundColorSpan(color), i, i + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(s);
	}
}
