/*
 * Builds a two-level list straight from mList. Each CategoryBean is a group labelled by its name,
 * and each element of its cat_id list is a child. A child is cast to CategoryBean and labelled by
 * its name. setData replaces the list and redraws, and every count, item and view indexes into
 * mList directly, so positions must lie inside it.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.CategoryBean;

import java.util.ArrayList;

/**
 * Menu of goods categories: each category is a group, its cat_id list the children.
 */
public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<CategoryBean> mList = new ArrayList<CategoryBean>();

	public CategoryExpandableListAdapter(Activity context) {
		inflater = context.getLayoutInflater();
	}

	public void setData(ArrayList<CategoryBean> list) {
		// The list is stored as given with no null substitute, so callers must pass a non-null
		// list because getGroupCount calls size() on it.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).cat_id.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).cat_id.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Group ids are group positions and child ids are child positions, so every group's first
		// child has id 0; returning false tells the list view not to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered, and with no parent, so the same view
			// is then reused for other groups.
			convertView = inflater.inflate(R.layout.listitem_category_group, null);
		}
		((TextView) convertView.findViewById(R.id.category_name)).setText(mList.get(groupPosition).name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The child layout is looked up by the same category_name id as the group layout, and its
		// text comes through getChild, so each cat_id element must be a CategoryBean or the cast
		// throws.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_category_child, null);
		}
		((TextView) convertView.findViewById(R.id.category_name))
				.setText(((CategoryBean) getChild(groupPosition, childPosition)).name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports itself selectable, so child clicks reach the list's child click
		// listener.
		return true;
	}
}
