/*
 * Drives the left slide-out menu of the main screen, where each of eight rows stands for one
 * content fragment class. onCreate takes the activity and its sliding menu from
 * MainContentActivity's static field, and onCreateView inflates the rows and registers this
 * fragment as their click listener. A tap goes through onClick, which maps the row to a fragment
 * class, highlights that row through menuItemSelect, toggles the sliding menu and asks the
 * activity to switch content once the menu reports it has closed. The static instance field is
 * shared by newInstance and onCreate, so other code can reach the live menu.
 */
package com.zalvitro.szzj.fragment.menufg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.fragment.ActivityFragment;
import com.zalvitro.szzj.fragment.BidFragment;
import com.zalvitro.szzj.fragment.NewsFragment;
import com.zalvitro.szzj.fragment.OrderFragment;
import com.zalvitro.szzj.fragment.PhotographFragment;
import com.zalvitro.szzj.fragment.PictureFragment;
import com.zalvitro.szzj.fragment.RewardFragment;
import com.zalvitro.szzj.fragment.VoteFragment;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;

import widget.slidemenu.SlidingMenu;

@SuppressLint("InflateParams")
public class LeftmenuFg extends Fragment implements View.OnClickListener {
	private LinearLayout lmenuf_news, lmenuf_order, lmenuf_picture,
			lmenuf_bid, lmenuf_reward, lmenuf_act, lmenuf_forum,
			lmenuf_photograph;

	/**
	 * Written by newInstance and again by onCreate, so it ends up pointing at the instance the
	 * system actually created, even if that instance did not come from newInstance.
	 */
	public static LeftmenuFg staticleftmenuFG;
	/**
	 * Captured once in onCreate and not read again later; it stays null if the activity or its
	 * menu did not exist at that moment.
	 */
	private SlidingMenu resideslidemenu;
	private MainContentActivity mainContentActivity;
	private Fragment selecedFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("LeftMenuFg", "onCreate");
		// Must run after MainContentActivity has set its static field, otherwise
		// mainContentActivity here is null.
		staticleftmenuFG = this;
		this.mainContentActivity = MainContentActivity.staticmainCActivity;
		if (mainContentActivity != null
				&& mainContentActivity.getResidesliderMenu() != null) {
			resideslidemenu = MainContentActivity.staticmainCActivity
					.getResidesliderMenu();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means the root's layout params are not resolved against the
		// container; the class-level SuppressLint silences the lint warning about this.
		View lview = inflater.inflate(R.layout.leftmenu_norm_fl, null);

		InitFragView(lview);
		// The news row is the default highlight whenever the view is rebuilt.
		lmenuf_news.setSelected(true);
		return lview;
	}

	/**
	 * Every id below must exist in leftmenu_norm_fl, since each result is used right away without
	 * a null check.
	 */
	private void InitFragView(View view) {
		lmenuf_news = (LinearLayout) view.findViewById(R.id.lmenuf_news);
		lmenuf_news.setOnClickListener(this);
		lmenuf_order = (LinearLayout) view.findViewById(R.id.lmenuf_order);
		lmenuf_order.setOnClickListener(this);
		lmenuf_picture = (LinearLayout) view.findViewById(R.id.lmenuf_picture);
		lmenuf_picture.setOnClickListener(this);

		lmenuf_bid = (LinearLayout) view.findViewById(R.id.lmenuf_bid);
		lmenuf_bid.setOnClickListener(this);
		lmenuf_reward = (LinearLayout) view.findViewById(R.id.lmenuf_reward);
		lmenuf_reward.setOnClickListener(this);
		lmenuf_act = (LinearLayout) view.findViewById(R.id.lmenuf_act);
		lmenuf_act.setOnClickListener(this);

		lmenuf_forum = (LinearLayout) view.findViewById(R.id.lmenuf_forum);
		lmenuf_forum.setOnClickListener(this);
		lmenuf_photograph = (LinearLayout) view
				.findViewById(R.id.lmenuf_photograph);
		lmenuf_photograph.setOnClickListener(this);

	}

