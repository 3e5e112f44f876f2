/*
 * A bottom sheet of product actions. The constructor wires all buttons once, and each show(inList)
 * call hides or shows them. Visibility depends on list versus detail context, the stock's source
 * type and the permission strings in permissions. The header with name, minimum price and first
 * picture appears only in the list. Any click dismisses the sheet, and every id except cancel is
 * forwarded to the listener, which tells the actions apart by View id.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.Stock;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

/**
 * 商品“更多”菜单，从底部弹出。列表里打开时(show(true))带商品信息和“加入收银台”，
 * 详情页(show(false))改为“下载图片”。编辑、删除只给有 add_store_product 权限的本店商品
 */
public class GoodsMorePopup extends Dialog implements View.OnClickListener {
    /**
     * Every id here must exist in popup_goods_more. Cancel is wired separately because it is never
     * forwarded.
     */
    private static final int[] MENU_IDS = {R.id.goods_content_rl, R.id.share_tv, R.id.add_into_casher_tv,
            R.id.download_image_tv, R.id.view_store_count_tv, R.id.view_edit_price_tv, R.id.edit_tv, R.id.delete_tv};

    private final ProductSkuListPack pack;
    /**
     * May be null, which hides add-to-cashier, edit and delete.
     */
    private final Set<String> permissions;
    private GoodsMorePopupListener listener;

    public GoodsMorePopup(Context context, int themeResId, ProductSkuListPack pack, Set<String> permissions) {
        super(context, themeResId);
        this.pack = pack;
        this.permissions = permissions;
        setContentView(R.layout.popup_goods_more);
        for (int id : MENU_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.more_cancel_tv).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show(boolean inList) {
        Stock stock = pack == null ? null : pack.getStock();
        // Edit and delete need a stock whose source type is 0 plus the add_store_product
        // permission.
        boolean ownGoods = stock != null && stock.getSourceType() == 0;
        boolean canEdit = ownGoods && permissions != null && permissions.contains("add_store_product");
        setVisible(R.id.goods_content_rl, inList && stock != null);
        setVisible(R.id.add_into_casher_tv, inList && permissions != null && permissions.contains("new_qiakr_cashier"));
        // Share, store-count and edit-price items keep whatever visibility the layout gives them.
        // This method never changes them.
        setVisible(R.id.download_image_tv, !inList);
        setVisible(R.id.edit_tv, canEdit);
        setVisible(R.id.delete_tv, canEdit);
        if (inList && stock != null) {
            ((TextView) findViewById(R.id.more_goods_name_text)).setText(stock.getProductName());
            ((TextView) findViewById(R.id.more_goods_price_text)).setText(String.format("¥%.2f", pack.getMinSkuPrice()));
            String picUrl = stock.getProductPicUrl();
            // Only the first of the comma-separated picture URLs is shown, and only once
            // ImageLoader is initialised.
            if (!TextUtils.isEmpty(picUrl) && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(picUrl.split(",")[0],
                        (ImageView) findViewById(R.id.more_goods_image));
            }
        }
        show();
    }

    private void setVisible(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(GoodsMorePopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses on every click, cancel included.
        dismiss();
        if (v.getId() != R.id.more_cancel_tv && listener != null) {
            listener.onViewClick(v);
        }
    }

    public interface GoodsMorePopupListener {
        void onViewClick(View view);
    }
}
