// Stand-in for android-wheel's ArrayWheelAdapter: an array's items as centred TextViews.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private final Context mContext;
	private final T[] mItems;
	/**
	 * Starts at 0 here, whereas android-wheel's text adapters default to 24.
	 */
	private int mTextSize;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	public View getItem(int index, ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setText(String.valueOf(mItems[index]));
		view.setTextSize(mTextSize);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
		return view;
	}
}
