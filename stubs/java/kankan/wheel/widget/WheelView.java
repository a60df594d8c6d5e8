// Stand-in for android-wheel's WheelView: a column of the visible items around the current one;
// a vertical drag moves the current item a row per row dragged.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {

	private ArrayWheelAdapter<?> mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final int mTouchSlop;
	private float mLastY;
	private boolean mScrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		updateItems();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		updateItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Unlike android-wheel, which ignores an unchanged index and, on a wheel that is not cyclic,
	 * one out of range, this takes any index and always tells the listeners.
	 */
	public void setCurrentItem(int index) {
		int old = mCurrentItem;
		mCurrentItem = index;
		updateItems();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, mCurrentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	// One row per visible item, the current one in the middle; rows past either end stay blank.
	private void updateItems() {
		removeAllViews();
		int first = mCurrentItem - mVisibleItems / 2;
		for (int i = first; i < first + mVisibleItems; i++) {
			View row = i >= 0 && i < mAdapter.getItemsCount() ? mAdapter.getItem(i, this) : new View(getContext());
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastY;
			if (!mScrolling && Math.abs(dy) > mTouchSlop) {
				mScrolling = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// Moves only whole rows while the finger moves, with no fling or animation, whereas
			// android-wheel scrolls smoothly, flings and settles on a row.
			int rowHeight = getHeight() / mVisibleItems;
			if (mScrolling && mAdapter != null) {
				// Dragging up brings the later items to the middle.
				int rows = (int) (-dy / rowHeight);
				mLastY -= rows * rowHeight;
				int index = Math.max(0, Math.min(mCurrentItem + rows, mAdapter.getItemsCount() - 1));
				while (mCurrentItem != index) {
					setCurrentItem(mCurrentItem + (index > mCurrentItem ? 1 : -1));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		return false;
	}
}