	/**
	 * Creates an instance only when none has been recorded; later calls return the same object.
	 */
	public static LeftmenuFg newInstance() {
		if (staticleftmenuFG == null) {
			staticleftmenuFG = new LeftmenuFg();
		}
		return staticleftmenuFG;
	}

	@Override
	public void onClick(View v) {
		final Class claxx;
		// The forum row opens VoteFragment; a click from any other view returns early and leaves
		// the selection and menu untouched.
		switch (v.getId()) {
		case R.id.lmenuf_news:
			claxx = NewsFragment.class;
			break;
		case R.id.lmenuf_order:
			claxx = OrderFragment.class;
			break;
		case R.id.lmenuf_picture:
			claxx = PictureFragment.class;
			break;
		case R.id.lmenuf_bid:
			claxx = BidFragment.class;
			break;
		case R.id.lmenuf_reward:
			claxx = RewardFragment.class;
			break;
		case R.id.lmenuf_act:
			claxx = ActivityFragment.class;
			break;
		case R.id.lmenuf_forum:
			claxx = VoteFragment.class;
			break;
		case R.id.lmenuf_photograph:
			claxx = PhotographFragment.class;
			break;

		default:
			return;
		}
		// The highlight changes before the menu starts closing, so the new choice is already shown
		// during the animation.
		menuItemSelect(claxx);

		resideslidemenu.toggle();
		final Class c = claxx;
		// switch content only after the menu has finished closing
		resideslidemenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				mainContentActivity.switchFragment(c);
				// Clearing the listener after one use keeps later closes, such as a swipe, from
				// switching to this fragment again.
				resideslidemenu.setOnClosedListener(null);
			}
		});

	}

	/**
	 * All eight rows are cleared first, then at most one is selected; for example,
	 * VoteFragment.class selects the forum row, and a class not in the list leaves every row
	 * unselected. The null checks let this run before onCreateView has bound the rows.
	 */
	public void menuItemSelect(Class<?> claxx) {
		if (lmenuf_news != null)
			lmenuf_news.setSelected(false);
		if (lmenuf_order != null)
			lmenuf_order.setSelected(false);
		if (lmenuf_picture != null)
			lmenuf_picture.setSelected(false);
		if (lmenuf_bid != null)
			lmenuf_bid.setSelected(false);
		if (lmenuf_reward != null)
			lmenuf_reward.setSelected(false);
		if (lmenuf_act != null)
			lmenuf_act.setSelected(false);
		if (lmenuf_forum != null)
			lmenuf_forum.setSelected(false);
		if (lmenuf_photograph != null)
			lmenuf_photograph.setSelected(false);

		if (NewsFragment.class.equals(claxx) && lmenuf_news != null) {
			lmenuf_news.setSelected(true);
		} else if (OrderFragment.class.equals(claxx) && lmenuf_order != null) {
			lmenuf_order.setSelected(true);
		} else if (PictureFragment.class.equals(claxx) && lmenuf_picture != null) {
			lmenuf_picture.setSelected(true);
		} else if (BidFragment.class.equals(claxx) && lmenuf_bid != null) {
			lmenuf_bid.setSelected(true);
		} else if (RewardFragment.class.equals(claxx) && lmenuf_reward != null) {
			lmenuf_reward.setSelected(true);
		} else if (ActivityFragment.class.equals(claxx) && lmenuf_act != null) {
			lmenuf_act.setSelected(true);
		} else if (VoteFragment.class.equals(claxx) && lmenuf_forum != null) {
			lmenuf_forum.setSelected(true);
		} else if (PhotographFragment.class.equals(claxx)
				&& lmenuf_photograph != null) {
			lmenuf_photograph.setSelected(true);
		}
	}

}
