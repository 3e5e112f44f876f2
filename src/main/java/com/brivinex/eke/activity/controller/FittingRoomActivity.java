/*
 * Manages the fitting room items for the current sales id and store, which are kept in the local
 * database. onResume reloads the items, asks the server for stock info on their stock ids and
 * redraws; the stock reply fills skuNames so rows can show names. A tap toggles an item's checked
 * status, a long press deletes it and the clear button deletes all; each change is written through
 * mDaoSession and followed by refresh, which recomputes the total of checked items. Billing passes
 * the checked items to OrdersActivity with "ConfirmOrderFragment".
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.adapter.CommonAdapter;
import com.base.adapter.ViewHolder;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银台(试衣间)：当前导购、门店加入的商品，勾选的去开单(OrdersActivity 的 ConfirmOrderFragment)，长按移除
 */
public class FittingRoomActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Backing list of the adapter, always refilled in place so the adapter keeps the same
     * reference.
     */
    private final List<FittingRoomDetail> details = new ArrayList<>();
    // skuId → 商品名和规格，按 stockIds 向后台查询
    private final LongSparseArray<String> skuNames = new LongSparseArray<>();
    /**
     * Typed as BaseAdapter because the screen only needs notifyDataSetChanged from it.
     */
    private BaseAdapter adapter;
    private TextView totalTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fitting_room;
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(R.string.fitting_room_title);
        TextView clearTv = (TextView) findViewById(R.id.right_text_view);
        clearTv.setText(R.string.fitting_room_clear);
        clearTv.setVisibility(View.VISIBLE);
        clearTv.setOnClickListener(this);
        totalTv = (TextView) findViewById(R.id.fitting_room_total_tv);
        findViewById(R.id.fitting_room_billing_tv).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.fitting_room_lv);
        listView.setEmptyView(findViewById(R.id.fitting_room_empty_tv));
        adapter = new CommonAdapter<FittingRoomDetail>(this, R.layout.fitting_room_item, details) {
            @Override
            protected void convert(int position, ViewHolder holder, FittingRoomDetail item) {
                // A null skuId looks up key 0. The name stays blank until the stock reply has
                // filled skuNames.
                String name = skuNames.get(item.getSkuId() == null ? 0 : item.getSkuId());
                holder.setText(R.id.fitting_room_name_tv, name == null ? "" : name);
                // The price line is "¥", the formatted market price, then " x" and the count, for
                // example "¥99 x2".
                holder.setText(R.id.fitting_room_price_tv, "¥"
                        + AppUtils.formatPrice(item.getMarketPrice()) + " x" + item.getShoppingCount());
                ((CheckBox) holder.getView(R.id.fitting_room_check_cb)).setChecked(Boolean.TRUE.equals(item.getStatus()));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FittingRoomDetail detail = details.get(position);
                // A null status counts as unchecked, so the first tap on such an item sets it to
                // true.
                detail.setStatus(!Boolean.TRUE.equals(detail.getStatus()));
                mDaoSession.update(detail);
                refresh();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // remove returns the removed item, so the same object leaves both the list and the
                // database.
                mDaoSession.delete(details.remove(position));
                refresh();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes made on other screens show up when
        // returning here.
        details.clear();
        details.addAll(mDaoSession.queryBuilder(FittingRoomDetail.class).where(
                FittingRoomDetailDao.Properties.SalesId.eq(Long.valueOf(AppUtils.getSalesId(mContext))),
                FittingRoomDetailDao.Properties.StoreId.eq(Long.valueOf(AppUtils.getStoreId(mContext)))).list());
        StringBuilder stockIds = new StringBuilder();
        for (FittingRoomDetail detail : details) {
            // Stock ids are joined with commas; ids 11 and 12 give "11,12".
            stockIds.append(stockIds.length() == 0 ? "" : ",").append(detail.getStockId());
        }
        // With no items, no stock request is sent and rows stay nameless.
        if (stockIds.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("stockIds", stockIds.toString());
            params.put("token", mApp.getToken());
            sendHttpRequest(params, GoodsHttpAction.QUERY_STOCK_INFO);
        }
        refresh();
    }

    private void refresh() {
        // Only checked items with both a price and a count are added. For example, 99.0 x 2 plus
        // 50.0 x 1 gives 248.0.
        double total = 0;
        for (FittingRoomDetail detail : details) {
            if (Boolean.TRUE.equals(detail.getStatus()) && detail.getMarketPrice() != null && detail.getShoppingCount() != null) {
                total += detail.getMarketPrice() * detail.getShoppingCount();
            }
        }
        totalTv.setText(getString(R.string.total_price, AppUtils.formatPrice(total)));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_view) {
            // Deletes each row from the database before emptying the list, so nothing is left to
            // reload on the next resume.
            for (FittingRoomDetail detail : details) {
                mDaoSession.delete(detail);
            }
            details.clear();
            refresh();
        } else if (v.getId() == R.id.fitting_room_billing_tv) {
            ArrayList<FittingRoomDetail> checked = new ArrayList<>();
            for (FittingRoomDetail detail : details) {
                if (Boolean.TRUE.equals(detail.getStatus())) {
                    checked.add(detail);
                }
            }
            // Billing needs at least one checked item; otherwise a hint is shown and nothing
            // opens.
            if (checked.isEmpty()) {
                ToastUtils.show(mContext, R.string.fitting_room_empty_hint);
                return;
            }
            Intent intent = new Intent(mContext, OrdersActivity.class);
            intent.putExtra("name", "ConfirmOrderFragment");
            intent.putExtra("fitting_room_detail", checked);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Only successful stock replies are handled here; failures and other actions return false.
        if (GoodsHttpAction.QUERY_STOCK_INFO.equals(event.actionEnum) && event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            for (ProductSkuListPack pack : JSON.parseArray(JSON.parseObject((String) event.obj).getString("stockList"),
                    ProductSkuListPack.class)) {
                for (StockSkuVo vo : pack.getStockSkuVoList()) {
                    // The key is the sku id and the value is "productName color/size", for example
                    // "Shirt red/M".
                    skuNames.put(vo.getStockSku().getSkuId(), pack.getStock().getProductName() + " "
                            + vo.getProductSku().getColor() + "/" + vo.getProductSku().getSize());
                }
            }
            // Redraws the rows so the newly fetched names appear.
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }
}
