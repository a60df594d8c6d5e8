/*
 * Keeps the rows in one ArrayList that subclasses read by position in getView, with the inflater
 * ready from construction. setList swaps in a new list and redraws. getList returns the live list,
 * so a caller may append to it but must then call notifyDataSetChanged itself.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList; subclasses make the rows.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected LayoutInflater inflater;
	protected ArrayList<T> mList = new ArrayList<T>();

	public ArrayListAdapter(Activity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself (an empty one for null) and refreshes.
	 */
	public void setList(ArrayList<T> list) {
		mList = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the same item gets a new id when items before it are inserted
		// or removed.
		return position;
	}
}
