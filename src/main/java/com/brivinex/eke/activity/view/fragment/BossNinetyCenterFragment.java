/*
 * Screen listing sale tasks filtered by a status tab: in progress (1), complete (2) or overdue
 * (3). A tab click restyles the tabs, shows a loading dialog, sets status and requests the list
 * with sendHttpRequest. Pull-to-refresh and initData send the same request without the dialog.
 * onReceiveHttpResponseEvent handles the response: it dismisses the dialog, replaces taskList in
 * place and refreshes the wrapped adapter. The item click handler reads the same taskList and
 * opens a detail activity with the item's id and type and the current saleTaskId and status.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.TaskAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.NinetySeverDetailActivity;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.TaskListItemBean;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;
import com.ycdyng.refreshnestedlayout.kernel.RefreshListView;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.WrapAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BossNinetyCenterFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {
	private TextView storeTaskTv;
	private TextView mineTaskTv;
	private TextView inProgressTv;
	private TextView completeTv;
	private TextView overdueTv;
	private LinearLayout taskRootLayout;
	private ImageView backButton;
	private RelativeLayout titleLayout;
	private RefreshNestedListViewLayout listLayout;
	private MaterialDialog loadingDialog;

	/**
	 * Wraps taskAdapter; changes to taskList are announced through this wrapper.
	 */
	private WrapAdapter<TaskAdapter> listWrapper;
	private TaskAdapter taskAdapter;
	/**
	 * The same instance is given to TaskAdapter, so it is changed in place with clear and addAll,
	 * never reassigned.
	 */
	private List<TaskListItemBean> taskList = new ArrayList<>();

	/**
	 * Never reassigned in this class; it is sent as accountType and passed on to the detail
	 * screen.
	 */
	private int saleTaskId = 1;
	//定义一个标识,用来标识SaleTask的任务状态，1:未完成任务 2:完成任务 3:过期任务
	private int status = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ninetycenterserver;
	}

	@Override
	protected void initViews(LayoutInflater inflater) {
		storeTaskTv = (TextView) findView(R.id.ninetycenter_storetask_tv);
		mineTaskTv = (TextView) findView(R.id.ninetycenter_minetask_tv);
		inProgressTv = (TextView) findView(R.id.ninetycenter_inprogress_tv);
		completeTv = (TextView) findView(R.id.ninetycenter_complete_tv);
		overdueTv = (TextView) findView(R.id.ninetycenter_overdue_tv);
		backButton = (ImageView) findView(R.id.im_title_back);
		taskRootLayout = (LinearLayout) findView(R.id.ninetycenter_task_root_ll);
		titleLayout = (RelativeLayout) findView(R.id.title_linear);

		setTabSelected(storeTaskTv, mineTaskTv);
		// The initial tab styling matches the initial status of 1.
		setStatusTabs(true, false, false);
		AppUtils.initWindow(activity);
		taskRootLayout.setVisibility(View.GONE);

		mineTaskTv.setOnClickListener(this);
		storeTaskTv.setOnClickListener(this);
		inProgressTv.setOnClickListener(this);
		completeTv.setOnClickListener(this);
		overdueTv.setOnClickListener(this);
		backButton.setOnClickListener(this);

		initList();

	}

	private void initList(){
		listLayout = (RefreshNestedListViewLayout) findView(R.id.ninetycenter_statuslist_rv);
		((RefreshListView)listLayout.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views, so the header count is subtracted; with one
				// header, position 3 maps to taskList index 2, and taps outside the list range are
				// ignored.
				int itemPosition = position - ((RefreshListView)listLayout.getRefreshableView()).getHeaderViewsCount();
				if(itemPosition < taskList.size()&& itemPosition >= 0) {
					Intent intent = new Intent();
					intent.setClass(activity, NinetySeverDetailActivity.class);
					intent.putExtra("itemId", taskList.get(itemPosition).getId() );
					intent.putExtra("saletaskId", saleTaskId);
					intent.putExtra("type", taskList.get(itemPosition).getType());
					// The detail screen receives the status tab active at click time, not one
					// stored with the item.
					intent.putExtra("status", status);
					startActivity(intent);
				}
			}
		});

		// A refresh reloads the currently selected status.
		listLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				//刷新数据
				loadTasks();
			}
		});

		taskAdapter = new TaskAdapter(context, taskList);
		listWrapper = new WrapAdapter<>(taskAdapter);
		// Automatic load-more is off; each response replaces the whole list.
		listWrapper.setAutoLoadUsable(false);
		listLayout.setAdapter(listWrapper);
	}

	@Override
	protected void initData() {
		//加载任务数据
		loadTasks();
	}

	/**
	 * 加载服务数据
	 */
	private void loadTasks(){

		// Parameters are read when the request is built, so status must be set before this call.
		Map<String, String> params = new HashMap<>();
		params.put("accountType", String.valueOf(saleTaskId));
		params.put("token", app.getToken());
		params.put("status", String.valueOf(status));

		sendHttpRequest(params, CustomerHttpAction.GET_NINETY_TASKLIST);
	}

	/**
	 * 展示Loading
	 */
	private void showLoading(){
		// The dialog is built once and reused until onStop or a response clears the reference.
		if(loadingDialog == null){
			loadingDialog = new MaterialDialog.Builder(context)
					.title(R.string.waiting_hint)
					.content(R.string.app_loading)
					.progress(true, 0)
					.progressIndeterminateStyle(false)
					.build();
		}
		loadingDialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The dialog is dismissed and dropped on stop, so the next showLoading builds a fresh one.
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 设置列表的空布局
	 */
	private void showEmpty(){
		// A new empty view is inflated and installed on every call.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.ninetysever_emptylist, null);
		listLayout.setEmptyLayout(layout);
		listLayout.showEmptyLayout();
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(
			HttpResponseEventMessage eventMessage) {

		// The base class sees the event first; if it consumes it, this handler does nothing more.
		if (super.onReceiveHttpResponseEvent(eventMessage)) {
			return true;
		}
		if (CustomerHttpAction.GET_NINETY_TASKLIST.equals(eventMessage.actionEnum)) {

			// The dialog is closed for every outcome of this action, including failures.
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			// FAIL and NOT_ZERO both switch to the empty layout and leave taskList as it was.
			if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
				showEmpty();
			} else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
				showEmpty();
			} else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
				if (eventMessage.obj != null) {
					// obj is cast to String and parsed as a JSON array of TaskListItemBean.
					List<TaskListItemBean> data = JSONArray.parseArray((String)eventMessage.obj, TaskListItemBean.class);
					// The list is cleared and refilled so the adapter keeps the same list
					// reference.
					if(taskList.size() > 0){
						taskList.clear();
					}
					taskList.addAll(data);

					listWrapper.notifyDataSetChanged();

					showEmpty();

				}
			}

		}
		// Returns true for every event that reaches this point, whatever its action.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.im_title_back:
				getActivity().onBackPressed();
				break;

			// Each status case restyles the tabs, shows the dialog, sets status and then loads;
			// status must change before loadTasks reads it.
			case R.id.ninetycenter_inprogress_tv:
				setStatusTabs(true, false, false);
				showLoading();
				status = 1;
				loadTasks();
				break;
			case R.id.ninetycenter_complete_tv:
				setStatusTabs(false, true, false);
				showLoading();
				status = 2;
				loadTasks();
				break;
			case R.id.ninetycenter_overdue_tv:
				setStatusTabs(false, false, true);
				showLoading();
				status = 3;
				loadTasks();
				break;
			default:
				break;
		}
	}

	/**
	 * Highlights the first view and resets the second to plain text with no background.
	 */
	public void setTabSelected(TextView selTv, TextView unSelTv){
		selTv.setTextColor(getResources().getColor(R.color.dominant_color));
		selTv.setBackground(getResources().getDrawable(R.drawable.tab_check_shape));
		unSelTv.setTextColor(getResources().getColor(R.color.black_g));
		unSelTv.setBackground(null);
	}

	/**
	 * Each of the three status tabs is drawn checked or plain from its own flag; every call here
	 * passes exactly one true flag.
	 */
	public void setStatusTabs(boolean isBacklog, boolean isComplete, boolean isOverdue){
		if(isBacklog){
			inProgressTv.setBackground(getResources().getDrawable(R.drawable.tab_left_check));
			inProgressTv.setTextColor(getResources().getColor(R.color.white));
		}else {
			inProgressTv.setBackground(null);
			inProgressTv.setTextColor(getResources().getColor(R.color.black_g));
		}
		if(isComplete){
			completeTv.setBackground(getResources().getDrawable(R.drawable.tab_middle_check));
			completeTv.setTextColor(getResources().getColor(R.color.white));
		}else {
			completeTv.setBackground(null);
			completeTv.setTextColor(getResources().getColor(R.color.black_g));
		}
		if(isOverdue){
			overdueTv.setBackground(getResources().getDrawable(R.drawable.tab_right_check));
			overdueTv.setTextColor(getResources().getColor(R.color.white));
		}else {
			overdueTv.setBackground(null);
			overdueTv.setTextColor(getResources().getColor(R.color.black_g));
		}
	}
}
