package com.zalvitro.szzj.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base fragment: initView builds the view, initData fills it once the activity exists. Like
 * BaseActivity it listens for the in-app new-message broadcast while it exists and hands each
 * message to ReceiveMsg.
 */
public abstract class BaseFragment extends Fragment {
	protected Context context;
	protected View view;
	private ContacterReceiver mContacterReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here and unregistration in onDestroy both use this activity, so they pair
		// on the same Context.
		context = getActivity();
		// One registration per fragment instance; onDestroy resets the field to null, so a later
		// onCreate registers again.
		if (mContacterReceiver == null) {
			mContacterReceiver = new ContacterReceiver();
			IntentFilter intentFilter = new IntentFilter("broadcat.new.message");
			// Only broadcasts from inside the app, as in BaseActivity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(mContacterReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(mContacterReceiver, intentFilter);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = initView(inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so subclasses can use view here; savedInstanceState is null on
		// a first creation.
		initData(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mContacterReceiver != null) {
			context.unregisterReceiver(mContacterReceiver);
			mContacterReceiver = null;
		}
	}

	/**
	 * A section's pager keeps its pages in the activity's FragmentManager under the pager's id and
	 * position, so they leave with the section; otherwise the section's next host would find them
	 * there. When the activity itself goes they go with it.
	 */
	protected void removePages(List<Fragment> pages) {
		if (!isRemoving()) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (Fragment page : pages) {
			// A page that is neither added nor detached is not in the manager, so it is left out.
			if (page.isAdded() || page.isDetached()) {
				ft.remove(page);
			}
		}
		// Allowing state loss lets this commit after the activity has saved its state, where
		// commit() would throw.
		ft.commitAllowingStateLoss();
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle savedInstanceState);

	/**
	 * Called for each new message, with the sender and a nickname (either may be null). The
	 * hosting activity has already stored the nickname; subclasses that show messages override
	 * this.
	 */
	public void ReceiveMsg(String msgfrom, String nickname) {
	}

	private class ContacterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter carries this one action; the check keeps any other intent from reaching
			// ReceiveMsg.
			if ("broadcat.new.message".equals(intent.getAction())) {
				ReceiveMsg(intent.getStringExtra("from"), intent.getStringExtra("nickname"));
			}
		}
	}
}
