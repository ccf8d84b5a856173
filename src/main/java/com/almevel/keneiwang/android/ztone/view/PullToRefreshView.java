/*
 * Wraps an AdapterView child with a hidden header and footer and turns vertical drags at the
 * list's ends into refresh calls. onInterceptTouchEvent watches each gesture and claims it once a
 * drag starts at the proper end. onTouchEvent then shows the header or footer, labels it by
 * whether the drag has passed 60 dp, and on a release past that calls the listener. refreshing
 * blocks new pulls until the host calls onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.almevel.keneiwang.android.ztone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;

/**
 * A vertical layout around a list. Pulling down while the list shows its first row calls the
 * header listener, pulling up while it shows its last row calls the footer listener; the header
 * (refresh_header) or footer (refresh_footer) shows until its refresh is completed.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View header;
	private View footer;
	private AdapterView<?> list;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Y of the last ACTION_DOWN; the drag distance is measured from it.
	 */
	private float downY;
	/**
	 * Direction of the gesture once it is claimed; reset on every ACTION_DOWN and after release.
	 */
	private int pull = PULL_NONE;
	/**
	 * Set when a refresh starts; while true no gesture is intercepted.
	 */
	private boolean refreshing;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				// With several AdapterView children the last one is used.
				list = (AdapterView<?>) getChildAt(i);
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.refresh_header, this, false);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
		// Header at index 0 and footer appended, both hidden, so they sit above and below the
		// list.
		addView(header, 0);
		addView(footer);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		header.setVisibility(GONE);
		refreshing = false;
	}

	public void onFooterRefreshComplete() {
		footer.setVisibility(GONE);
		refreshing = false;
	}

	private boolean atTop() {
		// An empty list counts as at the top; otherwise the first row must be shown with its top
		// not cut into the padding.
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean atBottom() {
		int count = list.getChildCount();
		// An empty list counts as at the bottom; otherwise the last item must be visible and end
		// inside the bottom padding.
		return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With no list or a refresh running, touches go to the children untouched.
		if (refreshing || list == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pull = PULL_NONE;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - downY;
			// A drag counts only when that direction has a listener; the downward case is tested
			// first.
			if (dy > 0 && headerListener != null && atTop()) {
				pull = PULL_DOWN;
			} else if (dy < 0 && footerListener != null && atBottom()) {
				pull = PULL_UP;
			}
		}
		// Returning true takes the rest of the gesture from the list and sends it to onTouchEvent.
		return pull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consuming lets the event go back up when no pull is under way.
		if (pull == PULL_NONE) {
			return false;
		}
		// Past 60 dp from downY the pull is ready to release; at density 2 that is 120 px.
		boolean released = Math.abs(event.getY() - downY) > getResources().getDisplayMetrics().density * 60;
		View shown = pull == PULL_DOWN ? header : footer;
		TextView label = (TextView) shown.findViewById(pull == PULL_DOWN ? R.id.pull_to_refresh_text : R.id.pull_to_load_text);
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			shown.setVisibility(VISIBLE);
			label.setText(pull == PULL_DOWN ? (released ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label)
					: (released ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Only a real release past the threshold refreshes; a cancel or a short pull hides the
			// view again.
			if (released && event.getAction() == MotionEvent.ACTION_UP) {
				// The header or footer stays shown until the matching complete call clears this.
				refreshing = true;
				label.setText(pull == PULL_DOWN ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_footer_refreshing_label);
				if (pull == PULL_DOWN) {
					headerListener.onHeaderRefresh(this);
				} else {
					footerListener.onFooterRefresh(this);
				}
			} else {
				shown.setVisibility(GONE);
			}
			pull = PULL_NONE;
		}
		return true;
	}
}
