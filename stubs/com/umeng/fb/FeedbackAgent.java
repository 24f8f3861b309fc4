package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK (com.umeng.fb): the members the app calls.
 * There is no feedback service here: nothing is synced and no feedback screen opens.
 */
public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
