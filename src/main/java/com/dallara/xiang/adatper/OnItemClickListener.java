/*
 * Reports a row's position and the clicked view's id.
 */
package com.dallara.xiang.adatper;

public interface OnItemClickListener {

	public void onItemClick(int position, int viewId);
}
