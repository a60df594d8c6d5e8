/*
 * Shows a report screen with two halves, server totals on top and a per-level breakdown below,
 * each fetched as JSON over HTTP, parsed with Gson and stored in a bean. Both beans are written
 * from network callbacks and read by refreshUI, which fills only the half whose bean has arrived.
 * The three tabs choose the level sent with the breakdown request. A tab change reloads both
 * halves. The submit button turns into a two-step withdrawal flow, a confirm request and then a
 * withdrawal request, but only when the totals allow it. The progress indicator's visibility
 * doubles as a busy flag that stops these requests from overlapping.
 */
package com.dallara.xiang.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.activity.ReportActivity;
import com.dallara.xiang.android.activity.ReportDetailActivity;
import com.dallara.xiang.android.bean.ReportBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.TotalReportBean;
import com.dallara.xiang.android.bean.WithdrawBean;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReportContentFragment extends Fragment implements OnClickListener {
	private TextView mTitleView;
	@ViewInject(R.id.left_title)
	private ImageView leftTitleView;
	@ViewInject(R.id.selection_tab0_line)
	private View selectionTab0Line;
	@ViewInject(R.id.selection_tab1_line)
	private View selectionTab1Line;
	@ViewInject(R.id.selection_tab2_line)
	private View selectionTab2Line;

	@ViewInject(R.id.total_balance_title)
	private TextView totalBalanceTitleView;
	@ViewInject(R.id.total_balance_value)
	private TextView totalBalanceValueView;
	@ViewInject(R.id.total_pre_title)
	private TextView totalPreTitleView;
	@ViewInject(R.id.total_pre_value)
	private TextView totalPreValueView;
	@ViewInject(R.id.total_pre_month_title)
	private TextView totalPreMonthTitleView;
	@ViewInject(R.id.total_pre_month_value)
	private TextView totalPreMonthValueView;
	@ViewInject(R.id.total_real_title)
	private TextView totalRealTitleView;
	@ViewInject(R.id.total_real_value)
	private TextView totalRealValueView;
	@ViewInject(R.id.part_total_pre_title)
	private TextView partTotalPreTitleView;
	@ViewInject(R.id.part_total_pre_value)
	private TextView partTotalPreValueView;
	@ViewInject(R.id.part_total_real_title)
	private TextView partTotalRealTitleView;
	@ViewInject(R.id.part_total_real_value)
	private TextView partTotalRealValueView;
	@ViewInject(R.id.part_view_total_title)
	private TextView partViewTotalTitleView;
	@ViewInject(R.id.part_view_total_value)
	private TextView partViewTotalValueView;
	@ViewInject(R.id.part_trans_amount_title)
	private TextView partTransAmountTitleView;
	@ViewInject(R.id.part_trans_amount_value)
	private TextView partTransAmountValueView;
	@ViewInject(R.id.submit_btn)
	private Button submitBtnView;

	/**
	 * Breakdown for the selected level; null until the first detail response parses, and left
	 * unchanged when a later response fails to parse.
	 */
	private ReportBean mReportBean;
	/**
	 * Totals shown in the upper half; they also decide whether withdrawal is enabled. They stay
	 * null until a totals response parses.
	 */
	private TotalReportBean mTotalReportBean;

	private AbHttpUtil mAbHttpUtil;
	/**
	 * Shared by every request, both as the loading indicator and as an in-flight marker:
	 * withdrawal actions start only while it is GONE.
	 */
	private View mProgressBar;

	/**
	 * Level sent to the detail request, always currentTab + 1 for the tabs 0 to 2.
	 */
	private int level;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so the beans, currentTab and level
		// survive while the views are rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created before inflation because the load methods, run later from onActivityCreated, set
		// its visibility unconditionally.
		mProgressBar = ProgressDialogUtils.createActivityIndicator(getActivity());
		View view = inflater.inflate(R.layout.activity_report, container, false);
		// Fills the @ViewInject fields and binds the @OnClick ids to onClick; all the injected
		// views are null before this runs.
		ViewUtils.inject(this, view);
		// The host decides the left icon, a menu button in ReportActivity and a back button
		// elsewhere; onClick only acts on it inside ReportActivity.
		if (getActivity() instanceof ReportActivity) {
			leftTitleView.setImageResource(R.drawable.button_category);
		} else {
			leftTitleView.setImageResource(R.drawable.backbutton);
		}
		mTitleView = (TextView) view.findViewById(R.id.middle_title);
		mTitleView.setText("福丽享");
		return view;
	}

	/**
	 * Index of the selected tab, 0 to 2; it starts at 0 and is kept across recreation because the
	 * instance is retained.
	 */
	private int currentTab = 0;

	private void changeTab(int tab) {
		if (currentTab != tab) {
			currentTab = tab;
		}
		// All three underlines are reset first, so exactly one ends up orange even when the same
		// tab is chosen again.
		selectionTab0Line
				.setBackgroundColor(getResources().getColor(R.color.white));
		selectionTab1Line
				.setBackgroundColor(getResources().getColor(R.color.white));
		selectionTab2Line
				.setBackgroundColor(getResources().getColor(R.color.white));
		// Maps the tab to the server level, for example tab 2 gives level 3; an unknown index
		// leaves both level and the underlines unchanged.
		switch (currentTab) {
		case 0:
			level = 1;
			selectionTab0Line.setBackgroundColor(getResources().getColor(
					R.color.orange));
			break;
		case 1:
			level = 2;
			selectionTab1Line.setBackgroundColor(getResources().getColor(
					R.color.orange));
			break;
		case 2:
			level = 3;
			selectionTab2Line.setBackgroundColor(getResources().getColor(
					R.color.orange));
			break;
		default:
			break;
		}
		// Each tab change refetches both the breakdown for the new level and the totals.
		loadData();
		loadTotalData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setDebug(true);
		// Totals are requested here, and changeTab below requests them again along with the
		// breakdown for the current tab.
		loadTotalData();
		changeTab(currentTab);
	}

	// 获取明细
	private void loadData() {
		// The level is formatted into the query, so it must be set by changeTab before this runs.
		mAbHttpUtil.get(String.format("http://atp.reports.example/ClientApi/dz/report.php?act=report&debug=true&api_version=1.0&level=%s", level),
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.ReportResponse response = new Gson().fromJson(
									content, ResponseBean.ReportResponse.class);
							// A body that does not parse, or has no info, is only printed and
							// leaves the previous bean showing.
							mReportBean = response.info;
							refreshUI();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The indicator is hidden both here and in onFinish, so it clears whether
						// the request succeeds or fails.
						mProgressBar.setVisibility(View.GONE);
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFinish() {
						mProgressBar.setVisibility(View.GONE);
						super.onFinish();
					}
				});
		// Shown after the request is queued; the callbacks are expected to arrive later on the UI
		// thread and hide it again.
		mProgressBar.setVisibility(View.VISIBLE);
	}

	// 获取总体数据
	private void loadTotalData() {
		mProgressBar.setVisibility(View.VISIBLE);
		mAbHttpUtil.get("http://atp.reports.example/ClientApi/dz/report.php?act=report_total&debug=true&api_version=1.0",
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.TotalReportResponse response = new Gson()
									.fromJson(content,
											ResponseBean.TotalReportResponse.class);
							mTotalReportBean = response.info;
							// refreshUI repaints both halves, so a totals response also redraws
							// any breakdown already loaded.
							refreshUI();
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, content);
						mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFinish() {
						mProgressBar.setVisibility(View.GONE);
						super.onFinish();
					}
				});
	}

	private void refreshUI() {
		if (mTotalReportBean != null) {
			totalBalanceTitleView.setText(mTotalReportBean.total_balance_title);
			totalBalanceValueView.setText(getFormatText(mTotalReportBean.total_balance));
			totalPreTitleView.setText(mTotalReportBean.total_pre_title);
			totalPreValueView.setText(getFormatText(mTotalReportBean.total_pre));
			totalPreMonthTitleView.setText(mTotalReportBean.total_pre_month_title);
			totalPreMonthValueView.setText(getFormatText(mTotalReportBean.total_pre_month));
			totalRealTitleView.setText(mTotalReportBean.total_real_title);
			totalRealValueView.setText(getFormatText(mTotalReportBean.total_real));
			// The flag arrives as a string and is parsed through Util.parseInt; only the value 1
			// makes the button orange and clickable, and any other value greys it out and removes
			// its listener.
			if (Util.parseInt(mTotalReportBean.can_withdrawal) == 1) {
				submitBtnView.setBackgroundResource(R.drawable.selector_orange_round);
				submitBtnView.setTextColor(Color.WHITE);
				submitBtnView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getWithdrawConfirm();
					}
				});
			} else {
				submitBtnView.setBackgroundResource(R.drawable.shape_gray_round);
				submitBtnView.setTextColor(getResources().getColor(R.color.textcolor_2));
				submitBtnView.setOnClickListener(null);
			}
		}
		if (mReportBean != null) {
			partViewTotalTitleView.setText(mReportBean.part_view_total_title);
			partViewTotalValueView.setText(getFormatText(mReportBean.part_view_total));
			partTotalPreTitleView.setText(mReportBean.part_total_pre_title);
			partTotalPreValueView.setText(getFormatText(mReportBean.part_total_pre));
			partTotalRealTitleView.setText(mReportBean.part_total_real_title);
			partTotalRealValueView.setText(getFormatText(mReportBean.part_total_real));
			partTransAmountTitleView.setText(mReportBean.part_trans_amount_title);
			partTransAmountValueView.setText(getFormatText(mReportBean.part_trans_amount));
		}
	}

	/**
	 * Shrinks a leading currency sign and the fractional part to 60% size. For "￥123.45", index 0
	 * gets one span and the "." at index 4 starts a second span that runs to length 7, covering
	 * ".45".
	 */
	private Spannable getFormatText(String source) {
		Spannable scaleSpan = new SpannableString(source);
		try {
			if (source.startsWith("￥")) {
				scaleSpan.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			// The check is "> 0", so a dot at index 0 is left at full size.
			if (source.indexOf(".") > 0) {
				scaleSpan.setSpan(new RelativeSizeSpan(0.6f), source.indexOf("."), source.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scaleSpan;
	}

	private void getWithdrawConfirm() {
		// Ignores the tap while any request holds the indicator visible, which prevents duplicate
		// confirm requests.
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
			mAbHttpUtil.get("http://atp.reports.example/ClientApi/dz/report.php?act=withdrawal_confirm&debug=true&api_version=1.0",
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								// On a success result the withdrawal details go into a custom
								// dialog; otherwise only the server's message is shown as a toast.
								if (ResultUtil.isSuccess(content)) {
									ResponseBean.WithdrawResponse response = new Gson().fromJson(content, ResponseBean.WithdrawResponse.class);
									WithdrawBean bean = response.info;
									RelativeLayout dialogView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_withdraw, null);
									TextView cardNameView = (TextView) dialogView.findViewById(R.id.card_name);
									TextView cardNumberView = (TextView) dialogView.findViewById(R.id.card_number);
									TextView accountBankView = (TextView) dialogView.findViewById(R.id.account_bank);
									TextView alipayNumberView = (TextView) dialogView.findViewById(R.id.alipay_number);
									TextView amountView = (TextView) dialogView.findViewById(R.id.amount);
									cardNameView.setText(String.format("姓名：%s", bean.card_name));
									cardNumberView.setText(String.format("卡号：%s", bean.card_number));
									accountBankView.setText(String.format("开户银行：%s", bean.account_bank));
									alipayNumberView.setText(String.format("支付宝账户：%s", bean.alipay_number));
									amountView.setText(bean.amount);
									// The content view is set after show(), so the inflated layout
									// replaces the dialog's own layout instead of being
									// overwritten when it is shown.
									final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
									dialog.show();
									dialog.getWindow().setContentView(dialogView);
									dialogView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialogView.findViewById(R.id.withdraw_btn).setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Same busy check as the outer request, so repeated
											// taps while a withdrawal is pending do nothing.
											if (mProgressBar.getVisibility() == View.GONE) {
												mProgressBar.setVisibility(View.VISIBLE);
												mAbHttpUtil.get("http://atp.reports.example/ClientApi/dz/report.php?act=withdrawal&debug=true&api_version=1.0",
														new AbStringHttpResponseListener() {
															@Override
															public void onSuccess(int statusCode, String content) {
																try {
																	if (ResultUtil.isSuccess(content)) {
																		Util.showToast("提现申请提交成功");
																		// After a successful submission the main button is
																		// disabled here, and it stays disabled until a later
																		// totals refresh enables it again.
																		submitBtnView.setBackgroundResource(R.drawable.shape_gray_round);
																		submitBtnView.setTextColor(getResources().getColor(R.color.textcolor_2));
																		submitBtnView.setOnClickListener(null);
																		// The dialog closes only on success; on failure it
																		// stays open so the user can retry.
																		dialog.dismiss();
																	} else {
																		Util.showToast("提现申请提交失败");
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
																mProgressBar.setVisibility(View.GONE);
															}

															@Override
															public void onFinish() {
																mProgressBar.setVisibility(View.GONE);
															}
														});
											}
										}
									});
								} else {
									Util.showToast(ResultUtil.getResultMsg(content));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Hidden after the dialog is built, which lets the withdraw button
							// inside the dialog pass its own busy check.
							mProgressBar.setVisibility(View.GONE);
							super.onSuccess(statusCode, content);
						}

						@Override
						public void onFinish() {
							mProgressBar.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * These ids are bound by ViewUtils.inject in onCreateView; the fragment's OnClickListener
	 * interface supplies the signature.
	 */
	@OnClick({ R.id.left_title, R.id.right_title, R.id.selection_tab0,
			R.id.selection_tab1, R.id.selection_tab2, R.id.total_pre_tip,
			R.id.total_real_tip, R.id.total_pre_month_tip,
			R.id.total_balance_tip, R.id.part_total_pre_tip,
			R.id.part_total_real_tip, R.id.part_view_total_tip,
			R.id.part_trans_amount_tip })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			// The sliding menu is only reachable in ReportActivity; in other hosts the back-styled
			// icon does nothing here.
			if (getActivity() instanceof ReportActivity) {
				((ReportActivity) getActivity()).getSlidingMenu().toggle();
			}
			break;
		case R.id.right_title:
			Intent intent = new Intent(getActivity(),
					ReportDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.selection_tab0:
			changeTab(0);
			break;
		case R.id.selection_tab1:
			changeTab(1);
			break;
		case R.id.selection_tab2:
			changeTab(2);
			break;
		// Each tip is shown only after its bean has loaded; a tap before then is ignored.
		case R.id.part_view_total_tip:
			if (mReportBean != null) showTip(mReportBean.part_view_total_tip);
			break;
		case R.id.part_trans_amount_tip:
			if (mReportBean != null) showTip(mReportBean.part_trans_amount_tip);
			break;
		case R.id.part_total_pre_tip:
			if (mReportBean != null) showTip(mReportBean.part_total_pre_tip);
			break;
		case R.id.part_total_real_tip:
			if (mReportBean != null) showTip(mReportBean.part_total_real_tip);
			break;
		case R.id.total_pre_tip:
			if (mTotalReportBean != null) showTip(mTotalReportBean.total_pre_tip);
			break;
		case R.id.total_real_tip:
			if (mTotalReportBean != null) showTip(mTotalReportBean.total_real_tip);
			break;
		case R.id.total_pre_month_tip:
			if (mTotalReportBean != null) showTip(mTotalReportBean.total_pre_month_tip);
			break;
		case R.id.total_balance_tip:
			if (mTotalReportBean != null) showTip(mTotalReportBean.total_balance_tip);
			break;
		}
	}

	private void showTip(String msg) {
		// Opens a one-button dialog that shows the server-provided tip text.
		Util.showBaseDialog(getActivity(), msg, null, null, "确认", null).show();
	}
}
