package com.zalvitro.szzj.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid inside a scrolling menu: MyGridView under the name the menu layouts use, as tall as all
 * its rows, so it never scrolls itself.
 */
public class NoScrollGridView extends MyGridView {

	/**
	 * All measuring comes from MyGridView. This class only adds the constructors layouts call.
	 */
	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
