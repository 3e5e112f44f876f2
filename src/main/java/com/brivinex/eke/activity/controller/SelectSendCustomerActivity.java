/*
 * Shows the sales user a paged list of customers to tick, then either hands the picks back to the
 * calling screen or sends shared content or a picture to one picked customer. initIntent reads the
 * mode (type), the fixed, preselected and share data, tip resources and an optional picture path.
 * initData picks single or multiple choice and requests the first page. Page responses reach
 * onReceiveHttpResponseEvent, which posts them to ActivityHandler to append rows, restore
 * preselected ticks and advance pageIndex. The confirm button runs submitSelection, and a SEND_MSG
 * response toasts, sets a result code and closes the screen.
 */
package com.brivinex.eke.activity.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.ImageMessageUtil;
import com.brivinex.eke.activity.common.utils.ImageUriUtil;
import com.brivinex.eke.activity.common.utils.SdcardUtils;
import com.brivinex.eke.activity.db.ChatMessageHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.ChatInfoDao;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerBeanWithTag;
import com.brivinex.eke.activity.model.vo.SerializableLongSparseArray;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.callback.UploadCallback;
import com.qiakr.lib.manager.common.utils.FilePathUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.model.vo.BitmapWidthHeigh;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;
import com.ycdyng.refreshnestedlayout.kernel.RefreshListView;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.ycdyng.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择要发送的客户
 */
