/*
 * Clears the field on a touch released in a right-hand strip whose width setFinger_space sets;
 * every other touch behaves as in EditText.
 */
package com.almevel.keneiwang.android.ztone.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input field whose right edge clears it: a touch released within finger_space pixels of that
 * edge empties the text.
 */
public class CustomerEditText extends EditText {
	private int finger_space = 0;

	public CustomerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFinger_space(int finger_space) {
		this.finger_space = finger_space;
	}

	public void setMaxLength(int maxLength) {
		// Replaces every filter already set with this single length limit.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With the default 0 the strip has no width, so nothing clears; the touch still goes to
		// super for focus and cursor handling.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > getWidth() - finger_space) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
