/*
 * Builds the screen for creating a store quota. It loads the store's sales list and the store's
 * quota settings over HTTP, parses each response in onReceiveHttpResponseEvent and hands the
 * result to FragmentHandler, which fills salesList or the settings views. Type-1 settings become
 * SubTargetItemView input rows in coreContainer, and type-2 settings become toggle items in the
 * grid whose codes are sent as whiteBoard. The user picks a week or month period and a range, then
 * enters totals. A total can be split by hand in DivideNumberTargetForSalesFragment, with the
 * result returned through onFragmentResult, or split evenly on submit by distributeTarget.
 * subTargetGroups and autoSplitCodes hold these splits between calls, and submitTarget sends them
 * all in one create request.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.adapter.ViewHolder;
import com.base.adapter.CommonAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.dto.QuotaSaleGroup;
import com.brivinex.eke.activity.model.dto.QuotaSalesInfo;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.view.widget.SubTargetItemView;
import com.qiakr.lib.manager.common.utils.LogUtils;
import com.qiakr.lib.manager.common.utils.ScreenUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.TimeUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加门店定额
 *
 */
public class AddMainTargetFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    /**
     * Log tag for the debug output of submitTarget and the time dialog.
     */
    private static final String TAG = "AddMainTargetFragment";

    /**
     * MSG_SALES_LIST carries the parsed sales list in obj.
     */
    private static final int MSG_SALES_LIST = 2;
    /**
     * MSG_QUOTA_SETTINGS carries type-2 settings in obj and type-1 settings in the bundle under
     * "data".
     */
    private static final int MSG_QUOTA_SETTINGS = 3;

    /**
     * Request code for the manual split screen, matched in onFragmentResult.
     */
    private static final int REQUEST_SUB_TARGET = 1;

    /**
     * Created in initData and holds the fragment weakly; it receives parsed HTTP results.
     */
    private FragmentHandler handler;
    private int storeId;

    /**
     * Filled from MSG_SALES_LIST. Its size is the divisor in distributeTarget, and the whole list
     * is passed to the split screen.
     */
    private ArrayList<Sales> salesList = new ArrayList<>();

    private Button firstTargetTimeButton, secondTargetTimeButton, addSubTargetButton;

    /**
     * The most recently opened time dialog, kept so onStop can dismiss it.
     */
    private Dialog dialog;

    /**
     * True for a weekly period, false for a monthly one. It decides which option list the range
     * dialog shows and which TimeUtils start/end functions are used.
     */
    private boolean weekSelected = true;

    /**
     * Period bounds sent with the create request. setupViews sets them to the current week (offset
     * 0), and submitTarget refuses to run while either is zero or negative.
     */
    private long beginTime, endTime;

    /**
     * One split across the sales per setting code; all values are serialized together as itemArray
     * on submit.
     */
    private HashMap<String, QuotaSaleGroup> subTargetGroups = new HashMap<>();  // key: settingCode
    /**
     * Codes whose group was produced by distributeTarget rather than by a manual split.
     * submitTarget discards these groups first so they are recomputed from the current totals, and
     * a manual result removes its code from this set.
     */
    private Set<String> autoSplitCodes = new HashSet<>();
    private GridView dataBoardGridView;
    /**
     * Grid adapter over settingList; items are drawn activated when their code is in
     * selectedSettingCodes.
     */
    private CommonAdapter<QuotaSettingBean> settingAdapter;

    /**
     * Codes toggled in the grid, sent as the whiteBoard JSON array.
     */
    private Set<String> selectedSettingCodes = new HashSet<>();

    private LinearLayout coreContainer;
    private LayoutInflater layoutInflater;

    /**
     * Type-2 settings shown in the grid; applyLoadedSettings replaces its contents.
     */
    private List<QuotaSettingBean> settingList = new ArrayList<>();
    /**
     * Type-1 settings that get an input row each. applyLoadedSettings appends to it and does not
     * clear it.
     */
    private List<QuotaSettingBean> existingSettings = new ArrayList<>();

    /**
     * Range labels for weekly periods. An entry's index is the offset passed to
     * TimeUtils.getWeekStartTime/getWeekEndTime.
     */
    private ArrayList<String> weekOptions = new ArrayList<>();
    /**
     * Three month labels: the current month, the next month and the one after; the index is the
     * month offset.
     */
    private ArrayList<String> monthOptions = new ArrayList<>(3);

    /**
     * Left empty; responses are handled in onReceiveHttpResponseEvent.
     */
    @Override
    public void onHttpResponse(HttpResponseEventMessage message) {
    }

    @Override
    protected void initData() {
        // Store id used by the sales list request.
        storeId = app.getStoreId();

        handler = new FragmentHandler(this);
        // Must run before setupViews, which reads weekOptions.get(0).
        buildTimeOptions();
    }

    @Override
    protected void initViews() {
        dataBoardGridView = (GridView) findView(R.id.data_board_grid_view);
        addSubTargetButton = (Button) findView(R.id.add_sub_target_button);
        firstTargetTimeButton = (Button) findView(R.id.first_target_time_button);
        secondTargetTimeButton = (Button) findView(R.id.second_target_time_button);

        coreContainer = (LinearLayout) findView(R.id.core_container_linear_layout);
        // Used by applyLoadedSettings to inflate one row per type-1 setting.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void setupViews() {
        titleTextView.setText(R.string.add_target);

        // Only sends the request; the list arrives later through the event handler and
        // FragmentHandler.
        requestSalesList();

        addSubTargetButton.setOnClickListener(this);
        firstTargetTimeButton.setOnClickListener(this);
        secondTargetTimeButton.setOnClickListener(this);

        // The default range is the first week option, which matches the offset-0 beginTime/endTime
        // set just below.
        secondTargetTimeButton.setText(weekOptions.get(0));

        beginTime = TimeUtils.getWeekStartTime(0);
        endTime = TimeUtils.getWeekEndTime(0);
        // The adapter is built over the settingList instance itself, so applyLoadedSettings fills
        // that same list and then calls notifyDataSetChanged.
        settingAdapter = new CommonAdapter<QuotaSettingBean>(context, R.layout.add_target_data_board_item_view, settingList) {
            @Override
            protected void convert(int position, ViewHolder viewHolder, QuotaSettingBean item) {
                viewHolder.setText(R.id.name_text_view, item.getSettingName());
                viewHolder.getConvertView().setActivated(selectedSettingCodes.contains(item.getSettingCode()));
            }
        };
        dataBoardGridView.setAdapter(settingAdapter);
        dataBoardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside settingList, for example clicks on a header or
                // footer.
                if (position < 0 || position >= settingList.size()) {
                    return;
                }

                QuotaSettingBean data = settingList.get(position);

                // A click toggles the code in or out of the selection, and the adapter redraw
                // updates the activated state.
                if (selectedSettingCodes.contains(data.getSettingCode())) {
                    selectedSettingCodes.remove(data.getSettingCode());
                } else {
                    selectedSettingCodes.add(data.getSettingCode());
                }

                settingAdapter.notifyDataSetChanged();
            }
        });

        // Shows a progress dialog that the GET_STORE_QUOTA_SETTING response branch dismisses.
        requestQuotaSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // finish is overridden below to ask for confirmation first.
                finish();
                break;
            case R.id.first_target_time_button:    // 周期
                showTimeDialog(true);
                break;
            case R.id.second_target_time_button:    // 时间范围
                showTimeDialog(false);
                break;
            case R.id.add_sub_target_button:    // 添加子指标
                // This button submits the whole quota, not a single sub-target.
                submitTarget();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_main_target;
    }

    /**
     * Asks for at most 128 sales of this store, starting at index 0.
     */
    private void requestSalesList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("storeId", String.valueOf(storeId));
        params.put("index", "0");
        params.put("length", "128");

        this.sendHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

    /**
     * The base class gets the event first and ends handling if it returns true. Each branch here
     * is matched by action enum, and the method returns true whether or not the event matched a
     * branch.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }

        if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // If parsing gives null, no message is sent and salesList stays as it was.
                JSONObject data = JSONObject.parseObject(((String) event.obj));
                Message msg = handler.obtainMessage(MSG_SALES_LIST);
                if (null != data) {
                    if (data.containsKey("salesList")) {
                        List<Sales> salesList = JSONArray.parseArray(data.getString("salesList"), Sales.class);
                        long id = app.getSalesId();

                        if (salesList != null) {
                            for (Sales sales : salesList) {
                                // Appends " (自己)" to the name of the entry whose id equals the
                                // logged-in sales id, stopping at the first match.
                                if (id == sales.getId()) {
                                    sales.setName(sales.getName() + " (自己)");
                                    break;
                                }
                            }
                        }

                        // Can be null if parseArray returns null; the handler skips null or empty
                        // lists.
                        msg.obj = salesList;
                    }

                    if (data.containsKey("all")) {
                        msg.arg1 = data.getBoolean("all") ? 1 : 0;
                    }

                    handler.sendMessage(msg);
                }
            } else {
                AppUtils.handleHttpError(context, event);
            }
        } else if (TargetHttpAction.CREATE_STORE_QUOTA.equals(event.actionEnum)) {
            // The progress dialog is dismissed and the button re-enabled on success and failure
            // alike; submitTarget disabled the button while the request was pending.
            dismissProgressDialog();
            addSubTargetButton.setEnabled(true);

            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                ToastUtils.show(context, "创建成功.");

                // Returns RESULT_OK to the caller. super.finish skips the confirmation dialog of
                // the overridden finish.
                this.setResult(Activity.RESULT_OK, new Intent());
                AddMainTargetFragment.super.finish();
            } else {
                AppUtils.handleHttpError(context, event);
            }
        } else if (TargetHttpAction.GET_STORE_QUOTA_SETTING.equals(event.actionEnum)) {
            dismissProgressDialog();
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {

                JSONObject data = JSONObject.parseObject(((String) event.obj));
                Message msg = handler.obtainMessage(MSG_QUOTA_SETTINGS);
                if (data != null && data.containsKey("storeQuotaSettingList")) {
                    List<QuotaSettingBean> settings =
                            JSONArray.parseArray(data.getString("storeQuotaSettingList"), QuotaSettingBean.class);

                    // Settings are split by type: 1 goes to the input rows and 2 to the grid. Any
                    // other type is dropped.
                    List<QuotaSettingBean> series1 = new ArrayList<>();
                    List<QuotaSettingBean> series2 = new ArrayList<>();

                    if (settings != null) {
                        for (QuotaSettingBean setting : settings) {
                            if (setting.getType() == 1) {
                                series1.add(setting);
                            } else if (setting.getType() == 2) {
                                series2.add(setting);
                            }
                        }
                    }

                    // The two lists travel by different routes: series2 as obj, series1 as a
                    // parcelable list in the bundle that applyLoadedSettings reads back under
                    // "data".
                    msg.obj = series2;
                    msg.getData().putParcelableArrayList("data", ((ArrayList<? extends Parcelable>) series1));

                    // Only sent when the response has storeQuotaSettingList; otherwise the grid
                    // and rows stay empty.
                    msg.sendToTarget();
                }
            } else {
                AppUtils.handleHttpError(context, event);
            }
        }
        return true;
    }

    /**
     * Dismisses any open time dialog when the fragment stops, and clears the reference so a later
     * stop does not dismiss it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Static, holding the fragment through a WeakReference, so queued messages do not keep the
     * fragment reachable. Messages that arrive after it is collected are dropped.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<AddMainTargetFragment> fragmentRef;

        public FragmentHandler(AddMainTargetFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AddMainTargetFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }

            switch (msg.what) {
                case MSG_SALES_LIST:
                    List<Sales> salesList = (List<Sales>) msg.obj;
                    // New entries are appended to the existing list rather than replacing it.
                    if (salesList != null && salesList.size() > 0) {
                        fragment.salesList.addAll(salesList);
                    }
                    break;

                case MSG_QUOTA_SETTINGS:

                    fragment.applyLoadedSettings(msg);

                    break;

            }
        }
    }

    /**
     * Validates the period and each row, builds even splits for rows without one, then sends
     * CREATE_STORE_QUOTA. Any failed check shows a toast and returns before the button is
     * disabled, so the user can correct the input and tap again.
     */
    private void submitTarget() {
        if (beginTime <= 0 || endTime <= 0) {
            ToastUtils.show(context, "请设置指标时间段");
            return;
        }

        // The quota name is the range label minus its marker. For example "3月第2周 (本周)" becomes
        // "3月第2周 ", keeping the space, because trim runs before the replacement.
        String quotaName = secondTargetTimeButton.getText().toString().trim();
        if (TextUtils.isEmpty(quotaName)) {
            return;
        }

        quotaName = quotaName.replace("(本月)", "").replace("(下月)", "").replace("(本周)", "").replace("(下周)", "");

        // Discards the previous even splits so they follow the totals as now entered. Manual
        // splits are not in autoSplitCodes and are kept.
        for (String autoCode : autoSplitCodes) {
            subTargetGroups.remove(autoCode);
        }
        autoSplitCodes.clear();

        int count = coreContainer.getChildCount();
        String core;
        for (int i = 0; i < count; i++) {
            // The cast holds because applyLoadedSettings adds only SubTargetItemView children to
            // coreContainer.
            SubTargetItemView view = (SubTargetItemView) coreContainer.getChildAt(i);

            core = view.getTotalString();
            String code = view.getCodeTag();

            // A required row must have a positive value. An optional row may be left blank, but if
            // it is filled in, the same positive check applies.
            if (view.getStoreQuotaSetting().getRequired() == 1) {   // 必填
                if (TextUtils.isEmpty(core)) {
                    view.getTotalEditText().setError(view.getStoreQuotaSetting().getSettingName() + "不能为空");
                    ToastUtils.show(context, view.getStoreQuotaSetting().getSettingName() + "不能为空");
                    return;
                } else {
                    // 必填字段且不为空
                    double value = 0;
                    try {
                        // Anything that doesn't parse as a number of the setting's kind leaves
                        // value at 0, so it fails the positive check below.
                        value = hasScale(view.getStoreQuotaSetting()) ? new BigDecimal(core).doubleValue() : Integer.parseInt(core);
                    } catch (NumberFormatException e) {
                    }

                    if (value <= 0) {
                        ToastUtils.show(context, view.getStoreQuotaSetting().getSettingName() + "需要设定有效值");
                        return;
                    }

                    // A row that already has a manual split keeps it; an even split is computed
                    // only when no group exists.
                    if (subTargetGroups.get(code) == null) {
                        // distributeTarget divides by the sales count, so an empty list is
                        // rejected here before the split.
                        if (salesList.isEmpty()) {
                            ToastUtils.show(context, "服务顾问列表为空");
                            return;
                        }
                        distributeTarget(core, view.getStoreQuotaSetting());
                    }
                }
            } else {
                // 不是必填字段
                if (TextUtils.isEmpty(core)) {
                    continue;
                }

                // For optional rows that already have a manual split, the value check is skipped
                // as well.
                if (subTargetGroups.get(code) == null) {
                    double value = 0;
                    try {
                        value = hasScale(view.getStoreQuotaSetting()) ? new BigDecimal(core).doubleValue() : Integer.parseInt(core);
                    } catch (NumberFormatException e) {
                    }

                    if (value <= 0) {
                        ToastUtils.show(context, view.getStoreQuotaSetting().getSettingName() + "需要设定有效值");
                        return;
                    }

                    if (salesList.isEmpty()) {
                        ToastUtils.show(context, "服务顾问列表为空");
                        return;
                    }
                    distributeTarget(core, view.getStoreQuotaSetting());
                }
            }
        }

        // Stays disabled until the CREATE_STORE_QUOTA response re-enables it, which blocks double
        // submission.
        addSubTargetButton.setEnabled(false);

        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("beginTime", String.valueOf(beginTime));
        params.put("endTime", String.valueOf(endTime));
        params.put("quotaName", quotaName);

        List<QuotaSaleGroup> arrays = new ArrayList<>();
        // Manual and even splits are sent together as one array.
        arrays.addAll(subTargetGroups.values());

        params.put("itemArray", JSON.toJSONString(arrays));
        params.put("whiteBoard", JSON.toJSONString(selectedSettingCodes));

        this.sendHttpRequest(params, TargetHttpAction.CREATE_STORE_QUOTA);

        // the token is left out of the log
        Map<String, String> logParams = new HashMap<>(params);
        // Copies the parameters so the token can be removed from the logged copy without touching
        // the sent request.
        logParams.remove("token");
        LogUtils.debug(TAG, "params: " + logParams.toString());
    }

    /**
     * Loads the store's quota setting definitions; the progress dialog is dismissed in the
     * response branch.
     */
    private void requestQuotaSettings() {
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());

        this.sendHttpRequest(params, TargetHttpAction.GET_STORE_QUOTA_SETTING);
    }

    /**
     * first == true lists the period types (week, month); false lists the ranges of the current
     * period type. A new dialog is built on each call and stored in the field.
     */
    private void showTimeDialog(final boolean first) {
        dialog = new Dialog(context, R.style.pop_window_dialog);
        View view = View.inflate(context, R.layout.target_time_list_dialog, null);
        dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.time_list_view);

        final List<String> titles = new ArrayList<>();
        if (first) {
            titles.add(context.getString(R.string.week_target));
            titles.add(context.getString(R.string.month_target));
        } else {
            if (weekSelected) {
                titles.addAll(weekOptions);
            } else {
                titles.addAll(monthOptions);
            }
        }

        // Shows the check mark on the row whose text equals the current label of the matching
        // button.
        CommonAdapter<String> mAdapter = new CommonAdapter<String>(context, R.layout.target_time_item_view, titles) {
            @Override
            protected void convert(int position, ViewHolder viewHolder, String item) {
                viewHolder.setText(R.id.name_text_view, item);

                String title = first ? firstTargetTimeButton.getText().toString() :
                        secondTargetTimeButton.getText().toString();

                if (item.equals(title)) {
                    viewHolder.setVisibility(R.id.select_image_view, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.select_image_view, View.GONE);
                }
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (first) {

                    // Position 0 is the weekly period and 1 is the monthly period, in the order
                    // the titles were added.
                    boolean week = position == 0;

                    // Choosing the period already in use just closes the dialog and keeps the
                    // chosen range.
                    if (weekSelected == week) {
                        dialog.dismiss();
                        return;
                    }

                    weekSelected = position == 0;
                    firstTargetTimeButton.setText(weekSelected ? R.string.week_target : R.string.month_target);

                    String text;

                    if (weekSelected) {
                        // Switching the period type resets the range to offset 0 and its first
                        // label.
                        beginTime = TimeUtils.getWeekStartTime(0);
                        endTime = TimeUtils.getWeekEndTime(0);

                        text = weekOptions.get(0);
                    } else {
                        beginTime = TimeUtils.getMonthStartTime(0);
                        endTime = TimeUtils.getMonthEndTime(0);

                        text = monthOptions.get(0);
                    }
                    secondTargetTimeButton.setText(text);
                } else {
                    // The clicked position is used as the week or month offset. For example, the
                    // third week label gives getWeekStartTime(2), so the option lists must stay in
                    // offset order.
                    secondTargetTimeButton.setText(titles.get(position));

                    if (weekSelected) {
                        beginTime = TimeUtils.getWeekStartTime(position);
                        endTime = TimeUtils.getWeekEndTime(position);

                        LogUtils.debug(TAG, "第一天：" + TimeUtils.formatDate(beginTime));
                        LogUtils.debug(TAG, "最后一天：" + TimeUtils.formatDate(endTime));
                    } else {
                        beginTime = TimeUtils.getMonthStartTime(position);
                        endTime = TimeUtils.getMonthEndTime(position);

                        LogUtils.debug(TAG, "第一天：" + TimeUtils.formatDate(beginTime));
                        LogUtils.debug(TAG, "最后一天：" + TimeUtils.formatDate(endTime));
                    }
                }
                dialog.dismiss();
            }
        });
        listView.setAdapter(mAdapter);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is centered at 80% of the screen width.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Shown until the user taps the positive button, which stores the flag. cancelable(false)
     * leaves that button as the way to close the dialog.
     */
    private void showSubTargetHint() {
        if (SpUtils.getBoolean(context, "sub_target_input_hint", false)) {
            return;
        }

        new MaterialDialog.Builder(context)
                .content("系统会自动将您设置的指标平均分配给每个服务顾问，您也可以点击手动拆分来给服务顾问分配不同的指标")
                .positiveText("知道了")
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        SpUtils.putBoolean(context, "sub_target_input_hint", true);
                        super.onPositive(dialog);
                    }
                }).build().show();
    }

    /**
     * A manual split result replaces any group for its setting code and removes the code from
     * autoSplitCodes, so submitTarget keeps it. The returned text is written into the matching
     * row's total.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SUB_TARGET:

                    // The split screen returns the group, its setting and the total text in these
                    // extras.
                    QuotaSaleGroup targetList = data.getParcelableExtra("sub_target_list");
                    QuotaSettingBean setting = data.getParcelableExtra("sub_target_setting");
                    String codeTag = setting.getSettingCode();

                    String text = data.getStringExtra("data");

                    subTargetGroups.put(codeTag, targetList);
                    autoSplitCodes.remove(codeTag);

                    int count = coreContainer.getChildCount();
                    for (int i = 0; i < count; i++) {
                        SubTargetItemView itemView = (SubTargetItemView) coreContainer.getChildAt(i);
                        String tag = itemView.getCodeTag();

                        // Stops at the first row whose code matches.
                        if (codeTag.equals(tag)) {
                            itemView.setTotalString(text);
                            break;
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Attached to every input row by applyLoadedSettings.
     */
    private SubTargetItemView.TargetClickListener targetClickListener = new SubTargetItemView.TargetClickListener() {
        @Override
        public void onTotalInputFocused() {
            // Focusing a total field shows the one-time hint about even splits.
            showSubTargetHint();
        }

        @Override
        public void onDivideClick(QuotaSettingBean setting, SubTargetItemView view) {
            // Opens the split screen only when sales exist; otherwise a toast is shown.
            if (salesList != null && !salesList.isEmpty()) {
                if (null != setting) {

                    String data = view.getTotalString();

                    // Passes the sales list, the setting, the current total and any existing
                    // group, so the split screen can start from the earlier split.
                    Intent intent = new Intent(getActivity(), DivideNumberTargetForSalesFragment.class);
                    intent.putExtra("sales_list", salesList);
                    intent.putExtra("sub_target_setting", setting);

                    if (!TextUtils.isEmpty(data)) {
                        intent.putExtra("data", data);
                    }

                    String codeTag = setting.getSettingCode();

                    if (subTargetGroups.containsKey(codeTag)) {
                        if (subTargetGroups.get(codeTag) != null) {
                            intent.putExtra("sub_target_list", (Parcelable) subTargetGroups.get(codeTag));
                        }
                    }

                    startFragmentForResult(intent, REQUEST_SUB_TARGET);
                }
            } else {
                ToastUtils.show(context, "服务顾问列表为空");
            }
        }
    };

    /**
     * Splits a total evenly across salesList and records the result as an automatic split. Integer
     * totals use truncating division, e.g. 10 across 3 gives 3 each, and the entry whose id equals
     * app.getSalesId() gets 10 − 3×2 = 4. Decimal totals round the share down to two places, e.g.
     * 10.00/3 gives 3.33 each, and that entry gets 10 − 9.99 + 3.33 = 3.34. The remainder share
     * goes to that entry only.
     */
    private void distributeTarget(String text, QuotaSettingBean setting) {

        if (TextUtils.isEmpty(text) || setting == null) {
            return;
        }

        List<QuotaSalesInfo> subTargetList = new ArrayList<>();

        int salesSize = salesList.size();
        int totalInt = 0;
        int averageInt = 0;
        int extraInt = 0;
        double averageDouble, extraDouble;
        averageDouble = extraDouble = 0;

        if (hasScale(setting)) { // 是否有小数位
            // The US symbols keep '.' as the decimal separator, so Double.valueOf can parse the
            // formatted string.
            DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            String r = decimalFormat.format(Double.valueOf(text));
            double d = Double.valueOf(r);
            // A total that rounds to zero or below produces no group.
            if (d <= 0) {
                ToastUtils.show(context, "");
                return;
            } else {
                BigDecimal average = BigDecimal.valueOf(d / salesSize);
                // Rounding the share down keeps share × count at or below the total, so the
                // remainder share is never below the regular share.
                averageDouble = average.setScale(2, RoundingMode.FLOOR).doubleValue();

                extraDouble = Double.valueOf(decimalFormat.format(d - averageDouble * salesSize
                        + averageDouble));
            }
        } else {
            // submitTarget has already parsed this text with Integer.parseInt and found it
            // positive before calling.
            totalInt = Integer.parseInt(text);
            averageInt = totalInt / salesSize;

            // The remainder share is the total minus what the other count − 1 entries receive.
            extraInt = totalInt - averageInt * (salesSize - 1);
        }

        for (Sales sales : salesList) {
            QuotaSalesInfo subTarget = new QuotaSalesInfo();
            subTarget.setSalesId(sales.getId());

            if (hasScale(setting)) {
                subTarget.setObjective(averageDouble);
            } else {
                subTarget.setObjective(averageInt);
            }

            // Overwrites the regular share for the logged-in sales entry with the remainder share.
            if (app.getSalesId() == sales.getId()) {
                if (hasScale(setting)) {
                    subTarget.setObjective(extraDouble);
                } else {
                    subTarget.setObjective(extraInt);
                }
            }

            subTargetList.add(subTarget);
        }

        QuotaSaleGroup group = new QuotaSaleGroup();
        group.setSettingCode(setting.getSettingCode());
        group.setItemName(setting.getSettingName());
        group.setQuotaSales(subTargetList);

        // Stored under the setting code and marked as automatic, so the next submit recomputes it.
        subTargetGroups.put(setting.getSettingCode(), group);
        autoSplitCodes.add(setting.getSettingCode());
    }

    /**
     * A non-zero scale means the setting allows decimals; a null setting counts as integer.
     */
    private boolean hasScale(QuotaSettingBean setting) {
        return setting != null &&
                setting.getScale() != 0;
    }

    /**
     * Asks for confirmation before closing; only the positive button calls the real finish. The
     * create-success path calls super.finish directly and skips this.
     */
    @Override
    public void finish() {
        new MaterialDialog.Builder(context)
                .backgroundColor(Color.WHITE)
                .content("确定退出么?")
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(R.color.grey_text)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        AddMainTargetFragment.super.finish();
                    }
                })
                .build().show();
    }

    /**
     * Replaces the grid contents with the type-2 settings and appends the type-1 settings from the
     * bundle. A row is then inflated for every entry of existingSettings, which is appended to and
     * not cleared.
     */
    private void applyLoadedSettings(Message msg) {
        List<QuotaSettingBean> objList = (List<QuotaSettingBean>) msg.obj;
        settingList.clear();

        if (objList != null) {
            settingList.addAll(objList);
        }

        if (msg.getData() != null && msg.getData().containsKey("data")) {
            ArrayList<QuotaSettingBean> dataList = msg.getData().getParcelableArrayList("data");

            if (dataList != null) {
                existingSettings.addAll(dataList);
            }

            for (QuotaSettingBean setting : existingSettings) {
                // Inflated against coreContainer for its layout params but not attached, then
                // added explicitly.
                SubTargetItemView view = (SubTargetItemView) layoutInflater.inflate(R.layout.sub_target_item_view, coreContainer, false);
                view.setStoreQuotaSetting(setting);
                view.setTargetClickListener(targetClickListener);
                coreContainer.addView(view);
            }
        }

        // Redraws the grid after settingList has changed.
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the week labels from the current week to the last week of this month, and tops the
     * list up to three from next month's first weeks. The first two labels are then marked. For
     * example, in week 4 of a five-week March: "3月第4周 (本周)", "3月第5周 (下周)", "4月第1周".
     */
    private void buildTimeOptions() {
        weekOptions.clear();
        Calendar calendar = TimeUtils.getCalendar();
        // Calendar.MONTH is zero-based, so 1 is added for the label.
        int month = calendar.get(Calendar.MONTH) + 1;
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        int max = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);

        for (; week <= max; week++) {
            weekOptions.add(month + "月第" + (week) + "周");
        }

        // Fewer than three weeks remain in this month, so next month's weeks are added from week 1
        // until there are three.
        if (weekOptions.size() < 3) {
            calendar.add(Calendar.MONTH, 1);
            month = calendar.get(Calendar.MONTH) + 1;
            max = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
            for (int i = 0; i < max; i++) {
                if (weekOptions.size() >= 3) {
                    break;
                }
                weekOptions.add(month + "月第" + (i + 1) + "周");
            }
        }

        int size = weekOptions.size();

        // Adding the suffixed label at i and removing the old one at i + 1 replaces the entry in
        // place; only indexes 0 and 1 are marked.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                weekOptions.add(i, weekOptions.get(i) + " (本周)");
                weekOptions.remove(i + 1);
            } else if (1 == i) {
                weekOptions.add(i, weekOptions.get(i) + " (下周)");
                weekOptions.remove(i + 1);
            } else {
                break;
            }
        }

        monthOptions.clear();
        // A fresh calendar, because the week code above may have moved the earlier one forward a
        // month.
        calendar = TimeUtils.getCalendar();

        String text = TimeUtils.formatMonth(calendar.getTimeInMillis()) + " (本月)";
        monthOptions.add(text);

        // 下个月
        calendar.add(Calendar.MONTH, 1);
        text = TimeUtils.formatMonth(calendar.getTimeInMillis()) + " (下月)";
        monthOptions.add(text);

        calendar.add(Calendar.MONTH, 1);
        // The third month label carries no marker.
        text = TimeUtils.formatMonth(calendar.getTimeInMillis());
        monthOptions.add(text);
    }

}
