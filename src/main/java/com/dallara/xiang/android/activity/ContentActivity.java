/*
 * Hosts a ContentFragment that lists shares for the category from the intent extra "category",
 * forwarding that extra in the fragment's arguments.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallara.share.R;
import com.dallara.xiang.android.fragment.ContentFragment;

/**
 * 
 * 显示请求过来的对应分类的列表
 * 
 * 
 */

public class ContentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_content);
		Fragment fragment = null;
	
		Bundle bundle = new Bundle();
		// A missing extra stores null under "category".
		bundle.putSerializable("category", getIntent().getSerializableExtra("category"));

		//调用factory初始化
		fragment = ContentFragment.instantiate(getApplicationContext(), ContentFragment.class.getName(), bundle);

		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
	}

}
