/*
 * Drives a two-tab pull-to-refresh list in which tab 0 shows topics and tab 1 shows category
 * goods, each fetched as JSON and parsed with Gson into its own adapter. The field currentTab
 * decides which URL loadData builds, which adapter the list shows, what a row tap opens and which
 * share is reported. Topics page by the last loaded topic_id kept in fromId, and goods page by
 * pageIndex. Pulling down resets both, while pulling up or scrolling to the end advances them.
 * Views are bound in onCreateView and onActivityCreated, so the later callbacks depend on both
 * having run. A share result returned with request code 1000 is reported to the server.
 */
package com.dallara.xiang.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.adatper.NewCategoryGoodsListAdapter;
import com.dallara.xiang.adatper.TopicListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.AllTypesActivity;
import com.dallara.xiang.android.activity.GoodsDetailActivity;
import com.dallara.xiang.android.activity.ShopCartActivity;
import com.dallara.xiang.android.activity.TopicDetailActivity;
import com.dallara.xiang.android.activity.UnLoginActivity;
import com.dallara.xiang.android.bean.CategoryBean;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.SelectionBean;
import com.dallara.xiang.android.bean.TopicBean;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.dallara.xiang.android.view.MyViewPager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 精选页：专题列表与分类商品列表
 */
public class SelectionFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	/** Http工具类 **/
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * Bound by the inject in onCreateView. A successful refresh attaches whichever adapter matches
	 * currentTab.
	 */
	@ViewInject(R.id.mListView)
	private PullToRefreshListView mListView;
	/**
	 * Both adapters are created in onActivityCreated. refreshShareCount reads their selectedIndex
	 * and targetType.
	 */
	private NewCategoryGoodsListAdapter mAdapter;
	private TopicListAdapter mTopicAdapter;

	private Gson mGson;

	private CategoryBean mCategoryBean;

	/**
	 * Collects goods across pages through addData. When pageIndex is 1 it is emptied first, so
	 * page 1 replaces the contents and later pages append.
	 */
	private ArrayList<CategoryGoodsBean> goodsList = new ArrayList<CategoryGoodsBean>();

	private View headView;
	@ViewInject(R.id.left_title)
	private ImageView leftTitleView;
	@ViewInject(R.id.middle_title)
	private TextView mTitleView;
	@ViewInject(R.id.selected_title)
	private TextView selectedTextView;
	/**
	 * Visible while a request is in flight. loadMore reads this visibility as its busy flag, so
	 * each response path has to hide it again.
	 */
	private View mProgressBar;
	@ViewInject(R.id.point_layout)
	private LinearLayout point_layout; // 用于装载点的容器

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * 0 means topics and 1 means goods. It starts at 0, so the first loadData in onActivityCreated
	 * fetches topics, and changeTab(0) in onResume does not reload.
	 */
	private int currentTab;
	/**
	 * Cursor for topic paging. It is "0" after a reset and holds the last loaded topic_id after
	 * loadMore.
	 */
	private String fromId;
	private LinearLayout.LayoutParams pointLayoutParams;
	/**
	 * Indicator dots indexed by pager position. setImageBackground toggles their backgrounds.
	 */
	private ArrayList<ImageView> pointList = new ArrayList<ImageView>();
	@ViewInject(R.id.viewpager)
	private MyViewPager viewpager;
	private MyViewPageAdapter myViewPageAdapter;
	/**
	 * When true, the next instantiateItem removes every pager child before adding its page, then
	 * clears the flag.
	 */
	private boolean needClear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_selection, container, false);
        // Binds the @ViewInject fields and the @OnClick handler to views in this layout. It must
        // run before any of those fields is used below.
        ViewUtils.inject(this, view);

		if (getActivity() instanceof AllTypesActivity) {
			leftTitleView.setImageResource(R.drawable.button_category);
		}else {
			leftTitleView.setImageResource(R.drawable.backbutton);
		}
		// Hidden after its icon is chosen, so the icon appears only if something later makes this
		// view visible.
		leftTitleView.setVisibility(View.GONE);
        mProgressBar = ProgressDialogUtils.createActivityIndicator(getActivity());
        mTitleView.setText("福丽享");
        
        //计算指示点
        int imageHeight = (int) AbViewUtil.dip2px(getActivity(), 8);
        // Builds a square of 8dp converted to pixels for each indicator dot.
        pointLayoutParams =  new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(imageHeight, imageHeight));
    
        
        // These margins are raw pixels, not dp, so the gap between dots does not scale with
        // density the way the dot size does.
        pointLayoutParams.leftMargin = 5;
        pointLayoutParams.rightMargin = 5;
        
        
        return view;
	}
	
	@Override
	public void onResume() {
		// Reapplies tab styling on each resume. The index passed is currentTab itself, so this
		// call never triggers a reload.
		changeTab(currentTab);
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// loadData and addShareCount both use this instance, so neither may run before this line.
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setDebug(true);
		//设置模式为下拉刷新和上拉加载更多
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// A cache color hint of 0 is transparent, which lets the list background show while
		// scrolling.
		mListView.getRefreshableView().setCacheColorHint(0);
		mAdapter = new NewCategoryGoodsListAdapter(getActivity());
		mTopicAdapter = new TopicListAdapter(getActivity());
		// Starts with the topic adapter to match the initial currentTab of 0.
		mListView.setAdapter(mTopicAdapter);
		// Inflated without a parent and injected a second time, so fields whose views live in the
		// header get bound.
		headView = getActivity().getLayoutInflater().inflate(R.layout.header_selection, null);
		ViewUtils.inject(this, headView);
		// not an item: a tap on it opens no row
		mListView.getRefreshableView().addHeaderView(headView, null, false);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
        mListView.getRefreshableView().setFooterDividersEnabled(false);
		
		//设置点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Skips taps that arrive after the fragment has detached.
            	if (getActivity() != null) {
					if (currentTab == 0) {
						// Opening topic details requires a login. An empty user id sends the user
						// to the login screen instead.
						if (TextUtils.isEmpty(MyApplication.getLoginUserId())) {
							startActivity(new Intent(getActivity(), UnLoginActivity.class));
							return;
						}
						// The position includes header rows, so subtracting getHeaderViewsCount
						// gives the adapter index. With one header, tapping position 1 opens list
						// index 0.
						TopicBean topicBean = mTopicAdapter.getList().get(position - mListView.getRefreshableView().getHeaderViewsCount() );
						Intent topicDetailIntent = new Intent(getActivity(), TopicDetailActivity.class);
						topicDetailIntent.putExtra("bean", topicBean);
						startActivity(topicDetailIntent);
					}else{
						// Goods rows use the same header offset and open details without checking
						// for a login.
						CategoryGoodsBean categoryGoodsBean = mAdapter.getList().get(position - mListView.getRefreshableView().getHeaderViewsCount() );
						Intent goodsDetailIntent = new Intent(getActivity(), GoodsDetailActivity.class);
						goodsDetailIntent.putExtra("goods", categoryGoodsBean);
						startActivity(goodsDetailIntent);
					}
				}
			}
		});
		
		//设置滚动监听器
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {  
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
					int position = view.getLastVisiblePosition();  
	                // Fires only when scrolling stops with the final list row visible. getCount
	                // includes header and footer rows, so this compares list positions, not
	                // adapter size.
	                if (position == view.getCount() - 1) { 
	 					loadMore();
	                }
					break;  
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// One placeholder covers loading, empty URI and failure. Images are cached in memory and
		// on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.goodsdetail_image_bk)
		.showImageForEmptyUri(R.drawable.goodsdetail_image_bk)
		.showImageOnFail(R.drawable.goodsdetail_image_bk)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Starts with an empty list. onPageSelected and the page click listener both read names
		// and ids from this same list by position.
		myViewPageAdapter = new MyViewPageAdapter(getActivity(), imageLoader, options, new ArrayList<SelectionBean>());
		viewpager.setAdapter(myViewPageAdapter);
		// Keeps up to 4 pages on each side of the current one alive instead of rebuilding them.
		viewpager.setOffscreenPageLimit(4);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// preIndex is the last settled page, currentIndex is the page from the latest scroll
			// callback, and isScroll mirrors the pager's own flag.
			private int preIndex;
			private int currentIndex;
			private boolean isScroll;

			public void onPageSelected(int position) {
				// Highlights the matching dot and shows that banner's name, so the list must hold
				// an entry at the given position.
				setImageBackground(pointList, position);
				selectedTextView.setText(myViewPageAdapter.getList().get(position).name);
				preIndex = position;
				isScroll = false;
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentIndex = position;
				isScroll = viewpager.isScroll;
			}
			
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// A scroll that ends on page 0, after page 0 was selected, while the pager
					// reports a scroll, is read as a swipe before the first banner and toggles the
					// AllTypesActivity menu.
					if (preIndex == 0 && currentIndex == 0 && isScroll) {
						if (getActivity() instanceof AllTypesActivity) {
							((AllTypesActivity)getActivity()).toggle();
						}
					}
				}
			}
		});
		// The banner is screen width wide and two thirds of that tall, dividing first. Width 1080
		// gives 360 * 2 = 720, and width 1000 gives 333 * 2 = 666.
		viewpager.getLayoutParams().width = MyApplication.getScreenWidth(getActivity());
		viewpager.getLayoutParams().height = (MyApplication.getScreenWidth(getActivity()) /3) * 2;
		// First fetch, run as a refresh for tab 0.
		loadData(true);
		viewpager_layout.setVisibility(View.GONE);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 打开所选分类的商品页
	 */
	public void reLoadData(CategoryBean categoryBean) {
		// Hands the chosen category to a new ContentFragment through its arguments under the key
		// "category".
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", categoryBean);	
		Fragment newFragment = ContentFragment.instantiate(getActivity(), ContentFragment.class.getName(), bundle);
		// Replaces the content container and adds the change to the back stack, so Back returns
		// here. commitAllowingStateLoss lets this run even after state has been saved.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, newFragment, ContentFragment.class.getName()).addToBackStack("").commitAllowingStateLoss();
	}

	private void addData(ArrayList<CategoryGoodsBean> listData, ArrayList<CategoryGoodsBean> goods) {
		// Page 1 means a fresh load, so earlier goods are dropped before the new ones are added.
		if (pageIndex == 1) {
			listData.clear();
		}
		listData.addAll(goods);
	}
	
	/**  当前页  **/
	private int pageIndex = 1;
	/**
	 * Reports one share for the item marked by the current tab's selectedIndex: topics send
	 * topic_id with type 2, and goods send goods_id with type 1. The progress bar shows first, and
	 * each callback hides it.
	 */
	public void refreshShareCount() {
		mProgressBar.setVisibility(View.VISIBLE);
		if (currentTab == 0) {
			// An invalid selectedIndex throws here before any request is sent. The exception
			// reaches the catch in onActivityResult.
			final TopicBean bean = mTopicAdapter.getList().get(mTopicAdapter.selectedIndex);
			addShareCount(bean.topic_id, 2, mTopicAdapter.targetType, new AbStringHttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						if(ResultUtil.isSuccess(content)){
							// Once the server accepts the share, this resets the shared flag on
							// WXEntryActivity.
							WXEntryActivity.shareIsSuccess = false;
							int shareCount = 0;
							try {
								shareCount = Integer.parseInt(bean.share_count);
							} catch (NumberFormatException e) {
								// 分享数为空或非数字时从0开始计
							}
							// Bumps the count locally without refetching: "7" becomes "8", and an
							// empty or non-numeric count becomes "1".
							bean.share_count = String.valueOf(shareCount + 1);
							mTopicAdapter.notifyDataSetChanged();
						}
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
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					mProgressBar.setVisibility(View.GONE);
					super.onFailure(statusCode, content, error);
				}
			});
		}else{
			// For goods, a successful report only resets the share flag. No count is updated
			// locally.
			CategoryGoodsBean bean = mAdapter.getList().get(mAdapter.selectedIndex);
			addShareCount(bean.goods_id, 1, mAdapter.targetType, new AbStringHttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						if(ResultUtil.isSuccess(content)){
							WXEntryActivity.shareIsSuccess = false;
						}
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
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					mProgressBar.setVisibility(View.GONE);
					super.onFailure(statusCode, content, error);
				}
			});
			
		}
	}
	private void addShareCount(String id, int type, int targetType, AbStringHttpResponseListener listener){
		String url = "";
		// id, type and targetType fill the three %s slots in order. For example, id 42, type 2 and
		// target 3 yield id=42&type=2&target_type=3.
		url = String.format("http://api.shop.example/ClientApi/dz/user.php?act=dz_share&debug=true&api_version=1.0&id=%s&type=%s&target_type=%s", id, type, targetType);
		mAbHttpUtil.get(url, listener);
	}
	
	/**
	 * When isRefresh is true, the adapter's list is replaced and scrolled to the top. When false,
	 * new rows are appended to the adapter's current list.
	 */
	private void loadData(final boolean isRefresh) {
		//重载数据
		mProgressBar.setVisibility(View.VISIBLE);
		String url = "";
		// currentTab picks the endpoint. Any value other than 0 or 1 leaves url empty.
		switch (currentTab) {
		case 0:
			// Asks for 10 topics starting from the fromId cursor.
			url = String.format("http://api.shop.example/ClientApi/dz/topic.php?act=list&debug=true&api_version=1.0&from_id=%s&count=%s", fromId ,  "10");
			break;
		case 1:
			// Goods are paged by number, 20 per page, with empty c_id and client_id and
			// order_price 0. A pageIndex of 3 requests page=3.
			url = String.format("http://api.shop.example/ClientApi/dz/category.php?api_version=1.0&act=search_category_goods_list&c_id=%s&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s","" ,"0", pageIndex  , "");
			break;
		}
		if (mGson == null) {
			mGson = new Gson();
		}
		
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (currentTab == 0) {
						ResponseBean.TopicListResponse response = new Gson().fromJson(content, ResponseBean.TopicListResponse.class);
						if (ResultUtil.isSuccess(content)) {
							// A refresh reattaches the topic adapter, because the list may still
							// be showing the goods adapter after a tab switch.
							if (isRefresh) {
								mListView.setAdapter(mTopicAdapter);
								mTopicAdapter.setList(response.info);
								// The scroll to the top is posted 10 ms later instead of called
								// directly, so it runs after the list has taken the new adapter
								// and data.
								mListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										mListView.getRefreshableView().setSelection(0);
									}
								}, 10);
							}else{
								// Appends to the adapter's own list. The notifyDataSetChanged
								// below makes the rows appear.
								mTopicAdapter.getList().addAll(response.info);
							}
						}
						mTopicAdapter.notifyDataSetChanged();
					} else {
						ResponseBean.CategoryGoodsListResponse response = new Gson().fromJson(content, ResponseBean.CategoryGoodsListResponse.class);
						//设置原始数据
						addData(goodsList, response.info.goods);
						if (ResultUtil.isSuccess(content)) {
							if (isRefresh) {
								mListView.setAdapter(mAdapter);
								mAdapter.setList(response.info.goods);
								mListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										mListView.getRefreshableView().setSelection(0);
									}
								}, 10);
							}else{
								mAdapter.getList().addAll(response.info.goods);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Ends the pull indicator on each success path, including parse errors caught
				// above.
				mListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed request still ends the pull and shows the network-error toast.
				mListView.onRefreshComplete();
				Util.showToast(MyApplication.getInstance().getString(R.string.net_error));
				super.onFailure(statusCode, content, error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Hiding the bar here clears the busy state that loadMore checks.
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Banner adapter that makes one full-width ImageView per SelectionBean, loaded with the
	 * fragment's image options. Tapping any page opens the category of the pager's current item.
	 */
	class MyViewPageAdapter extends PagerAdapter {
		private ViewPager.LayoutParams layoutParams;
		private DisplayImageOptions options;
		private ArrayList<SelectionBean> images;
		private ImageLoader imageLoader;
		private Context context;
		public MyViewPageAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<SelectionBean> images) {
			this.context = context;
			this.options = options;
			this.imageLoader = imageLoader;
			// Pages are square, with each side equal to the screen width.
			layoutParams = new ViewPager.LayoutParams();
			layoutParams.height = MyApplication.getScreenWidth(context);
			layoutParams.width = MyApplication.getScreenWidth(context);
			this.images = images;
		}

		public void setList(ArrayList<SelectionBean> images){
			this.images = images;
			notifyDataSetChanged();
		}
		
		/**
		 * Creates an empty list on first access, so callers always get a list they can index or
		 * append to.
		 */
		public ArrayList<SelectionBean> getList(){
			if (images == null) {
				images = new ArrayList<SelectionBean>();
			}
			return images;
		}
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (images.size() > 3) {
				position = position % images.size();
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (needClear) {
				((ViewPager) container).removeAllViews();
				needClear = false;
			}
			ImageView iv = null;
			try {
				if (iv == null) {
					iv = new ImageView(context);
					iv.setLayoutParams(layoutParams);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// Loads asynchronously and shows the placeholder until the image arrives.
				imageLoader.displayImage(images.get(position).imageurl, iv, options);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uses the pager's current item rather than this page's position, so a tap
						// opens the banner in view.
						SelectionBean selectionBean = myViewPageAdapter.getList().get(viewpager.getCurrentItem());
						CategoryBean categoryBean = new CategoryBean();
						categoryBean.id = selectionBean.id;
						categoryBean.name = selectionBean.name;
						reLoadData(categoryBean);
					}
				});
				((ViewPager) container).addView(iv, 0);
			} catch (Exception e) {
			}
			// The returned view doubles as the page key that isViewFromObject compares against.
			return iv;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes each notifyDataSetChanged, including the one in
			// setList, rebuild every page instead of keeping existing ones.
			return POSITION_NONE;
		}
	}

	/**
	 * 设置指示点的选中状态
	 */
	private void setImageBackground(ArrayList<ImageView> imageList, int selectItems) {
		// Only the dot at selectItems gets the focused drawable. An index outside the list leaves
		// every dot unfocused.
		for (int i = 0; i < imageList.size(); i++) {
			if (i == selectItems) {
				imageList.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageList.get(i).setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	/**
	 * xUtils routes taps on these four ids to this method once the injects have run.
	 */
	@OnClick({R.id.selection_tab0,R.id.selection_tab1, R.id.left_title, R.id.right_title})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			if (getActivity() instanceof AllTypesActivity) {
				((AllTypesActivity)getActivity()).toggle();
			}
			break;
		case R.id.right_title:
			if(TextUtils.isEmpty(MyApplication.getLoginUserId())) {
				startActivity(new Intent(getActivity(), UnLoginActivity.class));
			}else{
				Intent cartIntent = new Intent(getActivity(), ShopCartActivity.class);
				// Together with SINGLE_TOP, this reuses a cart activity already in the task by
				// clearing the activities above it, rather than stacking a new one.
				cartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(cartIntent);
			}
			break;
		case R.id.selection_tab0:
			changeTab(0);
			break;
		case R.id.selection_tab1:
			changeTab(1);
			break;
		default:
			break;
		}
	}
	
	@ViewInject(R.id.selection_tab0_line)
	private View selectionTab0Line;
	@ViewInject(R.id.selection_tab1_line)
	private View selectionTab1Line;
	@ViewInject(R.id.viewpager_layout)
	private View viewpager_layout;

	private void changeTab(int index) {
		// A tab switch reloads from the first page and the first topic. Reselecting the current
		// tab only restyles it and does not reload.
		if (currentTab != index) {
			currentTab = index;
			pageIndex = 1;
			fromId = "0";
			loadData(true);
		}
		// Both underlines are reset to white before the current tab's underline turns orange.
		selectionTab0Line.setBackgroundColor(getResources().getColor(R.color.white));
		selectionTab1Line.setBackgroundColor(getResources().getColor(R.color.white));
		switch (currentTab) {
		case 0:
			selectionTab0Line.setBackgroundColor(getResources().getColor(R.color.orange));
			// The banner area stays hidden on either tab.
			viewpager_layout.setVisibility(View.GONE);
			break;
		case 1:
			selectionTab1Line.setBackgroundColor(getResources().getColor(R.color.orange));
			viewpager_layout.setVisibility(View.GONE);
			break;

		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		pageIndex = 1;
		// Both cursors are reset whatever the tab, so the refresh always fetches the first page.
		fromId = "0";
		loadData(true);
	}

	/**
	 * Pull-up shares loadMore with the scroll-to-end path, so both use the same busy check and
	 * cursor advance.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//上拉获取更多
		loadMore();
	}
	
	public void loadMore(){
		// A load under way ends the pull as well; starting another would fetch the same page twice.
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		try {
			if (currentTab == 0) {
				// The cursor becomes the last topic's id, so the next request starts after it. On
				// an empty list, get(-1) throws, the cursor stays as it was, and the load still
				// runs.
				fromId = mTopicAdapter.getList().get(mTopicAdapter.getCount() - 1).topic_id;
			}else {
				// Moves to the next goods page, for example from 1 to 2. The response is then
				// appended, not replaced.
				pageIndex ++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadData(false);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes are ignored here, but super is still called below.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1000:
				try {
					// Request code 1000 with RESULT_OK and isSuccess is the only result that
					// updates share counts.
					if (data.getBooleanExtra("isSuccess", false)) {
						refreshShareCount();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
