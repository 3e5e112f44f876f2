/*
 * Lists the SKUs from one stock source, showing color/size, shape code and either a count or a
 * price. Rows the user may change open an edit screen. newInstance packs dataType (the stockFlags
 * value chosen by StockCountFragment), the price-mode boolean under "title", and the page
 * position. initViews builds the list adapter and registers a back-stack listener on the
 * activity's fragment manager. initData reloads the permissions and SKUs from the activity intent,
 * sorts them and refreshes the adapter, and that listener calls it again whenever the back stack
 * changes. onDestroyView removes the listener.
 */
package com.brivinex.eke.activity.controller.goods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.adapter.CommonAdapter;
import com.base.adapter.ViewHolder;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.comparator.StockSkuComparator;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {

	protected ListView listView;
	private CommonAdapter<StockSkuVo> adapter;
	private List<StockSkuVo> skuVos = new ArrayList<>();
	private short dataType;
	private FragmentManager fragmentManager;
	private ProductSkuListPack skuPack;
	/**
	 * Filled by PermissionHelper in initData; convert checks it for modify_product_storecount and
	 * modify_product_price.
	 */
	private Set<String> permissions = new HashSet<>();
	/**
	 * Set true only for the native list, that is dataType 1 or dataType 3 at position 0.
	 */
	private boolean editable = false;
	private int position;
	private DecimalFormat priceFormat;
	private FragmentManager.OnBackStackChangedListener backStackListener;
	public static final String ARG_POSITION_KEY = "arg_position";

	public static StockListFragment newInstance(short dataType, int position, boolean priceMode) {
		final StockListFragment f = new StockListFragment();

		final Bundle args = new Bundle();
		args.putShort("data_type", dataType);
		// Price mode is stored under the "title" key as a boolean, and convert reads it back from
		// the arguments on every row.
		args.putBoolean("title", priceMode);
		args.putInt(ARG_POSITION_KEY, position);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Both values are fixed for the life of this instance and default to zero when there
			// are no arguments.
			dataType = getArguments().getShort("data_type");
			position = getArguments().getInt(ARG_POSITION_KEY);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_stock_list;
	}

	@Override
	protected void initViews(LayoutInflater inflater) {
		listView = (ListView) rootView.findViewById(R.id.content_list_view);
		// This is the activity's manager, not the child one, so the edit fragment covers the whole
		// content area and its back-stack changes reach the listener below.
		fragmentManager = getActivity().getSupportFragmentManager();
		adapter = new CommonAdapter<StockSkuVo>(context, R.layout.stock_list_item_views, skuVos) {
			// Maps each non-empty color to the id of the first SKU with that color in the current
			// skuVos order; notifyDataSetChanged rebuilds it.
			private HashMap<String, Integer> colorIds = new HashMap<>();

			@Override
			protected void convert(int position, ViewHolder holder, final StockSkuVo data) {
				Integer firstColorId = colorIds.get(data.getProductSku().getColor());
				// Adds a space above the first row of each color. Example: red#5, red#7, blue#9
				// give {red:5, blue:9}, so a space appears above rows 5 and 9. A row with an empty
				// color never gets one.
				if (firstColorId != null && firstColorId.intValue() == data.getProductSku().getId()) {
					holder.setVisibility(R.id.space_view, View.VISIBLE);
				} else {
					holder.setVisibility(R.id.space_view, View.GONE);
				}

				//设置类型的名称
				StringBuilder sb = new StringBuilder();
				// Red with M gives "Red / M", color alone gives "Red / ", size alone gives "M",
				// and neither gives "".
				if (!TextUtils.isEmpty(data.getProductSku().getColor())) {
					sb.append(data.getProductSku().getColor()).append(" / ");
				}

				if (!TextUtils.isEmpty(data.getProductSku().getSize())) {
					sb.append(data.getProductSku().getSize());
				}

				holder.setText(R.id.type_tv, sb.toString());
				if (!TextUtils.isEmpty(data.getProductSku().getShapeCode())) {
					holder.setText(R.id.shape_code_tv, data.getProductSku().getShapeCode());
				}

				// false:库存 true:价格
				Bundle bundle = getArguments();
				if (bundle.getBoolean("title", false)){
					// The formatter is built once and reused, with two decimals rounded half-up: a
					// price of 12.5 shows as "¥12.50" and 3 shows as "¥3.00".
					if (priceFormat == null) {
						priceFormat = new DecimalFormat("0.00");
						priceFormat.setRoundingMode(RoundingMode.HALF_UP);
					}

					float price = data.getStockSku().getSkuPrice();
					holder.setText(R.id.type_num_tv, "\u00a5"+priceFormat.format(price));
				} else {
					// A null count is shown as "0".
					holder.setText(R.id.type_num_tv, String.valueOf(data.getStockSku().getSkuCount() == null ? 0 : data.getStockSku().getSkuCount()
							.longValue()));
				}

				//只有库存tab，并且数量可以编辑的时候可以点击
				if (!bundle.getBoolean("title", false)&&permissions.contains("modify_product_storecount")&&editable) {
					// The arrow marks the row as editable. setCompoundDrawables draws with the
					// drawable's existing bounds, so setBounds must come first.
					TextView countTv = (TextView) holder.getView(R.id.type_num_tv);
					Drawable nextImage = getResources().getDrawable(R.drawable.menu_middle_arrow);
					nextImage.setBounds(0, 0, nextImage.getMinimumWidth(), nextImage.getMinimumHeight());
					countTv.setCompoundDrawables(null, null, nextImage, null);
					holder.setOnClickListener(R.id.container_rl, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Puts the count title and the clicked SKU into the activity's intent,
							// which StockCountFragment may return as the result. It then adds
							// StockModifyCountFragment over android.R.id.content on the back
							// stack; popping it triggers the reload listener.
							Intent intent = getActivity().getIntent();
							intent.putExtra("title", getString(R.string.view_stock_count));
							intent.putExtra("stock_sku_vo", data);

							StockModifyCountFragment f = new StockModifyCountFragment();
							FragmentTransaction transaction = fragmentManager.beginTransaction();
							transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
							transaction.add(android.R.id.content, f);
							transaction.addToBackStack(StockModifyCountFragment.class.getSimpleName());
							transaction.commit();
						}
					});
				}//价格tab，并且价格可以编辑的时候可以点击
				else if (bundle.getBoolean("title", false)&&permissions.contains("modify_product_price")&&editable) {
					TextView countTv = (TextView) holder.getView(R.id.type_num_tv);
					Drawable nextImage = getResources().getDrawable(R.drawable.menu_middle_arrow);
					nextImage.setBounds(0, 0, nextImage.getMinimumWidth(), nextImage.getMinimumHeight());
					countTv.setCompoundDrawables(null, null, nextImage, null);
					holder.setOnClickListener(R.id.container_rl, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = getActivity().getIntent();
							// Same as the count branch, but with the edit_stock_price title.
							intent.putExtra("title", getString(R.string.edit_stock_price));
							intent.putExtra("stock_sku_vo", data);

							StockModifyCountFragment f = new StockModifyCountFragment();
							FragmentTransaction transaction = fragmentManager.beginTransaction();
							transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
							transaction.add(android.R.id.content, f);
							transaction.addToBackStack(StockModifyCountFragment.class.getSimpleName());
							transaction.commit();
						}
					});
				}
			}

			@Override
			public void notifyDataSetChanged() {
				// The map is rebuilt before super so that the rows redrawn by the refresh see the
				// current first-of-color ids.
				colorIds.clear();
				for(StockSkuVo vo : skuVos) {
					if(!TextUtils.isEmpty(vo.getProductSku().getColor()) && !colorIds.containsKey(vo.getProductSku().getColor())){
						colorIds.put(vo.getProductSku().getColor(), vo.getProductSku().getId());
					}
				}

				super.notifyDataSetChanged();
			}
		};
		listView.setAdapter(adapter);
		backStackListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Reloads only while the list view exists.
				if (listView != null) {
					initData();
				}
			}
		};
		fragmentManager.addOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void onDestroyView() {
		// The listener is registered on the activity-level manager, which outlives this view, so
		// it is removed here to stop it calling initData later.
		if (fragmentManager != null && backStackListener != null) {
			fragmentManager.removeOnBackStackChangedListener(backStackListener);
			backStackListener = null;
		}
		super.onDestroyView();
	}

	@Override
	protected void initData() {
		// Both collections are cleared first so that repeated reloads do not pile up duplicates.
		permissions.clear();
		skuVos.clear();
		//判断当前用户有无修改权限
		PermissionHelper.loadPermissions(context, permissions);
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("data")) {
			skuPack = (ProductSkuListPack) intent.getSerializableExtra("data");
		}
		// For dataType 3 at a position other than 0, editable keeps its initial false. Any other
		// dataType, such as 0, leaves the list empty.
		switch (dataType) {
			case 1:
				//内单的情况,支持修改
				editable = true;
				skuVos.addAll(skuPack.getNativeStockSkuVoList());
				break;
			case 2:
				//外单的情况,不支持修改
				editable = false;
				skuVos.addAll(skuPack.getStockSkuVoList());
				break;
			case 3:
				if (position == 0) {
					editable = true;
					skuVos.addAll(skuPack.getNativeStockSkuVoList());
				} else {
					skuVos.addAll(skuPack.getStockSkuVoList());
				}
		}
		StockSkuComparator comparator = new StockSkuComparator();
		// Sorts before notifying, so colorIds is rebuilt from the sorted order.
		Collections.sort(skuVos, comparator);
		adapter.notifyDataSetChanged();
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event){

		// Every response event is ignored and false is returned.
		return false;
	}

}
