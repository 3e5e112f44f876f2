/*
 * Binds fitting-room detail records to rows through CommonListAdapter, which inflates
 * item_fitting_room_detail and calls bindItem for each position.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.View;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.common.adapter.CommonListAdapter;
import com.common.adapter.ItemViewHolder;

import java.util.List;

/**
 * 试衣间(购物单)的商品行：商品、规格、单价和数量；deleteListener 和 editable 不用(调用处传 null, false)
 */
public class FittingRoomDetailAdapter extends CommonListAdapter<FittingRoomDetail> {
    public FittingRoomDetailAdapter(Context context, List<FittingRoomDetail> details, View.OnClickListener deleteListener,
                                    boolean editable) {
        super(context, R.layout.item_fitting_room_detail, details);
    }

    @Override
    protected void bindItem(int position, ItemViewHolder holder, FittingRoomDetail item) {
        // The name line is built from the stock id and SKU id through the fitting_goods_format
        // string, not from a product name.
        holder.setText(R.id.goods_name_text_view, mContext.getString(R.string.fitting_goods_format, item.getStockId(), item.getSkuId()));
        // Price gets a yuan sign and count an "x" prefix, e.g. a shopping count of 2 shows "x2".
        holder.setText(R.id.goods_price_text_view, "¥" + AppUtils.formatPrice(item.getMarketPrice()));
        holder.setText(R.id.goods_count_text_view, "x" + item.getShoppingCount());
    }
}
