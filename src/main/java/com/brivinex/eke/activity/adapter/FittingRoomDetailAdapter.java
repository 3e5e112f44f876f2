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
 * 试衣间(购物单)的商品行：商品、规格、单价和数量；可编辑时显示删除，点击交给 deleteListener(tag 为行号)
 */
public class FittingRoomDetailAdapter extends CommonListAdapter<FittingRoomDetail> {
    private final View.OnClickListener deleteListener;
    private final boolean editable;

    public FittingRoomDetailAdapter(Context context, List<FittingRoomDetail> details, View.OnClickListener deleteListener,
                                    boolean editable) {
        super(context, R.layout.item_fitting_room_detail, details);
        this.deleteListener = deleteListener;
        this.editable = editable;
    }

    @Override
    protected void bindItem(int position, ItemViewHolder holder, FittingRoomDetail item) {
        holder.setText(R.id.goods_name_text_view, mContext.getString(R.string.fitting_goods_format, item.getStockId(), item.getSkuId()));
        holder.setText(R.id.goods_price_text_view, "¥" + AppUtils.formatPrice(item.getMarketPrice()));
        holder.setText(R.id.goods_count_text_view, "x" + item.getShoppingCount());
        View delete = holder.getView(R.id.delete_text_view);
        delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        delete.setTag(position);
        delete.setOnClickListener(deleteListener);
    }
}
