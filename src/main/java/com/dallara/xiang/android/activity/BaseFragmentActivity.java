/*
 * A FragmentActivity counterpart of BaseActivity with the same Umeng reporting and title helpers,
 * but without HTTP, progress or WeChat support. Unlike BaseActivity, the left title is set as a
 * background, so the layout's left_title can be any View type.
 */
package com.dallara.xiang.android.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dallara.share.R;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected View mLeftTitle;
    protected View mRightTitle;
    protected TextView mMiddleTitle;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void initLeftTitle(int drawableId) {

        mLeftTitle = findViewById(R.id.left_title);
        mLeftTitle.setBackgroundResource(drawableId);
        mLeftTitle.setOnClickListener(this);
    }

    protected void initRightTitle(int drawableId) {
        mRightTitle = findViewById(R.id.right_title);
        mRightTitle.setBackgroundResource(drawableId);
        mRightTitle.setOnClickListener(this);
    }

    protected void initMiddleTitle(String middleTitle) {
        mMiddleTitle = (TextView) findViewById(R.id.middle_title);
        mMiddleTitle.setText(middleTitle);
    }

    /**
     * Zero or negative ids skip that side, and the middle title is always set.
     */
    protected void initTitle(int leftResId, String middleTitle, int rightResId) {
        if (leftResId > 0)
            this.initLeftTitle(leftResId);
        if (rightResId > 0)
            this.initRightTitle(rightResId);
        this.initMiddleTitle(middleTitle);
    }

    /**
     * Empty by default. Subclasses override it to handle title clicks.
     */
    @Override
    public void onClick(View v) {

    }
}
