/*
 * Lists the goods of an order with image, name, colour and size, price and count, and optionally a
 * unique-code line per item. The code line appears only when both an OnItemActionListener and a
 * CustomerOrder with a qualifying status have been set, so both setters must run before the rows
 * are drawn. A tap on that line reports the row position, and the caller reads the item back
 * through getItem. Row ids come from each item's stockId.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单商品列表。行 id 为商品的 stockId，点击行可看商品详情；已付款订单的商品可绑定唯一码
 */
public class OrderItemAdapter extends BaseAdapter {

    /**
     * 选中某件商品绑定唯一码
     */
    public interface OnItemActionListener {
        void onItemSelected(int position);
    }

    private final Context context;
    /**
     * The wildcard lets subclasses pass lists of OrderItemVo subtypes, such as ExtOrderItemVo.
     */
    private final List<? extends OrderItemVo> items;
    /**
     * While this is null the status is unknown and no unique-code line is shown.
     */
    private CustomerOrder customerOrder;
    private OnItemActionListener listener;

    public OrderItemAdapter(Context context, List<? extends OrderItemVo> items) {
        this.context = context;
        this.items = items;
    }

    public void setCustomerOrder(CustomerOrder customerOrder) {
        this.customerOrder = customerOrder;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public OrderItemVo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A missing stockId gives id 0; two rows of the same stock share an id.
        Long stockId = getItem(position).getStockId();
        return stockId == null ? 0 : stockId;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
        }
        // Gift status 0 shows the plain name and any other value adds the "[赠品]" prefix. Colour
        // and size pass through spec and are joined by a space, so a row with colour "Red" and no
        // size shows "Red ".
        OrderItemVo item = getItem(position);
        // The image URL is built from the product picture URL and the pixel size of
        // small_product_image_size.
        ImageLoader.getInstance().displayImage(AppUtils.getImageUrl(item.getProductPicUrl(),
                AppUtils.getDimensionPixelSize(context, R.dimen.small_product_image_size)),
                (ImageView) view.findViewById(R.id.goods_image_view));
        ((TextView) view.findViewById(R.id.goods_name_text_view)).setText(item.getGiftStatus() == 0
                ? item.getProductName() : "[赠品]" + item.getProductName());
        ((TextView) view.findViewById(R.id.goods_spec_text_view)).setText(spec(item.getColor()) + " " + spec(item.getSize()));
        ((TextView) view.findViewById(R.id.goods_price_text_view)).setText("¥" + AppUtils.formatPrice(item.getPrice()));
        ((TextView) view.findViewById(R.id.goods_count_text_view)).setText("x" + item.getShoppingCount());
        TextView codeText = (TextView) view.findViewById(R.id.unique_code_text_view);
        // 已付款(非待付款、待接单、已关闭)的订单才能绑定唯一码
        Integer status = customerOrder == null ? null : customerOrder.getStatus();
        // Statuses 1, 5 and 17 and an unknown status hide the line, as does a missing listener,
        // because a tap there would have nowhere to go.
        if (listener != null && status != null && status != 1 && status != 5 && status != 17) {
            codeText.setVisibility(View.VISIBLE);
            // An empty code shows the prompt to bind one; otherwise the line reads "唯一码：" followed
            // by the code.
            codeText.setText(TextUtils.isEmpty(item.getUniqueCode()) ? "绑定唯一码" : "唯一码：" + item.getUniqueCode());
            codeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(position);
                }
            });
        } else {
            codeText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Turns null or empty into "" so the joined spec never reads "null".
     */
    private static String spec(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
