/*
 * Keeps the open screens in one lazily created, process-wide stack, newest on top.
 */
package com.almevel.keneiwang.android.ztone.utility;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's open screens, newest last: each one is pushed when created and popped when it
 * finishes.
 */
public class ActivityStack {
	private static ActivityStack instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	/**
	 * synchronized so two first calls cannot build two separate stacks.
	 */
	public static synchronized ActivityStack instance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.push(activity);
	}

	public void popActivity(Activity activity) {
		// Removes the activity wherever it sits, not only from the top; an activity not in the
		// stack is ignored.
		activities.remove(activity);
	}
}