@SuppressLint("UseSparseArrays")
public class SelectSendCustomerActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements
		OnClickListener {

	/**
	 * Message code for handler messages that carry one parsed page of customers in obj and the
	 * "all" flag in arg1.
	 */
	private static final int MSG_LOAD_CUSTOMERS = 1;

	// layout
	private RelativeLayout labelBar;
	private LinearLayout searchLayout;
	private RefreshNestedListViewLayout refreshLayout;

	private ActivityHandler handler;

	private MaterialDialog loadingDialog;

	private List<CustomerBean> customers;
	private QuickAdapter<CustomerBean> customerAdapter;

	// 数据
	private long salesId;
	/**
	 * Mode read from the intent: 1000 and 1001 return the picked customers to the caller (1000
	 * loads by tagName), while 1002 and 1003 send shareData to one picked customer.
	 */
	private int type = 0;
	private String tagName;

	private String picturePath;

	private SerializableLongSparseArray<CustomerBean> fixedCustomers = new SerializableLongSparseArray<CustomerBean>(); // 已经固定好的，如不能删除的
	/**
	 * restoreSelection removes an id from here once it appears in a loaded page and moves it to
	 * selectedCustomers, so what remains are customers not yet loaded.
	 */
	private SerializableLongSparseArray<CustomerBean> preselectedCustomers = new SerializableLongSparseArray<>(); // 最初已经被选中的客户
	private SerializableLongSparseArray<CustomerBean> selectedCustomers = new SerializableLongSparseArray<>(); // 这次新被选中的客户

	/**
	 * Serialized to JSON as the message content; sendMessage reads its integer "type" key as the
	 * content type, so that key must be present when sending.
	 */
	private Map<String, Object> shareData;

	private boolean allStore;
	/**
	 * Number of non-empty pages loaded so far; loadCustomers turns it into a row offset of
	 * pageIndex * 18, and ActivityHandler increments it.
	 */
	private int pageIndex; // 需要加载的页面
	private int avatarWidth;
	/**
	 * 1 means single choice with a radio button, 0 means multiple choice with a check box.
	 */
	private int limitCount;
	private int checkViewId;

	/**
	 * Defaults for the result toasts; the intent can replace either with its own string resource.
	 */
	private int successTipResId = R.string.share_completed;
	private int failureTipResId = R.string.share_fail;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact_select;
	}

	@Override
	protected void initIntent() {
		Intent intent = getIntent();
		// Without a "type" extra the screen closes at once and none of the other extras are read.
		if (null != intent && intent.hasExtra("type")) {
			type = intent.getExtras().getInt("type");
			if (type == 1000) {
				tagName = intent.getExtras().getString("tagName");
			}
			if (intent.hasExtra("fixed_id")) {
				fixedCustomers = (SerializableLongSparseArray<CustomerBean>) intent.getExtras().getSerializable("fixed_id");
			}
			if (intent.hasExtra("selected_id")) {
				preselectedCustomers = (SerializableLongSparseArray<CustomerBean>) intent.getSerializableExtra("selected_id");
			}
			if (intent.hasExtra("share_data")) {
				shareData = (Map<String, Object>) intent.getSerializableExtra("share_data");
			}
			if (intent.hasExtra("success_tip_resid")) {
				successTipResId = intent.getIntExtra("success_tip_resid", R.string.share_completed);
			}
			if (intent.hasExtra("failure_tip_resid")) {
				failureTipResId = intent.getIntExtra("failure_tip_resid", R.string.share_fail);
			}
			if (intent.hasExtra("ACT_PIC_PATH")) {
				picturePath = intent.getStringExtra("ACT_PIC_PATH");
			}

			// 记录发送给客户
			SpUtils.saveInt(this.mContext, "send_to_customer", 0);
		} else {
			finish();
		}
	}

	@Override
	protected void initViews() {
		labelBar = (RelativeLayout) findViewById(R.id.label_bar);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		refreshLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
	}

	@Override
	protected void initData() {
		salesId = mApp.getSalesId();

		handler = new ActivityHandler(this);

		// Types 1002 and 1003 allow one customer; the row layout has both buttons and checkViewId
		// picks which one is used.
		if (type == 1002 || type == 1003) {
			limitCount = 1;
			checkViewId = R.id.radio_button;
		} else {
			limitCount = 0;
			checkViewId = R.id.check_box;
		}

		avatarWidth = AppUtils.getDimensionPixelSize(mContext, R.dimen.avatar_m_width);
		allStore = AppUtils.isAllStore(mContext);
		customers = new ArrayList<CustomerBean>();
		customerAdapter = new QuickAdapter<CustomerBean>(mContext, R.layout.item_customer_select, customers) {
			@Override
			protected void convert(final int position, BaseAdapterHelper holder, CustomerBean customerBean) {
				// Rows are recycled, so the tick is set on every bind from the selection sets; a
				// fixed customer shows ticked even if not in selectedCustomers.
				if ((null != customerBean)) {
					AppUtils.bindCustomerItem(mApp, holder, customerBean, mImageLoader, avatarWidth);

					final CompoundButton checkBox = (CompoundButton) holder.getView(checkViewId);
					if (null != fixedCustomers.get(customerBean.getId())) {
						checkBox.setChecked(true);
					} else if (null != selectedCustomers.get(customerBean.getId())) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}

					checkBox.setVisibility(View.VISIBLE);
					checkBox.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the item by the position captured at bind time rather than the
							// bound bean.
							CustomerBean customerBean = getItem(position);
							// A click on a fixed customer has already flipped the button, so it is
							// forced back to ticked and the sets stay unchanged.
							if (null != fixedCustomers && null != fixedCustomers.get(customerBean.getId())) {
								checkBox.setChecked(true);
							} else if (limitCount <= 1) {
								// toggleSelection updates the set and calls notifyDataSetChanged,
								// which rebinds rows so every tick matches the sets.
								toggleSelection(customerBean);
							} else {
								checkBox.setChecked(!checkBox.isChecked());
							}
						}
					});
				}
			}
		};

		// 标题栏
		mTitleTextView.setText(R.string.select_customer);
		mRightImageView.setImageResource(R.drawable.ic_sure);
		mRightImageView.setVisibility(View.VISIBLE);
		mRightImageView.setOnClickListener(this);

		// 按钮栏
		if (type == 1002) {
			// Only type 1002 shows the label bar, which opens the tag group screen with request
			// code 12237.
			labelBar.setVisibility(View.VISIBLE);
			labelBar.setOnClickListener(this);
		} else if (type == 1003){
			labelBar.setVisibility(View.GONE);
		}

		// 列表
		refreshLayout.setRefreshUsable(false);
		refreshLayout.setAdapter(customerAdapter);
		((RefreshListView) refreshLayout.getRefreshableView()).setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Tapping the row body opens the customer detail; selection changes only through
				// the check view.
				CustomerBean mItem = customerAdapter.getItem(position);

				if (null != mItem) {
					long customerId = mItem.getId();
					Intent intent = new Intent(mContext, CustomerDetailActivity.class);
					intent.putExtra("customer_id", customerId);
					startActivity(intent);
				}
			}
		});
		refreshLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {

			@Override
			public void onLoading() {
				loadCustomers();
			}
		});

		searchLayout.setOnClickListener(this);

		// Puts the layout in its loading state before the first request; ActivityHandler ends it
		// with onLoadingComplete.
		refreshLayout.onLoadingStart();

		loadCustomers();
	}

	/**
	 * 单选或多选联系人(选中则加入已选集合，未选中则从集合移除)
	 * 
	 * @param customer 某个联系人
	 */
	private void toggleSelection(CustomerBean customer) {
		// Example in single mode: with A selected, tapping B clears A and stores B; tapping B
		// again removes it, leaving nothing selected.
		if (null != selectedCustomers.get(customer.getId())) {
			selectedCustomers.remove(customer.getId());
		} else {
			if (limitCount == 1) {
				// 单选模式下清空原来的选择
				selectedCustomers.clear();
			}
			selectedCustomers.put(customer.getId(), customer);
		}
		customerAdapter.notifyDataSetChanged();
	}

	/**
	 * 发送消息
	 * 
	 * @param mCustomerBean
	 */
	public void sendMessage(CustomerBean mCustomerBean) {
		// Built lazily and reused; each response handler dismisses it and sets it to null, so the
		// next send builds a fresh one.
		if (null == loadingDialog) {
			loadingDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false)
					.cancelable(false).build();
		}
		loadingDialog.show();

		// The map goes to a JSON string and back so the "type" value can be read; the same string
		// is sent and stored locally.
		String content = JSONObject.toJSONString(shareData);

		JSONObject contentJSON = JSONObject.parseObject(content);
		int contentType = contentJSON.getInteger("type");

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());
		// Sender role 2 and recipient role 3 are sent as fixed values.
		params.put("fromRole", String.valueOf(2));
		params.put("to", String.valueOf(mCustomerBean.getId()));
		params.put("toRole", String.valueOf(3));
		params.put("content", content);
		params.put("contentType", String.valueOf(contentType));

		sendHttpRequest(params, MessageHttpAction.SEND_MSG);
		// The local chat record is saved right after the request is queued, without waiting for
		// the server reply, with the time taken here.
		ChatMessageHelper.saveChatMessage(mDaoSession, content, contentType, mCustomerBean, null, salesId, 0,
				false, System.currentTimeMillis());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image_view: {
				finish();
				break;
			}
			case R.id.right_image_view: {
				submitSelection();
				break;
			}
			case R.id.search_layout: {
				Intent intent = new Intent(mContext, CustomerSearchActivity.class);
				// The search screen gets the mode and, outside tag mode, the choice limit and
				// fixed customers; its pick returns under request code 1053.
				intent.putExtra("data_type", type);
				if (type == 1000) {
					intent.putExtra("tagName", tagName);
				} else {
					intent.putExtra("limit_count", limitCount);

					if (null != fixedCustomers && fixedCustomers.size() > 0) {
						intent.putExtra("fixed_id", fixedCustomers);
					}
				}

				startActivityForResult(intent, 1053);
				break;
			}
			case R.id.label_bar: {
				Intent intent = new Intent(mContext, CustomerLabelGroupListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				// Share data is passed on so the tag group screen can do the sending; its result
				// is relayed in onActivityResult.
				bundle.putSerializable("share_data", (Serializable) shareData);
				intent.putExtras(bundle);
				startActivityForResult(intent, 12237);
				break;
			}
			default: {
				break;
			}
		}
	}

	public CustomerBean getSelectedCustomer() {
		CustomerBean customer = null;
		// Takes the entry at index 0; in single mode toggleSelection keeps only one entry, so this
		// is the chosen customer.
		if(selectedCustomers.size() >= 1) {
			long key = selectedCustomers.keyAt(0);
			customer = selectedCustomers.get(key);
		}
		return customer;
	}

	public List<CustomerBean> getSelectedCustomers() {
		List<CustomerBean> customers = new ArrayList<CustomerBean>();

		// Newly selected customers come first, then preselected ones whose pages were never
		// loaded; a moved id is no longer preselected, so it is listed once, and unticking it
		// drops it entirely.
		for(int i=0; i<selectedCustomers.size(); i++) {
			long key = selectedCustomers.keyAt(i);
			CustomerBean customer = selectedCustomers.get(key);
			if(null != customer) customers.add(customer);
		}
		for(int i=0; i<preselectedCustomers.size(); i++) {
			long key = preselectedCustomers.keyAt(i);
			CustomerBean customer = preselectedCustomers.get(key);
			if(null != customer) customers.add(customer);
		}
		return customers;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// From the tag group screen, only RESULT_OK and 1023 are relayed with a toast and close
		// this screen; other codes leave it open.
		if (requestCode == 12237) {
			if (resultCode == RESULT_OK) {
				ToastUtils.show(mContext, successTipResId);
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == 1023) {
				ToastUtils.show(mContext, failureTipResId);
				setResult(1023);
				finish();
			}
		} else if (requestCode == 1053) {
			if (resultCode == RESULT_OK) {
				// In return modes the search screen's "data" extra becomes this screen's result;
				// in send modes the returned customer gets the message.
				if (type == 1000 || type == 1001) {
					Intent i = new Intent();
					i.putExtra("data", data.getSerializableExtra("data"));
					setResult(RESULT_OK, i);
					finish();
				} else if (type == 1002 || type == 1003) {
					sendMessage((CustomerBean) data.getSerializableExtra("data"));
				}
			}
		}
	}

	private void submitSelection() {
		// A picture path takes priority over the mode; with no selected customer nothing is sent
		// and the screen stays open.
		if(null != picturePath) {
			if(null != getSelectedCustomer()) {
				sendPicture(picturePath);
			}
		} else if(type == 1002 || type == 1003) {
			final CustomerBean customer = getSelectedCustomer();
			if(null != customer) {
				sendMessage(customer);
			}
		} else if (type == 1000 || type == 1001) {
			// Return modes close with the merged list from getSelectedCustomers, including
			// preselected customers never loaded.
			Intent data = new Intent();
			data.putExtra("data", (Serializable) getSelectedCustomers());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void sendPicture(String imagePath) {
		// The upload uses the resolved local path, while the image size is read from the path as
		// passed in.
		String localPath = FilePathUtils.getFilePath(mContext, imagePath);
		// 获取图片信息
		final BitmapWidthHeigh bitmapWidthHeigh = ImageUriUtil.getBitmapSize(imagePath);
		final Map<String, Object> imageContent = ImageMessageUtil.buildImageContent(bitmapWidthHeigh, localPath);

		// A local record with content type 1 and the local path is built before uploading;
		// createChatInfo needs a selected customer, which submitSelection has checked.
		final ChatInfo chatInfo = createChatInfo(imageContent, 1);

		// Without an SD card only a toast is shown and nothing is uploaded or sent.
		if (SdcardUtils.hasSdcard()) {
			// 上传文件
			ImageMessageUtil.uploadImage(mContext, 0, new File(localPath), new ImageUploadCallback(this, chatInfo, bitmapWidthHeigh));
		} else {
			ToastUtils.show(this, R.string.no_have_sdcard);
		}
	}

	private ChatInfo createChatInfo(Map<String, Object> content, int contentType) {
		// One timestamp is used for both id and createTime; ImageUploadCallback later finds the
		// stored row by createTime.
		Long sendTime = System.currentTimeMillis();
		final ChatInfo chatInfo = new ChatInfo();

		chatInfo.setCreateTime(sendTime);
		chatInfo.setOwner(salesId);
		chatInfo.setId(sendTime);
		chatInfo.setContentType((short) contentType);
		chatInfo.setContent(JSONObject.toJSONString(content));
		chatInfo.setTo(getSelectedCustomer().getId());
		chatInfo.setFrom(salesId);
		chatInfo.setFromRole((short) 2);
		chatInfo.setToRole((short) 2);

		// Content types 1 and 2 start with status 3; onSuccess sets status 2 on this object once
		// the upload finishes.
		if (contentType == 1 || contentType == 2) {
			chatInfo.setStatus(3);
		} else {
			chatInfo.setStatus(2);
		}

		return chatInfo;
	}

	/**
	 * Sends the uploaded image message with chatInfo in the request bundle, then saves a local
	 * message using the createTime chosen before the upload.
	 */
	private void sendChatInfo(String contentStr, ChatInfo chatInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());
		params.put("fromRole", String.valueOf(2));
		params.put("to", String.valueOf(getSelectedCustomer().getId()));
		params.put("toRole", String.valueOf(3));
		params.put("content", contentStr);
		params.put("contentType", String.valueOf(chatInfo.getContentType()));

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", chatInfo);
		sendHttpRequest(params, MessageHttpAction.SEND_MSG, bundle);

		ChatMessageHelper.saveChatMessage(mDaoSession, contentStr, chatInfo.getContentType(), getSelectedCustomer().getCustomerVo(), chatInfo.getGroupId(), salesId,
				0, false, chatInfo.getCreateTime());
	}

	private static class ImageUploadCallback implements UploadCallback {

		/**
		 * Held weakly so a pending upload does not keep a closed screen alive; each callback does
		 * nothing once it has been collected.
		 */
		private final WeakReference<SelectSendCustomerActivity> activityRef;
		private final ChatInfo chatInfo;
		private BitmapWidthHeigh widthHeight;

		public ImageUploadCallback(SelectSendCustomerActivity activity, ChatInfo chatInfo, BitmapWidthHeigh widthHeight) {
			this.activityRef = new WeakReference<>(activity);
			this.chatInfo = chatInfo;
			this.widthHeight = widthHeight;
		}

		@Override
		public void onStart(String key, String localPath) {

		}

		@Override
		public void onProgress(String key, String localPath, int percent) {
		}

		@Override
		public void onSuccess(String path, String fileKey, String response) {
			SelectSendCustomerActivity activity = activityRef.get();
			if (null != activity) {
				// The remote address is a fixed prefix plus the returned file key; it replaces the
				// local path in the image content.
				String urlPath = "https://cdn.example/" + fileKey;
				Map<String, Object> imgInfoMap = ImageMessageUtil.buildImageContent(widthHeight, urlPath);
				// 上传图片完成，并发送消息到服务器接口
				chatInfo.setStatus(2);
				chatInfo.setContent(JSONObject.toJSONString(imgInfoMap));

				// 先修改状态
				ChatInfo dbChatInfo = activity.mDaoSession.queryBuilder(ChatInfo.class)
						.where(ChatInfoDao.Properties.CreateTime
								.eq(chatInfo.getCreateTime())).unique();
				if (null != dbChatInfo) {
					dbChatInfo.setContent(chatInfo.getContent());
					dbChatInfo.setStatus(1);
					activity.mDaoSession.insertOrReplace(dbChatInfo);
				}

				// 并发送到服务器
				activity.sendChatInfo(JSONObject.toJSONString(imgInfoMap), chatInfo);
			}
		}

		@Override
		public void onFailure(String key, String localPath, String tips) {
			SelectSendCustomerActivity activity = activityRef.get();
			if (null != activity) {
			}
		}
	}

	/**
	 * 分页加载客户列表
	 */
	private void loadCustomers() {
		// Example: with pageIndex 2 the request asks for 18 rows starting at offset 36.
		int index = pageIndex * 18;

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());
		params.put("index", Integer.toString(index));
		params.put("length", String.valueOf(18));

		JSONObject jsonObject = new JSONObject();
		// Type checks come before allStore, so types 1000 and 1003 always send allStore "0"; only
		// the last branch adds status "1".
		if (type == 1000) {
			jsonObject.put("isfilter", Boolean.valueOf(true));
			jsonObject.put("isBind", "是");
			jsonObject.put("allStore", "0");

			params.put("filter", jsonObject.toJSONString());
			params.put("tagName", tagName);

			sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_AND_TAG_OF_SALES);
		} else if (type == 1003) {
			jsonObject.put("allStore", "0");
			jsonObject.put("isBind", "是");
			jsonObject.put("isfilter", Boolean.valueOf(true));

			params.put("filter", jsonObject.toJSONString());

			sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES);
		} else if (allStore) {
			jsonObject.put("isfilter", Boolean.valueOf(true));
			jsonObject.put("allStore", "1");

			params.put("filter", jsonObject.toJSONString());

			sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE);
		} else {
			jsonObject.put("isfilter", Boolean.valueOf(true));
			jsonObject.put("allStore", "0");
			jsonObject.put("isBind", "是");

			params.put("filter", jsonObject.toJSONString());
			params.put("status", "1");

			sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES);
		}
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
		// The base class gets the event first and stops handling here when it reports it consumed.
		if (super.onReceiveHttpResponseEvent(event)) return true;

		Object action = event.actionEnum;

		if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES.equals(action) ||
				CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES.equals(action) ||
				CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE.equals(action) ||
				CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_AND_TAG_OF_SALES.equals(action)) {
			if (null != loadingDialog) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			// A message is posted even on failure or when "list" is missing; obj then stays null
			// and the handler ends the loading state with no more pages.
			Message message = handler.obtainMessage(MSG_LOAD_CUSTOMERS);
			if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
				JSONObject jsonObject = JSONObject.parseObject((String) event.obj);
				//把获取到的数据，转化为Json添加到对象中

				if (jsonObject != null) {
					if (jsonObject.containsKey("list")) {
						List<CustomerBean> customers = new ArrayList<CustomerBean>();
						if (type == 1000) {
							List<CustomerBeanWithTag> taggedCustomers = JSONArray.parseArray(jsonObject.getString("list"), CustomerBeanWithTag.class);

							if (null != taggedCustomers && taggedCustomers.size() > 0) {
								for (int i = 0; i < taggedCustomers.size(); i++) {
									CustomerBeanWithTag customer = taggedCustomers.get(i);
									// In tag mode customers already carrying the tag join
									// fixedCustomers, so they show ticked and cannot be unticked.
									if (customer.isHasThisTag()) fixedCustomers.put(customer.getId(), customer);
									customers.add(customer);
								}
							}
						} else {
							customers = JSONArray.parseArray(jsonObject.getString("list"), CustomerBean.class);
						}
						message.obj = customers;
					}

					if (jsonObject.containsKey("all")) {
						// "all" true means no further pages (arg1 1); if the key is absent arg1
						// stays 0, so a non-empty page still allows another load.
						message.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
					}
				}
			} else {
				AppUtils.handleHttpError(mContext, event);
			}
			handler.sendMessage(message);
		} else if (MessageHttpAction.SEND_MSG.equals(action)) {
			if (null != loadingDialog) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			// FAIL, NOT_ZERO, a null body and any other status all end the same way: failure
			// toast, result 1022, screen closed.
			if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
				ToastUtils.show(mContext, failureTipResId);
				setResult(1022);
				finish();
			} else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
				ToastUtils.show(mContext, failureTipResId);
				setResult(1022);
				finish();
			} else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
				if (null == event.obj) {
					ToastUtils.show(mContext, failureTipResId);
					setResult(1022);
					finish();
				} else {
					String responseJson = (String) event.obj;
					JSONObject jsonObject = JSONObject.parseObject(responseJson);

					if (null != jsonObject) {
						ChatInfo chatLog = JSONObject.parseObject(jsonObject.getString("chatlog"), ChatInfo.class);
						// The local createTime is taken from the server's sendTime before the
						// record is stored with insertOrReplace.
						chatLog.setCreateTime(chatLog.getSendTime());

						// 记录发送给客户
						SpUtils.saveInt(this.mContext, "send_to_customer", chatLog.getContentType());

						Intent data = new Intent();
						data.putExtra("data", chatLog);
						ToastUtils.show(mContext, successTipResId);
						setResult(RESULT_OK, data);
						mDaoSession.insertOrReplace(chatLog);
					}

					// Closes even when the body does not parse to an object; in that case no
					// result is set here.
					finish();
				}
			} else {
				ToastUtils.show(mContext, failureTipResId);
				setResult(1022);
				finish();
			}
		}

		return true;
	}

	/**
	 * 还原已选择客户
	 *
	 * @param customers
	 */
	private void restoreSelection(List<CustomerBean> customers) {
		// Nothing was preselected, so there is nothing to move.
		if (preselectedCustomers.size() == 0) return;
		for (int i = 0; i < customers.size(); i++) {
			CustomerBean customerBean = customers.get(i);
			if (null != preselectedCustomers.get(customerBean.getId())) {
				selectedCustomers.put(customerBean.getId(), customerBean);
				preselectedCustomers.remove(customerBean.getId());
			}
		}
	}

	private static class ActivityHandler extends Handler {
		protected WeakReference<SelectSendCustomerActivity> activityRef;

		public ActivityHandler(SelectSendCustomerActivity activity) {
			this.activityRef = new WeakReference<SelectSendCustomerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SelectSendCustomerActivity activity = activityRef.get();

			// Skips the message when the screen is gone or its views were never set up.
			if (null == activity || null == activity.refreshLayout) return;

			switch (msg.what) {
				case MSG_LOAD_CUSTOMERS: {
					boolean hasMore = false;
					List<CustomerBean> customers = (List<CustomerBean>) msg.obj;
					if (customers != null && customers.size() > 0) {
						// The first page replaces any rows already shown; later pages are
						// appended.
						if (0 == activity.pageIndex) activity.customers.clear();
						activity.customers.addAll(customers);
						activity.restoreSelection(customers);

						activity.customerAdapter.notifyDataSetChanged();
						activity.pageIndex++;
						// More pages are offered only after a non-empty page without "all" set; an
						// empty page turns auto-load off.
						hasMore = msg.arg1 == 0;
					}
					activity.refreshLayout.setAutoLoadUsable(hasMore);
					// The completion call is chosen by the layout's current state: auto-load,
					// refresh, or the initial load.
					if (activity.refreshLayout.isAutoLoading()) {
						activity.refreshLayout.onAutoLoadingComplete(hasMore);
					} else if (activity.refreshLayout.isRefreshing()) {
						activity.refreshLayout.onRefreshComplete(hasMore);
					} else {
						activity.refreshLayout.onLoadingComplete(hasMore);
					}
					break;
				}
				default:
					break;
			}
		}
	}


}
