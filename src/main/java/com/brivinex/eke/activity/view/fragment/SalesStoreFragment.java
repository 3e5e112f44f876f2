/*
 * Shows the store's sales for today in a two-cell grid and its daily sales and order counts in a
 * chart pager. setupViews sends two requests that carry only the token, and onHttpResponse tells
 * their replies apart by action. For each reply it refills the matching collection in place and
 * notifies that collection's adapter. The collections are final fields handed to the adapters in
 * initViews, and they are only cleared and refilled, never reassigned.
 */
package com.brivinex.eke.activity.view.fragment;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.ChartPagerAdapter;
import com.brivinex.eke.activity.adapter.MenuGridAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页：门店页，今日销售额和订单数，近 30 天每日销售额、近 7 天每日订单数的曲线
 */
public class SalesStoreFragment extends BaseMultiFragment<GuideAppLike> {
    /**
     * Grid cells in order: index 0 is the formatted sales amount and index 1 is the order count as
     * text.
     */
    private final List<String> menuValues = new ArrayList<>();
    /**
     * Keyed by the day string. LinkedHashMap keeps the response order, so chart points stay oldest
     * to newest. A repeated day overwrites its value but keeps its first position.
     */
    private final LinkedHashMap<String, Float> amountMap = new LinkedHashMap<>();
    private final LinkedHashMap<String, Long> orderCountMap = new LinkedHashMap<>();
    private MenuGridAdapter menuGridAdapter;
    private ChartPagerAdapter chartPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sales_store;
    }

    @Override
    protected void initViews() {
        GridView gridView = findView(R.id.performance_grid_view);
        menuGridAdapter = new MenuGridAdapter(context, menuValues);
        gridView.setAdapter(menuGridAdapter);
        ViewPager viewPager = findView(R.id.performance_view_pager);
        chartPagerAdapter = new ChartPagerAdapter(context, amountMap, orderCountMap);
        viewPager.setAdapter(chartPagerAdapter);
    }

    @Override
    protected void setupViews() {
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        sendHttpRequest(params, UserHttpAction.GET_STORE_SALES_TODAY_INFO);
        sendHttpRequest(params, OrderHttpAction.GET_SALES_PERFORMANCE);
    }

    @Override
    public void onHttpResponse(HttpResponseEventMessage event) {
        boolean today = UserHttpAction.GET_STORE_SALES_TODAY_INFO.equals(event.actionEnum);
        // Replies for any other action are ignored. A failed reply for either of these two goes to
        // handleHttpError and leaves the current data as it was.
        if (!today && !OrderHttpAction.GET_SALES_PERFORMANCE.equals(event.actionEnum)) {
            return;
        }
        if (event.eventType != EventStatusEnum.SUCCESS.ordinal()) {
            AppUtils.handleHttpError(context, event);
            return;
        }
        JSONObject result = JSON.parseObject((String) event.obj);
        if (today) {
            menuValues.clear();
            menuValues.add(AppUtils.formatPrice(result.getDouble("salesAmount")));
            // getLongValue yields 0 when orderCount is absent, so the cell then shows "0".
            menuValues.add(String.valueOf(result.getLongValue("orderCount")));
            menuGridAdapter.notifyDataSetChanged();
        } else {
            // 每天一项，从早到晚：金额取全部 30 天，订单数取最后 7 天
            JSONArray days = result.getJSONArray("days");
            amountMap.clear();
            orderCountMap.clear();
            for (int i = 0; i < days.size(); i++) {
                JSONObject day = days.getJSONObject(i);
                amountMap.put(day.getString("day"), day.getFloatValue("salesAmount"));
                // Only the last seven entries go into the order map. With 30 days the bound is
                // size - 7 = 23, so indices 23 to 29 are kept; with 5 days the bound is -2 and all
                // five are kept.
                if (i >= days.size() - 7) {
                    orderCountMap.put(day.getString("day"), day.getLongValue("orderCount"));
                }
            }
            chartPagerAdapter.notifyDataSetChanged();
        }
    }
}
