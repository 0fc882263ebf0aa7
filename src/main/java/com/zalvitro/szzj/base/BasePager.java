package com.zalvitro.szzj.base;

import android.content.Context;
import android.view.View;

/**
 * A page (not a View itself) whose View is built by initView(); the host shows that View.
 */
public abstract class BasePager {
	protected Context context;
	protected View view;

	public BasePager(Context context) {
		this.context = context;
	}

	/**
	 * The host calls this and shows the returned View; ActivationActivity passes it straight to
	 * the pager adapter.
	 */
	public abstract View initView();
}
