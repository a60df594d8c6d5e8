/*
 * A minimal AdapterView that lays every adapter item side by side and scrolls the row with the
 * view's own scroll offset. A data change sets mDataChanged and requests layout. onMeasure then
 * rebuilds all children through fillItems and measures each at its natural width, and onLayout
 * lines them up left to right and clamps the scroll. Touches split into drags, which start past
 * the touch slop and follow the finger, and taps, which are mapped through the scroll offset to
 * the child under the finger. Every item is created at once; off-screen views are not recycled.
 */
package com.dallara.xiang.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's items out in a row, scrolls sideways by touch, and reports item taps to its
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by the observer (and so by setAdapter). Only fillItems clears it, after rebuilding the
	 * children on the next measure pass.
	 */
	private boolean mDataChanged;
	private boolean mDragging;
	/**
	 * Where the current gesture started, used for the slop test; mLastX is the previous move's x,
	 * used for step-by-step scrolling.
	 */
	private float mDownX;
	private float mLastX;
	/**
	 * How many pixels a finger must move sideways before a touch counts as a drag rather than a
	 * tap.
	 */
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The rebuild waits for onMeasure, so several changes before the next layout cost only
			// one rebuild.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidation is handled like a change: the whole row is rebuilt.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Forces a rebuild even for a null adapter, which leaves no children.
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Rebinds every item, handing the old child at the same place back as its convertView. */
	private void fillItems() {
		// Old children are saved by index before removal, so item i is offered the view that last
		// showed item i. View types are not checked, so the adapter must accept any of its own
		// views as convertView.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// The InLayout variants add and remove views without requesting another layout, because
		// this runs inside measuring.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// A child without layout params gets wrap-content width and full height.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillItems();
		}
		int padding = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A fixed width in the params is measured exactly; any other width is unspecified, so
			// the child takes its natural width however wide the row is. Height uses the usual
			// parent spec minus the vertical padding.
			child.measure(params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, padding, params.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The width is whatever the parent allows, not the content width. The height is the
		// tallest child plus padding, limited by the parent's spec: children 40 and 56 px tall
		// with 4 px padding top and bottom give 64 px.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + padding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Clamps the current scroll again against the new child widths, so a row that shrank does
		// not stay scrolled past its end.
		scrollTo(getScrollX(), 0);
	}

	/** Keeps the row between its first item at the left edge and its last at the right. */
	@Override
	public void scrollTo(int x, int y) {
		int contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// The largest scroll is the content width minus the view width; three 100 px items in a
		// 250 px view with no padding allow 0 to 50. When the content is narrower than the view,
		// that maximum goes negative and the outer max pins the scroll to 0. scrollBy ends up here
		// too, so drags are clamped the same way.
		super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepting only after the slop is passed lets children still get taps and presses;
			// after that, the rest of the gesture comes to onTouchEvent.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			break;
		}
		// Returning true takes the gesture away from the child that was touched.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Also covers gestures that started on the row itself, where no child took the down
			// event and so no interception happened.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			if (mDragging) {
				// When the finger moves left, x falls and the delta is positive, so the content
				// moves with the finger. Updating mLastX on each move keeps the scroll in step
				// with the finger.
				scrollBy((int) (mLastX - ev.getX()), 0);
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				// Child bounds from onLayout ignore scrolling, so the touch x gets the scroll
				// offset added: a tap at x 30 with the row scrolled by 120 hits the child spanning
				// 100 to 200.
				int x = (int) ev.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position, because fillItems adds one
						// child per item in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Consuming every event, the down included, makes the later moves and the up reach this
		// view.
		return true;
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		mLastX = ev.getX();
		// Once a sideways drag starts, a scrolling parent can no longer take over the gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
	}
}
