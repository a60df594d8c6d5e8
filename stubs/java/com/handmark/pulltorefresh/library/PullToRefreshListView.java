// Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView that a pull down at its
// first row or a pull up at its last row refreshes, showing a 加载中… row until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final ListView mListView;
	private final TextView mHeaderLoading;
	private final TextView mFooterLoading;
	private View mEmptyView;
	private final int mTouchSlop;
	private final int mThreshold;
	private float mDownY;
	// 1 while pulling down, -1 while pulling up, 0 otherwise
	private int mPull;
	private boolean mRefreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Unlike the library, the list does not follow the finger and no pull header appears; a
		// refresh starts only when the finger lifts more than this 60dp from where it went down.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mListView = new ListView(context);
		// The loading row is the list's first header, always there; hidden, its frame has no height.
		// setSelection(0) reaches it; being clickable, it takes its own taps, so they are no item clicks.
		mHeaderLoading = createLoadingView(context);
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderLoading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setClickable(true);
		mListView.addHeaderView(header);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// The library adds this row to the list as a footer view; here it sits below the list, so
		// getFooterViewsCount() does not count it.
		mFooterLoading = createLoadingView(context);
		addView(mFooterLoading);
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		view.setText("加载中…");
		view.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setVisibility(GONE);
		return view;
	}

	public ListView getRefreshableView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mListView.setOnScrollListener(listener);
	}

	public void setEmptyView(View emptyView) {
		if (mEmptyView != null) {
			removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		addView(emptyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mListView.setEmptyView(emptyView);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLoading.setVisibility(GONE);
		mFooterLoading.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return startPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			startPull(ev);
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (mPull == 1 && dy > mThreshold) {
				mRefreshing = true;
				mHeaderLoading.setVisibility(VISIBLE);
				mListView.setSelection(0);
				mOnRefreshListener.onPullDownToRefresh(this);
			} else if (mPull == -1 && -dy > mThreshold) {
				mRefreshing = true;
				mFooterLoading.setVisibility(VISIBLE);
				mOnRefreshListener.onPullUpToRefresh(this);
			}
			mPull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			break;
		}
		return true;
	}

	// Notes where a touch starts; says whether the drag from there is a pull the mode allows.
	private boolean startPull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0 && !mRefreshing && mOnRefreshListener != null) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && atStart()) {
				mPull = 1;
			} else if (-dy > mTouchSlop && mMode == Mode.BOTH && atEnd()) {
				mPull = -1;
			}
		}
		return mPull != 0;
	}

	// Position 0 is the hidden loading row, which has no height: the list may show from 1 at its top.
	private boolean atStart() {
		return mListView.getFirstVisiblePosition() <= 1
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	// An empty list is at both its ends.
	private boolean atEnd() {
		int count = mListView.getChildCount();
		return mListView.getCount() == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
				|| mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& (count == 0 || mListView.getChildAt(count - 1).getBottom() <= mListView.getHeight() - mListView.getPaddingBottom());
	}
}
