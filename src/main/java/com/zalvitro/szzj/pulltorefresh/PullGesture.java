package com.zalvitro.szzj.pulltorefresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The touch handling the pull-to-refresh containers share (PullToRefreshBase and the web view's
 * PullToRefreshLayout): it tells a pull down (header) from a pull up (footer), scrolls the
 * container with the finger and hands the let-go to the container; smoothScrollTo slides it.
 */
public class PullGesture {

	public interface Callback {
		/** May a pull down (header) start now? */
		boolean canPullDown();

		/** May a pull up (footer) start now? */
		boolean canPullUp();

		/** A pull down (header) or up (footer) scrolled the container to y (at most 0 down, at least 0 up). */
		void onPulled(boolean down, int y);

		/** The finger let go of a pull, down (header) or up (footer). */
		void onReleased(boolean down);
	}

	/** The container moves by half the distance the finger moves. */
	private static final float FRICTION = 2f;
	/**
	 * Milliseconds.
	 */
	private static final int SCROLL_DURATION = 150;

	private final View mView;
	private final Callback mCallback;
	private final int mTouchSlop;
	private float mLastY;
	/** 1 while pulling down, -1 while pulling up, else 0. */
	private int mPulling;
	private ValueAnimator mScrollAnimator;

	public PullGesture(View view, Callback callback) {
		mView = view;
		mCallback = callback;
		mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	public boolean isPulling() {
		return mPulling != 0;
	}

	/** For the container's onInterceptTouchEvent: true once a move starts a pull. */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			// Each new touch starts undecided.
			mPulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == 0) {
			startPull(ev);
		}
		// Once a pull starts, intercepting sends the child a cancel, and the rest of the gesture
		// goes to onTouchEvent.
		return mPulling != 0;
	}

	/** For the container's onTouchEvent: false for the events it leaves to the container's super. */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// Claiming DOWN is what makes the following moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0 && !startPull(ev)) {
				return true;
			}
			// For example, a finger moving 60 px down from scrollY 0 gives y = -30, which shows 30
			// px of the header.
			int y = mView.getScrollY() - (int) ((ev.getY() - mLastY) / FRICTION);
			// Tracking from the last move makes each step incremental.
			mLastY = ev.getY();
			// The clamp keeps a pull down from crossing 0 into the footer side, and a pull up from
			// crossing into the header side.
			y = mPulling > 0 ? Math.min(y, 0) : Math.max(y, 0);
			mView.scrollTo(0, y);
			mCallback.onPulled(mPulling > 0, y);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != 0) {
				mCallback.onReleased(mPulling > 0);
			}
			// A new gesture must decide its direction again.
			mPulling = 0;
			return true;
		}
		// Other actions, such as extra pointers, go to the container's super.
		return false;
	}

	/**
	 * Decides from a move whether it pulls down or up.
	 */
	private boolean startPull(MotionEvent ev) {
		float dy = ev.getY() - mLastY;
		// Moves within the slop decide nothing. mLastY is kept, so small moves add up until they
		// pass it.
		if (Math.abs(dy) > mTouchSlop) {
			if (dy > 0 && mCallback.canPullDown()) {
				mPulling = 1;
			} else if (dy < 0 && mCallback.canPullUp()) {
				mPulling = -1;
			}
			if (mPulling != 0) {
				// The pull is measured from here, so the slop distance does not jump the
				// container.
				mLastY = ev.getY();
			}
		}
		return mPulling != 0;
	}

	public void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			// Cancelling stops an earlier slide from fighting this one.
			mScrollAnimator.cancel();
		}
		mScrollAnimator = ValueAnimator.ofInt(mView.getScrollY(), y).setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mView.scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}
}
