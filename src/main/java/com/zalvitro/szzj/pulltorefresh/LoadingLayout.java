package com.zalvitro.szzj.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvitro.szzj.R;

/**
 * 刷新头部和加载底部: a progress wheel and a hint that follows the state, and (for the header) the
 * time of the last update.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean mHeader;
	private final View mContainer;
	private final View mProgressBar;
	private final TextView mHintView;
	private final TextView mTimeView;
	private State mState = State.NONE;

	/**
	 * header is true for the pull-down header and false for the load-more footer.
	 */
	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		inflate(context, R.layout.pull_to_refresh_loading, this);
		mContainer = findViewById(R.id.loading_content);
		mProgressBar = findViewById(R.id.loading_progress);
		mHintView = (TextView) findViewById(R.id.loading_hint);
		mTimeView = (TextView) findViewById(R.id.loading_time);
		// Starting in RESET gives the hint text from the first frame.
		setState(State.RESET);
	}

	/**
	 * Shows or hides the content; hidden, the layout takes no room.
	 */
	public void show(boolean show) {
		mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText(getResources().getString(R.string.pull_to_refresh_header_last_time) + label);
		// The prefix is always set, but an empty label hides the whole line.
		mTimeView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setState(State state) {
		mState = state;
		// INVISIBLE keeps the wheel's space, so the hint does not shift when refreshing starts.
		mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.INVISIBLE);
		int hint;
		switch (state) {
		case RELEASE_TO_REFRESH:
			hint = mHeader ? R.string.pull_to_refresh_header_hint_ready : R.string.release_to_load;
			break;
		case REFRESHING:
			hint = R.string.pull_to_refresh_header_hint_loading;
			break;
		case NO_MORE_DATA:
			hint = R.string.pushmsg_center_no_more_msg;
			break;
		// This covers NONE, RESET and PULL_TO_REFRESH.
		default:
			hint = mHeader ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_header_hint_normal2;
			break;
		}
		mHintView.setText(hint);
	}

	@Override
	public State getState() {
		return mState;
	}

	/**
	 * The content fades in as it is pulled out.
	 */
	@Override
	public void onPull(float scale) {
		// Alpha is clamped to 0.3..1. For example, scale 0.1 gives 0.3, 0.5 gives 0.5 and 2 gives
		// 1.
		mContainer.setAlpha(Math.min(1f, Math.max(0.3f, scale)));
	}

	/**
	 * How far the layout must be pulled to be fully shown.
	 */
	@Override
	public int getContentSize() {
		// This is 0 before layout and while show(false) hides the content.
		return mContainer.getHeight();
	}
}
