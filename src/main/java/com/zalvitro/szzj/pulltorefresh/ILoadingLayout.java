package com.zalvitro.szzj.pulltorefresh;

public interface ILoadingLayout {

	/**
	 * Order here is the declaration order, so anything using ordinal() depends on it; LOADING is
	 * deprecated but still a valid value.
	 */
	public enum State {
		/**
		 * Initial state
		 */
		NONE,
		/**
		 * When the UI is in a state which means that user is not interacting
		 * with the Pull-to-Refresh function, this state is extremely important.
		 */
		RESET,
		/**
		 * When the UI is currently in pull-to-refresh progress
		 */
		PULL_TO_REFRESH,
		/**
		 * When the UI is currently in releasing-to-refresh progress
		 */
		RELEASE_TO_REFRESH,
		/**
		 * When the UI is currently in refreshing progress
		 */
		REFRESHING,
		@Deprecated
		LOADING,
		/**
		 * When the no more data
		 */
		NO_MORE_DATA
    }

	public abstract void setState(State state);

	/**
	 * scale is the pull progress handed to the layout on every move of the gesture.
	 */
	public abstract void onPull(float scale);

	public State getState();

	public abstract int getContentSize();

}
