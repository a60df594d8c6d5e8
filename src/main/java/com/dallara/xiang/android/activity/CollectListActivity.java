/*
 * Hosts a ContentFragment with an empty argument bundle, so the fragment gets no category, unlike
 * the one in ContentActivity.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallara.share.R;
import com.dallara.xiang.android.fragment.ContentFragment;

public class CollectListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_content);
		Fragment fragment = null;
	
		Bundle bundle = new Bundle();

		//调用factory初始化
		fragment = ContentFragment.instantiate(getApplicationContext(), ContentFragment.class.getName(), bundle);

		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
	}

}
