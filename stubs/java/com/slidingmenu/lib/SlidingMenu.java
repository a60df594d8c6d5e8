// Stand-in for SlidingMenu's SlidingMenu: a menu behind the content, shown by shifting the content
// right by the menu's width (the view's width less the behind offset).
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	/**
	 * In the library 1 is TOUCHMODE_FULLSCREEN and TOUCHMODE_NONE is 2; there is no full-screen
	 * mode here.
	 */
	public static final int TOUCHMODE_NONE = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private OnOpenListener mOnOpenListener;
	private OnCloseListener mOnCloseListener;
	private boolean mShowing;
	private final int mTouchSlop;
	private final int mMargin;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (48 * getResources().getDisplayMetrics().density);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(INVISIBLE);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getContent() {
		return mAbove;
	}

	public FrameLayout getMenu() {
		return mBehind;
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mOnCloseListener = listener;
	}

	public void toggle() {
		// Jumps at once, where the library's toggle() animates the slide.
		setShowing(!mShowing);
	}

	private int menuWidth() {
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	private void setShowing(boolean showing) {
		boolean changed = mShowing != showing;
		mShowing = showing;
		moveContent(showing ? menuWidth() : 0);
		if (changed && showing && mOnOpenListener != null) {
			mOnOpenListener.onOpen();
		} else if (changed && !showing && mOnCloseListener != null) {
			mOnCloseListener.onClose();
		}
	}

	// Shifts the content by x; the menu shows where the content has left, dimmed by the fade degree
	// while partly covered.
	private void moveContent(float x) {
		mAbove.setTranslationX(x);
		mBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		int width = menuWidth();
		// The library dims the menu by painting black over it; here the menu's own alpha drops, so
		// whatever lies beneath it shows through.
		mBehind.setAlpha(width > 0 ? 1 - mFadeDegree * (1 - x / width) : 1);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!mDragging) {
			moveContent(mShowing ? menuWidth() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) mAbove.getTranslationX();
		if (mShadowDrawable != null && x > 0) {
			mShadowDrawable.setBounds(x - mShadowWidth, 0, x, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	// Open: a touch on the shown content closes the menu. Closed: with TOUCHMODE_MARGIN a sideways
	// drag from the left edge pulls it open.
	private boolean canStartDrag(float x) {
		return mTouchModeAbove != TOUCHMODE_NONE && (mShowing ? x >= mAbove.getTranslationX() : x < mMargin);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return mShowing && canStartDrag(mDownX);
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			mDragging = canStartDrag(mDownX) && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Noted by onInterceptTouchEvent, which sees every DOWN first.
			return canStartDrag(mDownX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				moveContent(Math.min(Math.max((mShowing ? menuWidth() : 0) + dx, 0), menuWidth()));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap on the shown content closes; a drag ends open when the content went past half.
			boolean open = mDragging && mAbove.getTranslationX() > menuWidth() / 2;
			mDragging = false;
			setShowing(open);
			break;
		}
		return true;
	}
}
