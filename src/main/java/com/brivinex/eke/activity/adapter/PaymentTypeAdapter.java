/*
 * Binds payment types to rows through CommonListAdapter, showing each one's icon, title and hint
 * resources and a check mark on the row at selectedIndex.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.common.adapter.CommonListAdapter;
import com.common.adapter.ItemViewHolder;

import java.util.List;

/**
 * 收款方式列表：图标、名称、说明，选中的一行打勾。默认选中第一行
 */
public class PaymentTypeAdapter extends CommonListAdapter<CouponPaymentTypeInfo> {
    /**
     * An int field starts at 0, which is why the first row is checked until another index is set.
     */
    private int selectedIndex;

    public PaymentTypeAdapter(Context context, List<CouponPaymentTypeInfo> paymentTypes) {
        super(context, R.layout.item_payment_type, paymentTypes);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; rows change when the list is bound again, and an index outside the
     * list leaves every row unchecked.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void bindItem(int position, ItemViewHolder holder, CouponPaymentTypeInfo item) {
        ((ImageView) holder.getView(R.id.payment_icon_image_view)).setImageResource(item.iconResId);
        holder.setText(R.id.payment_title_text_view, mContext.getString(item.titleResId));
        holder.setText(R.id.payment_hint_text_view, mContext.getString(item.hintResId));
        // INVISIBLE rather than GONE keeps the check mark's space, so rows keep the same width
        // whether checked or not.
        holder.setVisibility(R.id.payment_checked_image_view, position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }
}
