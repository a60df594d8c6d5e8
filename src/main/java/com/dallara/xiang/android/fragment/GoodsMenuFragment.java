/*
 * Shows the goods category tree in an expandable list and sends each pick to whichever fragment
 * fills the R.id.content container. onActivityCreated builds the adapter, wires group, child and
 * title clicks to loadContent, and then loadMenu requests the category list, which readData parses
 * with Gson into the adapter. Group and child clicks pass their CategoryBean, and the title passes
 * null, which ContentFragment shows as the all-goods list. The fragment is retained across
 * configuration changes, while its views are rebuilt.
 */
package com.dallara.xiang.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.CategoryExpandableListAdapter;
import com.dallara.xiang.android.bean.CategoryBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;

public class GoodsMenuFragment extends Fragment {
	/**
	 * Tag used for every log line in this class.
	 */
	public static final String TAG = "ListFragment";
    public static final String MENU_CACHE_FILE = "menu_cache_file";

    private View parentView;
	private View mTitleView;
	private ExpandableListView mExpandableListView;

    private CategoryExpandableListAdapter mAdapter;
	int index = -1;
    private AbHttpUtil mAbHttpUtil = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setRetainInstance(true);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.menu_list, container, false);
        mTitleView = parentView.findViewById(R.id.title);
        mExpandableListView = (ExpandableListView)parentView.findViewById(android.R.id.list);
        // Removes the default expand arrow drawn beside each group.
        mExpandableListView.setGroupIndicator(null);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new CategoryExpandableListAdapter(getActivity());
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A group's children are kept in its cat_id list, so the child position indexes
                // into that list.
                CategoryBean child = ((CategoryBean)mAdapter.getGroup(groupPosition)).cat_id.get(childPosition);
                loadContent(child);
                // Returning false keeps the list's default click handling.
                return false;
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                CategoryBean group = (CategoryBean)mAdapter.getGroup(groupPosition);
                loadContent(group);
                // Returning false means the group still expands or collapses after its category is
                // loaded.
                return false;
            }
        });

        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent(null);
            }
        });

        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        mAbHttpUtil.setDebug(true);
        loadMenu();
    }

    private void loadMenu() {
        String content = Util.readLocalFile(getActivity(), MENU_CACHE_FILE);
        TextUtils.isEmpty(content);

        // The menu always comes from this request; a failure is only logged and leaves the list as
        // it was.
        mAbHttpUtil.get("http://api.shop.example/ClientApi/dz/category.php?api_version=1.0&act=search_category_list&debug=true", new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d(TAG, "onSuccess");
                Log.d(TAG, content);
                readData(content);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Log.d(TAG, "onFailure");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
            }
        });
    }

    private void readData(String content) {
        try {
            Gson gson = new Gson();
            ResponseBean.CategoryResponse categoryResponse = gson.fromJson(content, ResponseBean.CategoryResponse.class);
            // Each entry of info becomes one group; a parse failure is caught and the adapter
            // keeps its previous data.
            mAdapter.setData(categoryResponse.info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadContent(CategoryBean category) {
        try {
            // Only a SelectionFragment or ContentFragment in the content container is told to
            // reload, and any other fragment type is ignored.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
            if(fragment != null){
                if(fragment instanceof SelectionFragment) {
                    ((SelectionFragment) fragment).reLoadData(category);
                } else if(fragment instanceof ContentFragment) {
                    ((ContentFragment) fragment).reLoadData(category);
                }
            }
        } catch (Exception e) {

        }
    }
}
