/*
 * Fetches the points rules once on open and builds the page by hand from them. Each rule entry
 * becomes an inflated key/value row followed by a one-pixel divider, and each level entry becomes
 * an indented TextView. Every map in rule and level is read as a single pair: only its first key
 * and first value are shown.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.bean.PointRuleBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class PointRuleActivity extends BaseActivity {

	@ViewInject(R.id.rule_layout)
	private LinearLayout ruleLayoutView;

	@ViewInject(R.id.level_title)
	private TextView levelTitleView;

	@ViewInject(R.id.level_layout)
	private LinearLayout levelLayoutView;

	@ViewInject(R.id.level_footer)
	private TextView levelFooterView;

	/**
	 * Null until the rules response is parsed, and refreshUI draws nothing while it stays null.
	 */
	private PointRuleBean ruleBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_point_rule);

		ViewUtils.inject(this);

		initMiddleTitle("规则");

		createProgressBar();

		loadData();

	}

	@OnClick(R.id.left_title)
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_title:

			finish();

			break;

		default:
			break;
		}

		super.onClick(v);
	}

	private void refreshUI() {

		try {

			if (ruleBean != null) {

				levelFooterView.setText(ruleBean.level_footer);

				levelTitleView.setText(ruleBean.level_title);

				// One shared set of layout params gives every divider a height of 1 px and a left
				// inset of margin_side.
				LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

				lineLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_side), 0, 0, 0);

				// A map such as {"A":"10"} shows "A" as the key and "10" as the value; with more
				// pairs, only the first is shown.
				for (HashMap<String, String> map : ruleBean.rule) {

					View view = getLayoutInflater().inflate(R.layout.listitem_point_rule, null);

					((TextView) view.findViewById(R.id.point_rule_key)).setText(map.keySet().iterator().next());

					((TextView) view.findViewById(R.id.point_rule_value)).setText(map.values().iterator().next());

					ruleLayoutView.addView(view);

					View line = new View(this);

					line.setBackgroundColor(getResources().getColor(R.color.line));

					ruleLayoutView.addView(line, lineLayoutParams);

				}

				for (HashMap<String, String> map : ruleBean.level) {

					TextView textView = new TextView(this);

					// Key and value are joined with no separator, so {"A":"10"} shows "A10".
					textView.setText(map.keySet().iterator().next() + map.values().iterator().next());

					textView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_side), 0, 0, 0);

					levelLayoutView.addView(textView);

				}

			}
		} catch (Exception e) {
			// A failure partway through leaves the rows already added on screen.
			e.printStackTrace();

		}

	}

	/**
	 * The progress bar guards against a second request while one is running.
	 */
	private void loadData() {
		if (mProgressBar.getVisibility() == View.GONE) {

			mProgressBar.setVisibility(View.VISIBLE);

			mAbHttpUtil.get("http://api.shop.example/ClientApi/dz/user.php?act=jf_rule&debug=true&api_version=1.0", new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {

						ResponseBean.PointRuleResponse pointRuleResponse = new Gson().fromJson(content, ResponseBean.PointRuleResponse.class);

						ruleBean = pointRuleResponse.info;

						// refreshUI appends views without removing earlier ones, so each call adds
						// a further copy of the rows.
						refreshUI();

					} catch (Exception e) {
						e.printStackTrace();
					}

					mProgressBar.setVisibility(View.GONE);

					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFinish() {

					mProgressBar.setVisibility(View.GONE);

					super.onFinish();
				}
			});
		}
	}
}
