/*
 * Lists the current store's category families in an expandable list and returns the tapped
 * category to the caller. initData sets up the handler and adapter, then requests the family list
 * for the store of the saved sales bean. onReceiveHttpResponseEvent parses the JSON response and
 * passes the list to CategoryHandler as a message. Its handleMessage replaces the contents of the
 * list the adapter shares and refreshes the view. A child click sets RESULT_OK with that category
 * in the "data" extra and finishes.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.CategoryListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.qiakr.lib.manager.common.utils.LogUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreCategoryListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {

	private static final String TAG = StoreCategoryListFragment.class.getSimpleName();

	private static final int MSG_CATEGORY_LIST = 1;

	private ExpandableListView categoryListView;

	private CategoryListAdapter categoryAdapter;

	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<CategoryFamilyListVo> categoryFamilyList = new ArrayList<CategoryFamilyListVo>();

	private CategoryHandler handler;

	/**
	 * Runs on the handler's thread; message.obj must be the parsed list of families.
	 */
	private void updateCategoryList(Message message) {
		List<CategoryFamilyListVo> categoryList = (List<CategoryFamilyListVo>) message.obj;
		categoryFamilyList.clear();
		categoryFamilyList.addAll(categoryList);
		categoryAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_store_category_list;
	}

	@Override
	protected void initViews(LayoutInflater inflater) {
		categoryListView = (ExpandableListView) rootView.findViewById(R.id.all_expandable_list_view);
	}

	@Override
	protected void initData() {
		// Created on the thread that calls initData, so list updates run on that thread's looper.
		// It must exist before loadCategoryFamilies runs, because the response posts to it.
		handler = new CategoryHandler(this);

		categoryAdapter = new CategoryListAdapter(context, categoryFamilyList);
		categoryListView.setAdapter(categoryAdapter);
		loadCategoryFamilies();

		categoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				LogUtils.debug(TAG, "groupPosition : " + groupPosition + ", childPosition : " + childPosition);
				// Each index and object is range- or null-checked. A tap that fails any check is
				// still consumed, because true is returned.
				if (categoryFamilyList != null && categoryFamilyList.size() > 0) {
					if (groupPosition < categoryFamilyList.size() && groupPosition >= 0) {
						CategoryFamilyListVo categoryFamilyListVo = categoryFamilyList.get(groupPosition);
						if (categoryFamilyListVo != null) {
							List<CategoryListVo> categoryListVoList = categoryFamilyListVo.getCategoryVoList();
							if (categoryListVoList != null && childPosition < categoryListVoList.size() && childPosition >= 0) {
								CategoryListVo categoryListVo = categoryListVoList.get(childPosition);
								if (categoryListVo != null) {
									if(categoryListVo.getCategory() != null){
										Intent intent = new Intent();
										intent.putExtra("data", categoryListVo.getCategory());
										setResult(Activity.RESULT_OK, intent);
										
										finish();
									}
								}
							}
						}
					}
				}

				return true;
			}
		});
	}

	private void loadCategoryFamilies() {
		// Without a saved sales bean no request is sent, and the list stays empty.
		SalesBean salesBean = AppUtils.getSalesBean(context);
		if (salesBean != null) {
			StoreSales storeSales = salesBean.getStoreSales();

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", app.getLoginBean().getToken());
			params.put("storeId", String.valueOf(storeSales.getStoreId()));

			sendHttpRequest(params, GoodsHttpAction.GET_CATEGORY_FAMILY_LIST_BY_STORE_ID);
		}
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
		if (super.onReceiveHttpResponseEvent(event)) {
			return true;
		}
		if (GoodsHttpAction.GET_CATEGORY_FAMILY_LIST_BY_STORE_ID.equals(event.actionEnum)) {
			if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
				if (event.obj != null) {
					String jsonString = (String) event.obj;
					final JSONObject json = JSONObject.parseObject(jsonString);
					// Only a non-empty categoryFamilyList array is passed on; an empty or missing
					// array leaves the previous list on screen.
					if (json.containsKey("categoryFamilyList")) {
						final String array = json.getString("categoryFamilyList");
						List<CategoryFamilyListVo> categoryFamilyList = JSONArray.parseArray(array, CategoryFamilyListVo.class);
						
						if(categoryFamilyList != null && categoryFamilyList.size() > 0){
							// The list goes through the handler instead of being applied here,
							// because a POSTING subscriber runs on whichever thread posted the
							// event.
							Message message = handler.obtainMessage();
							message.obj = categoryFamilyList;
							message.what = MSG_CATEGORY_LIST;
							message.sendToTarget();
						}

					}
				}
			}
		}
		return true;
	}

	/**
	 * Holds the fragment weakly so a pending message does not keep a destroyed fragment alive;
	 * messages that arrive after it has been collected are dropped.
	 */
	private static class CategoryHandler extends Handler {
		private WeakReference<StoreCategoryListFragment> fragmentRef;

		public CategoryHandler(StoreCategoryListFragment fragment) {
			fragmentRef = new WeakReference<StoreCategoryListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragmentRef.get() != null) {
				switch (msg.what) {
					case MSG_CATEGORY_LIST :
						fragmentRef.get().updateCategoryList(msg);
						break;
				}
			}
		}
	}

}
