/*
 * Shows a goods list where each row holds the first product picture, the name, a price or price
 * range and the total stock count. Rows come from ProductSkuListPack entries, with name and
 * picture read from the pack's Stock, which may be null. In management mode (goodsType 0) a "more"
 * button is shown and its clicks go to the registered GoodsItemClickListener along with the pack,
 * the position and the row view.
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
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.Stock;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表：图片、名称、价格区间和库存；管理模式(type 0)的每行带“更多”按钮
 */
public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private List<ProductSkuListPack> goodsList;
    private DisplayImageOptions options;
    /**
     * 0 shows the "more" button on every row; any other value hides it.
     */
    private int goodsType;
    private GoodsItemClickListener itemClickListener;

    public GoodsListAdapter(Context context, List<ProductSkuListPack> goodsList, DisplayImageOptions options, int goodsType) {
        this.context = context;
        this.goodsList = goodsList;
        this.options = options;
        this.goodsType = goodsType;
    }

    public void setGoodsItemClickListener(GoodsItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public ProductSkuListPack getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item, parent, false);
        }
        // The row view is copied into a final local so the click handler can hand it to the
        // listener.
        final View itemView = convertView;
        final ProductSkuListPack pack = getItem(position);
        Stock stock = pack.getStock();
        ImageView imageView = (ImageView) convertView.findViewById(R.id.goods_image_view);
        TextView priceTv = (TextView) convertView.findViewById(R.id.goods_price_tv);
        ((TextView) convertView.findViewById(R.id.goods_name_tv)).setText(stock == null ? "" : stock.getProductName());
        // A single price shows as "¥" plus the formatted minimum; when the lowest and highest SKU
        // prices differ, " ~ " and the maximum are appended, giving a range such as "¥<min> ~
        // <max>".
        String price = "¥" + AppUtils.formatPrice(pack.getMinSkuPrice());
        if (pack.getMinSkuPrice() != pack.getMaxSkuPrice()) {
            price += " ~ " + AppUtils.formatPrice(pack.getMaxSkuPrice());
        }
        priceTv.setText(price);
        ((TextView) convertView.findViewById(R.id.goods_count_tv)).setText(
                context.getString(R.string.goods_stock_count, pack.getStockTotalSkuCount()));
        // The picture field may hold several comma-separated URLs; only the first is loaded.
        // Without a stock, a picture URL or an initialized loader, the placeholder is used
        // instead.
        if (stock != null && !TextUtils.isEmpty(stock.getProductPicUrl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(stock.getProductPicUrl().split(",")[0], imageView, options);
        } else {
            // Setting the placeholder also replaces any image left over from a recycled row.
            imageView.setImageResource(R.drawable.ic_loading);
        }
        View moreView = convertView.findViewById(R.id.goods_more_iv);
        moreView.setVisibility(goodsType == 0 ? View.VISIBLE : View.GONE);
        // The handler is attached on every bind, even when the button is hidden, so a recycled row
        // never reports the pack or position of the row it used to show.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(pack, position, itemView);
                }
            }
        });
        return convertView;
    }

    /**
     * Gets the pack, its position and the whole row view, for example to anchor a popup.
     */
    public interface GoodsItemClickListener {
        void onMoreClick(ProductSkuListPack pack, int position, View view);
    }
}
