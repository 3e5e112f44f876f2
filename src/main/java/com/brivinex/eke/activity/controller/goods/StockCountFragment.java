/*
 * Shows the stock counts or the prices of one product's SKUs in a ViewPager of StockListFragment
 * pages, and reads all its input from the hosting activity's intent. initViews sets price mode
 * from the "title" extra and derives stockFlags from the ProductSkuListPack in "data". It then
 * picks the tab titles, attaches the pager adapter and decides whether the tabs and the usage hint
 * are shown. The adapter passes stockFlags, the page position and priceMode to each page. Leaving
 * through the back image or the Back key always runs returnResult before the activity is finished.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockCountFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements
		View.OnClickListener {

	private ViewPager viewPager;
	private StockPagerAdapter pagerAdapter;
	private SlidingTabLayout tabLayout;
	//库存标志：1.内单库存，2.外单库存，3.两者都显示
	private short stockFlags = 0;
	private String[] titles = null;
	private TextView hintText;
	/**
	 * True only when the title extra equals the edit_stock_price string. It selects the price
	 * titles, hides the hint and is forwarded to every page.
	 */
	private boolean priceMode = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_stock_count;
	}

	@Override
	protected void initViews(LayoutInflater inflater) {
		viewPager = (ViewPager) rootView.findViewById(R.id.stock_vp);
		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);

		rootView.findViewById(R.id.back_image_view).setOnClickListener(this);
		hintText = (TextView) rootView.findViewById(R.id.stock_count_use_hint_tv);
		TextView titleTextView = (TextView) rootView.findViewById(R.id.title_text_view);
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.getString("title") != null) {
			titleTextView.setText(bundle.getString("title"));
			// The title text must match exactly; any other title, or no title at all, gives count
			// mode.
			if (bundle.getString("title").equals(getString(R.string.edit_stock_price))) {
				priceMode = true;
			} else {
				priceMode = false;
			}
		} else {
			titleTextView.setText(R.string.view_stock_count);
			priceMode = false;
		}

		// 0x1 makes pages load the native list, 0x2 the other list, and 0x3 both as two tabs.
		// Example: supply type 2 gives 2. Otherwise, with useStoreStock 0, delivery 1 and pickup 1
		// give 2, both 2 give 1, and a mix such as delivery 1 with pickup 2 gives 3. useStoreStock
		// 1 gives 2. No data, no supplier or another useStoreStock value leaves 0.
		ProductSkuListPack listPack = null;
		if (intent.hasExtra("data")) {
			listPack = (ProductSkuListPack) intent.getSerializableExtra("data");
			if (listPack.getSupplier() != null) {
				ProductSupplier supplier = listPack.getProductSupplier();
				if (supplier != null && supplier.getSupplyType() == 2) {
					stockFlags |= 0x2;
				} else {
					if (listPack.getUseStoreStock() == 0) {
						if (listPack.getDeliveryStockType() == 1 &&
								listPack.getPickupStockType() == 1) {
							stockFlags |= 0x2;
						} else if (listPack.getDeliveryStockType() == 2 &&
								listPack.getPickupStockType() == 2) {
							stockFlags |= 0x1;
						} else {
							stockFlags = 0x3;
						}
					} else if (listPack.getUseStoreStock() == 1) {
						stockFlags |= 0x2;
					}
				}
			}
		}

		if (priceMode) {
			titles = getResources().getStringArray(R.array.stock_price_list_title);
		} else {
			titles = getResources().getStringArray(R.array.stock_count_list_title);
		}
		// Every tab gets the dominant_color indicator, and the divider color is 0.
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.dominant_color);
			}

			@Override
			public int getDividerColor(int position) {
				return 0;
			}
		});
		//加载标题模板样式
		tabLayout.setCustomTabView(R.layout.normal_list_tab_view, R.id.order_tab_content);
		setupViewPager();

		// Below 0x3 there is only one list, so the tabs and hint are hidden and the adapter
		// reports a single page.
		if (stockFlags < 0x3) {
			hintText.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
		} else {
			if (listPack != null && listPack.getSupplier() != null) {
				hintText.setVisibility(View.VISIBLE);
				Resources res = getResources();
				// Builds the pickup hint plus a tab title, a "/", then the delivery hint plus a
				// tab title. Type 2 maps to titles[0] and type 1 to titles[1], the lists that
				// pages 0 and 1 load in mode 3. Example: pickup 2 and delivery 1 give pickup hint
				// + titles[0] + "/" + delivery hint + titles[1].
				StringBuilder sb = new StringBuilder(48);
				sb.append(res.getString(R.string.pickup_stock_use_hint));
				if (listPack.getPickupStockType() == 1) {
					sb.append(titles[1])
							.append("/");
				} else if (listPack.getPickupStockType() == 2) {
					sb.append(titles[0])
							.append("/");
				}
				sb.append(res.getString(R.string.delivery_stock_use_hint));
				if (listPack.getDeliveryStockType() == 1) {
					sb.append(titles[1]);
				} else if (listPack.getDeliveryStockType() == 2) {
					sb.append(titles[0]);
				}
				hintText.setText(sb.toString());
			}

			tabLayout.setVisibility(View.VISIBLE);
		}
		// Price mode always ends with the hint empty and hidden, even if it was filled above.
		if (priceMode) {
			hintText.setText("");
			hintText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event){

		// Every response event is ignored and false is returned.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image_view:
				returnResult();
				getActivity().finish();
				break;
		}
	}

	public class StockPagerAdapter extends FragmentPagerAdapter {
		public StockPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Both branches are the same; each page chooses its list from stockFlags and its
			// position.
			if (position == 0) {
				return StockListFragment.newInstance(stockFlags, position, priceMode);
			} else {
				return StockListFragment.newInstance(stockFlags, position, priceMode);
			}
		}

		@Override
		public int getCount() {
			// Flags 0, 1 and 2 give one page. Otherwise the count is titles.length, and the hint
			// above reads titles[0] and titles[1].
			if (stockFlags < 0x3) {
				return 1;
			} else {
				return titles.length;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	private void setupViewPager() {
		pagerAdapter = new StockPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
	}

	/**
	 * A result is set only when data_type is 1 and "data" is present. The activity's own incoming
	 * intent is then returned as RESULT_OK, including any extras the list pages have written into
	 * it. In all other cases no result is set.
	 */
	private void returnResult() {
		Intent intent = getActivity().getIntent();
		int type = 0;
		if (intent.hasExtra("data_type")) {
			type = intent.getIntExtra("data_type", 0);
		}

		if (type == 1) {
			if (intent.hasExtra("data")) {
				getActivity().setResult(Activity.RESULT_OK, intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//获取焦点以便监听返回键
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rtn = false;
				// Only the key-up of Back runs returnResult and finishes the activity, returning
				// true. All other key events return false.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					rtn = true;
					returnResult();
					getActivity().finish();
				}
				return rtn;
			}
		});
	}
}
