/*
 * Records in isScroll whether the current touch has moved, updating it around the normal touch
 * dispatch.
 */
package com.dallara.xiang.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells whether a touch drag is moving it.
 */
public class MyViewPager extends ViewPager {

	/** True from the first move of a touch until it lifts. */
	public boolean isScroll;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			isScroll = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			isScroll = true;
		}
		// The flag is set before dispatch, so handlers of the first move already see true. It is
		// cleared only after dispatch, so handlers of the up or cancel can still tell whether the
		// touch moved.
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isScroll = false;
		}
		return handled;
	}
}
