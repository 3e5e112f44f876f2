/*
 * Shows one stock SKU's colour and size, shape code and current count or price, and lets the user
 * submit a new value. initData reads the hosting activity's intent to choose between count mode
 * and price mode, and to load the SKU list pack and the selected StockSkuVo. Saving runs
 * submitChange, which checks the input and sends a count or price update request while a loading
 * dialog is shown. onReceiveHttpResponseEvent then closes that dialog. On success it writes the
 * new value into the matching entry of the pack, puts the pack back on the activity intent and
 * pops this fragment.
 */
package com.brivinex.eke.activity.controller.goods;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.qiakr.lib.manager.common.utils.LogUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseTitleHttpEventDispatchFragment;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockModifyCountFragment extends BaseTitleHttpEventDispatchFragment<GuideAppLike> implements
		View.OnClickListener {
	private static final String TAG = StockModifyCountFragment.class.getSimpleName();
	private TextView specTv;
	private TextView shapeCodeTv;
	private TextView typeNumTv;
	private TextView typeNumArrowTv;
	private EditText modifyTypeNumEt;
	private TextView modifyTypeNumArrowTv;
	/**
	 * The pack from the intent extra "data"; on a successful update it is changed in place and
	 * written back to the same extra for the caller.
	 */
	private ProductSkuListPack skuListPack;
	/**
	 * The SKU being edited; while it is null, submitChange sends nothing and shows the empty-input
	 * hint instead.
	 */
	private StockSkuVo stockSkuVo;
	private MaterialDialog loadingDialog;
	// 是否是改价模式
	private boolean priceMode;
	/**
	 * Created lazily in initData and only in price mode; formats with two decimals, rounding half
	 * up, so 7 shows as "¥7.00" and 3.456 as "¥3.46".
	 */
	private DecimalFormat priceFormat;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_stock_modify_count;
	}

	@Override
	protected void initViews(LayoutInflater inflater) {
		specTv = (TextView) rootView.findViewById(R.id.type_tv);
		shapeCodeTv = (TextView) rootView.findViewById(R.id.shape_code_tv);
		typeNumTv = (TextView) rootView.findViewById(R.id.type_num_tv);
		typeNumArrowTv = (TextView) rootView.findViewById(R.id.type_num_tv_arrow);
		modifyTypeNumEt = (EditText) rootView.findViewById(R.id.modify_type_num_tv);
		modifyTypeNumArrowTv = (TextView) rootView.findViewById(R.id.modify_type_num_tv_arrow);
		// The title bar's right text acts as the save button; its click reaches onClick as
		// R.id.right_text_view.
		rightTextView.setText(R.string.save_txt);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(this);
		backImageView.setImageResource(R.drawable.ic_close);
	}

	@Override
	protected void initData() {
		Intent intent = getActivity().getIntent();
		if (intent != null && intent.getStringExtra("title") != null) {
			titleTextView.setText(intent.getStringExtra("title"));
			// Price mode is chosen only when the title text equals the edit-price string; any
			// other title, or no title at all, leaves count mode.
			if (titleTextView.getText().equals(getString(R.string.edit_stock_price))) {
				typeNumArrowTv.setText("当前价格");
				modifyTypeNumArrowTv.setText("修改后价格");
				// Allows digits and a decimal point for prices; isValidNumber still checks the
				// format before anything is sent.
				modifyTypeNumEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				priceMode = true;
			} else {
				priceMode = false;
			}
		} else {
			priceMode = false;
			titleTextView.setText(R.string.view_stock_count);
		}
		// The pack and the selected SKU are read independently; without "stock_sku_vo" the spec,
		// shape code and current value rows are not filled.
		if (intent.hasExtra("data")) {
			skuListPack = (ProductSkuListPack) intent.getSerializableExtra("data");
		}
		if (intent.hasExtra("stock_sku_vo")) {
			stockSkuVo = (StockSkuVo) intent.getSerializableExtra("stock_sku_vo");
		}

		if (stockSkuVo != null) {
			StringBuilder sb = new StringBuilder();
			// Builds a spec such as "Red/L" from colour and size; with only a colour the slash
			// stays, giving "Red/".
			if (!TextUtils.isEmpty(stockSkuVo.getProductSku().getColor())) {
				sb.append(stockSkuVo.getProductSku().getColor()).append("/");
			}
			if (!TextUtils.isEmpty(stockSkuVo.getProductSku().getSize())) {
				sb.append(stockSkuVo.getProductSku().getSize());
			}
			specTv.setText(sb.toString());
			if (!TextUtils.isEmpty(stockSkuVo.getProductSku().getShapeCode())){
				shapeCodeTv.setText(stockSkuVo.getProductSku().getShapeCode());
			}
			if (priceMode) {
				if (priceFormat == null) {
					priceFormat = new DecimalFormat("0.00");
					priceFormat.setRoundingMode(RoundingMode.HALF_UP);
				}
				float price = stockSkuVo.getStockSku().getSkuPrice();
				typeNumTv.setText("¥" + priceFormat.format(price));
			} else {
				// A missing count is shown as 0.
				long count = stockSkuVo.getStockSku().getSkuCount() == null ? 0 : stockSkuVo.getStockSku().getSkuCount();
				typeNumTv.setText(String.valueOf(count));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_view:
			onBackPressed();
			break;
		case R.id.right_text_view:
			submitChange();
			break;
		}
	}

	/**
	 * Empty input or no selected SKU shows the current mode's empty hint; only price input goes
	 * through isValidNumber, and count input is sent as typed.
	 */
	private void submitChange() {
		String input = modifyTypeNumEt.getText().toString();
		if (priceMode) {
			if (TextUtils.isEmpty(input) || stockSkuVo == null) {
				ToastUtils.show(context, R.string.stock_price_empty);
			} else {
				if (!isValidNumber(input)) {
					ToastUtils.show(context, "请输入正确格式");
					return;
				}
				submitPrice(input);
			}
		} else {
			if (TextUtils.isEmpty(input) || stockSkuVo == null) {
				ToastUtils.show(context, R.string.stock_count_empty);
			} else {
				submitCount(input);
			}
		}

	}

    /**
     * 判断是否为数字（包括小数）
     */
	public boolean isValidNumber(String input) {
		// Accepts digits with at most one decimal point that is not the last character: "12.5" and
		// ".5" pass, while "12.", "1.2.3" and "-1" fail. An empty string returns true because the
		// loop never runs, which is why callers check for empty input first.
		boolean isDouble = true;
		//是小数点标志
		int point = 0;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			//小数点只能有一个，且不能在末尾
			if (c == '.' && point == 0 && i != input.length() - 1) {
				point++;
			} else if (Character.isDigit(c) && input.charAt(input.length() - 1) != '.') {
				continue;
			} else {
				isDouble = false;
				break;
			}
		}
		return isDouble;
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
		// The base class may consume the event first; otherwise only the count and price update
		// actions are handled, and every path returns true.
		if (super.onReceiveHttpResponseEvent(event)) {
			return true;
		}
		else if (GoodsHttpAction.UPDATE_SKU_COUNT_BY_STOCK_SKU.equals(event.actionEnum)) {
			// Dismissed before the status is checked, so the progress dialog closes on failure as
			// well as on success.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			// In count mode FAIL and NOT_ZERO only show the failure toast, and the screen stays
			// open for another try.
			if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
				ToastUtils.show(context, R.string.modify_failed_hint);
			} else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
				ToastUtils.show(context, R.string.modify_failed_hint);
			} else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
				ToastUtils.show(context, R.string.save_success_hint);
				List<StockSkuVo> skuVoList = skuListPack.getNativeStockSkuVoList();
				for (StockSkuVo stockSkuVo : skuVoList) {
					// Matches the edited entry by product SKU id. The first match gets the typed
					// text parsed as a long, and a non-integer value is only logged, which leaves
					// the old count in place.
					if (stockSkuVo.getProductSku().getId() == this.stockSkuVo.getProductSku().getId()) {
						String input = modifyTypeNumEt.getText().toString();
						try {
							long countL = Long.parseLong(input);
							stockSkuVo.getStockSku().setSkuCount(countL);
						} catch (NumberFormatException e) {
							LogUtils.e(TAG, "skuCount is not long");
						}

						break;
					}
				}
				// The caller reads the updated pack from the activity's own intent under "data",
				// with "data_type" set to 1. This happens after the fragment finishes and its TAG
				// entry is popped from the back stack.
				Intent intent = getActivity().getIntent();
				intent.putExtra("data", skuListPack);
				intent.putExtra("data_type", 1);
				super.finish();
				getActivity().getSupportFragmentManager().popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			return true;
		} else if (GoodsHttpAction.UPDATE_SKU_PRICE_BY_STOCK_SKU.equals(event.actionEnum)) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
				ToastUtils.show(context, R.string.modify_failed_hint);
			} else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
				// The server refused the price, so the pack goes back unchanged.
				ToastUtils.show(context, R.string.modify_failed_hint);
				Intent intent = getActivity().getIntent();
				intent.putExtra("data", skuListPack);
				// The title extra is set back to the edit-price string, which initData compares
				// against to choose price mode.
				intent.putExtra("title", getString(R.string.edit_stock_price));
				intent.putExtra("data_type", 1);
				super.finish();
				getActivity().getSupportFragmentManager().popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
				ToastUtils.show(context, R.string.save_success_hint);
				List<StockSkuVo> skuVoList = skuListPack.getNativeStockSkuVoList();
				// Collects every SKU's price, with the edited one replaced by the new value, so
				// the pack's minimum price can be recomputed. For example, prices 20, 15 and 30,
				// with 15 changed to 40, give a minimum of 20.
				List<Float> priceList = new ArrayList<Float>();
				for (StockSkuVo stockSkuVo : skuVoList) {
					if (stockSkuVo.getProductSku().getId() == this.stockSkuVo.getProductSku().getId()) {
						String input = modifyTypeNumEt.getText().toString();
						float countF = Float.parseFloat(input);
						stockSkuVo.getStockSku().setSkuPrice(countF);
						priceList.add(countF);
					} else {
						priceList.add(stockSkuVo.getStockSku().getSkuPrice());
					}
				}
				skuListPack.setMinSkuPrice(Collections.min(priceList));
				Intent intent = getActivity().getIntent();
				intent.putExtra("data", skuListPack);
				intent.putExtra("title", getString(R.string.edit_stock_price));
				intent.putExtra("data_type", 1);
				super.finish();
				getActivity().getSupportFragmentManager().popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			return true;
		}
		return true;
	}

	private void submitCount(String value) {
		// Kept in loadingDialog so that the response handler or onDestroy can dismiss it later.
		loadingDialog = new MaterialDialog.Builder(context).title(R.string.waiting_hint).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", app.getToken());
		// The value is sent as typed, with the SKU id and stock id taken from the selected
		// StockSkuVo.
		params.put("skuCount", value);
		params.put("skuId", String.valueOf(stockSkuVo.getStockSku().getSkuId()));
		params.put("stockId", String.valueOf(stockSkuVo.getStockSku().getStockId()));
		sendHttpRequest(params, GoodsHttpAction.UPDATE_SKU_COUNT_BY_STOCK_SKU);
	}

	private void submitPrice(String value) {
		loadingDialog = new MaterialDialog.Builder(context).title(R.string.waiting_hint).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", app.getToken());
		params.put("skuPrice", value);
		params.put("skuId", String.valueOf(stockSkuVo.getStockSku().getSkuId()));
		params.put("stockId", String.valueOf(stockSkuVo.getStockSku().getStockId()));
		sendHttpRequest(params, GoodsHttpAction.UPDATE_SKU_PRICE_BY_STOCK_SKU);
	}

	@Override
	public void onDestroy() {
		// Closes a loading dialog that is still open if the fragment is destroyed before the
		// response arrives.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// With any text typed, leaving first asks for confirmation. That dialog cannot be
		// cancelled by tapping outside, and only its positive button closes the screen.
		if (!TextUtils.isEmpty(modifyTypeNumEt.getText().toString())) {
			new MaterialDialog.Builder(context).backgroundColor(-1).content(R.string
					.is_quit_edit).positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm).negativeColorRes(R.color.grey_text)
					.negativeText(R.string.cancel).cancelable(false).callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog materialDialog) {
					hideSoftInput();
					finish();
				}
			}).build().show();
		} else {
			hideSoftInput();
			super.onBackPressed();
		}
	}
}
