/*
 * A bottom-anchored dialog lets the user pick one SKU of a product and a quantity, or, in
 * MODE_SEND, only choose a send action. show(mode, showPicture) resets the selection, rebinds the
 * views from pack and switches panels. SKU chips call selectSku, and the minus and plus buttons
 * keep the count within that SKU's stock. Confirm builds a one-SKU copy of the product. In every
 * mode except MODE_SELECT_SKU and MODE_SEND, confirm also merges the SKU into the fitting-room
 * table through daoSession, and MODE_OPEN_ORDER then starts FittingRoomActivity. Action clicks
 * dismiss the dialog first and then hand the clicked View and a pack to the listener.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * 商品弹窗，从底部弹出，按 show(mode, …) 的 mode 显示不同操作：
 * 0 和 2 选规格和数量加入收银台(试衣间)，MODE_OPEN_ORDER(1) 加入后打开收银台开单，
 * MODE_SEND(3) 把商品发给客户(发送商品 / 发送图片)，MODE_SELECT_SKU(6) 只选规格和数量。
 * 点击的 View 和商品(选规格时只含选中的 sku 和数量)交给 CustomerSelectListener
 */
public class CustomerSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Modes checked by show and onConfirm. Any other value, such as 0 or 2, adds to the fitting
     * room without opening it and keeps the add-to-cashier label.
     */
    public static final int MODE_OPEN_ORDER = 1;
    public static final int MODE_SEND = 3;
    public static final int MODE_SELECT_SKU = 6;

    /**
     * May be null. In that case confirm skips the fitting-room write but still reports the
     * selection to the listener.
     */
    private final AbstractDaoSession daoSession;
    /**
     * When true, the send-picture button is shown on every show call, whatever showPicture says.
     */
    private final boolean miniApp;
    private ProductSkuListPack pack;
    private CustomerSelectListener listener;
    private int mode;
    /**
     * Position in getSkuList() of the chosen SKU, or -1 while none is chosen. Each show call
     * resets it to -1.
     */
    private int selectedIndex = -1;
    /**
     * Quantity shown in countText. It never drops below 1, and once a SKU is chosen, plus stops at
     * that SKU's stock and selectSku caps it there.
     */
    private int selectCount = 1;

    private FlowLayout skuLayout;
    private TextView countText;

    public CustomerSelectDialog(Context context, int themeResId, ProductSkuListPack pack, AbstractDaoSession daoSession) {
        this(context, themeResId, pack, daoSession, false);
    }

    /**
     * @param miniApp 门店配置了小程序，可以发送带小程序码的商品图片
     */
    public CustomerSelectDialog(Context context, int themeResId, ProductSkuListPack pack, AbstractDaoSession daoSession,
                                boolean miniApp) {
        super(context, themeResId);
        this.pack = pack;
        this.daoSession = daoSession;
        this.miniApp = miniApp;
        // The layout is set in the constructor, so the findViewById lookups here and in show work
        // before the dialog is first shown.
        setContentView(R.layout.dialog_customer_select);
        skuLayout = (FlowLayout) findViewById(R.id.select_sku_flow);
        countText = (TextView) findViewById(R.id.select_count_text);
        // Every id must exist in dialog_customer_select, because the result of findViewById is
        // dereferenced directly. All of them are routed to onClick.
        int[] ids = {R.id.goods_content_rl, R.id.confirm_button, R.id.send_goods_size_bt, R.id.send_goods_pic_bt,
                R.id.select_count_minus, R.id.select_count_plus, R.id.select_close_iv};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Anchors the window to the bottom edge at full width, with its height wrapping the
        // content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Only replaces the product. The views are rebound on the next show call.
     */
    public void setGoods(ProductSkuListPack pack) {
        this.pack = pack;
    }

    public void setPopClickListener(CustomerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param showPicture 发送给客户时显示“发送图片”(门店配置了小程序时总是显示)
     */
    public void show(int mode, boolean showPicture) {
        this.mode = mode;
        // Each show call starts from a clean selection of no SKU and a count of 1, before
        // bindGoods may auto-select a single in-stock SKU.
        selectedIndex = -1;
        selectCount = 1;
        bindGoods();
        // MODE_SEND hides the SKU picker and the confirm button and shows the send buttons. Every
        // other mode does the reverse.
        boolean send = mode == MODE_SEND;
        findViewById(R.id.select_sku_layout).setVisibility(send ? View.GONE : View.VISIBLE);
        findViewById(R.id.confirm_button).setVisibility(send ? View.GONE : View.VISIBLE);
        findViewById(R.id.select_send_layout).setVisibility(send ? View.VISIBLE : View.GONE);
        findViewById(R.id.send_goods_pic_bt).setVisibility(miniApp || showPicture ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.confirm_button)).setText(mode == MODE_OPEN_ORDER ? R.string.customer_select_open_order
                : mode == MODE_SELECT_SKU ? R.string.confirm : R.string.customer_select_add_to_cashier);
        show();
    }

    /**
     * Fills in the name, the price and the first picture from pack, then rebuilds one chip per
     * SKU. The price shows as a range unless the bounds match: min 99 and max 129 give "¥99.00 -
     * ¥129.00", while equal bounds give a single price.
     */
    private void bindGoods() {
        Stock stock = pack == null ? null : pack.getStock();
        ((TextView) findViewById(R.id.select_goods_name_text)).setText(stock == null ? "" : stock.getProductName());
        ((TextView) findViewById(R.id.select_goods_price_text)).setText(pack == null ? "" : pack.getMinSkuPrice()
                == pack.getMaxSkuPrice() ? formatPrice(pack.getMinSkuPrice())
                : formatPrice(pack.getMinSkuPrice()) + " - " + formatPrice(pack.getMaxSkuPrice()));
        ImageView imageView = (ImageView) findViewById(R.id.select_goods_image);
        // Only the first of the comma-separated picture URLs is loaded, and only once the
        // ImageLoader singleton has been initialised.
        if (stock != null && !TextUtils.isEmpty(stock.getProductPicUrl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(stock.getProductPicUrl().split(",")[0], imageView);
        }
        // Old chips are removed so repeated show calls don't stack them. Chip i always matches
        // position i of getSkuList().
        skuLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<StockSkuVo> skus = getSkuList();
        for (int i = 0; i < skus.size(); i++) {
            StockSkuVo vo = skus.get(i);
            TextView skuView = (TextView) inflater.inflate(R.layout.dialog_customer_select_sku, skuLayout, false);
            // The chip label is color and size joined by a space, with missing parts as empty
            // strings. SKUs with no stock are disabled.
            String color = vo.getProductSku() == null ? null : vo.getProductSku().getColor();
            String size = vo.getProductSku() == null ? null : vo.getProductSku().getSize();
            skuView.setText((color == null ? "" : color) + " " + (size == null ? "" : size));
            skuView.setEnabled(getSkuCount(vo) > 0);
            // Copied to a final local so each anonymous listener selects its own position.
            final int index = i;
            skuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSku(index);
                }
            });
            skuLayout.addView(skuView);
        }
        // 只有一个有库存的规格时直接选中
        if (skus.size() == 1 && getSkuCount(skus.get(0)) > 0) {
            selectSku(0);
        }
        // Also clears the stock text when nothing was auto-selected.
        updateCount();
    }

    /**
     * Marks only the chip at index as selected, clamps the count and replaces the price range with
     * that SKU's own price.
     */
    private void selectSku(int index) {
        selectedIndex = index;
        for (int i = 0; i < skuLayout.getChildCount(); i++) {
            skuLayout.getChildAt(i).setSelected(i == index);
        }
        StockSkuVo vo = getSkuList().get(index);
        // Example: a count of 5 with stock 3 becomes 3. Stock 0 gives min 0, which max raises back
        // to 1.
        selectCount = Math.max(1, (int) Math.min(selectCount, getSkuCount(vo)));
        if (vo.getStockSku() != null) {
            ((TextView) findViewById(R.id.select_goods_price_text)).setText(formatPrice(vo.getStockSku().getSkuPrice()));
        }
        updateCount();
    }

    /**
     * The stock line stays empty until a SKU is chosen. It is then formatted from that SKU's stock
     * count.
     */
    private void updateCount() {
        countText.setText(String.valueOf(selectCount));
        ((TextView) findViewById(R.id.select_stock_text)).setText(selectedIndex < 0 ? ""
                : getContext().getString(R.string.customer_select_stock_format, getSkuCount(getSkuList().get(selectedIndex))));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Minus stops at 1.
        if (id == R.id.select_count_minus) {
            if (selectCount > 1) {
                selectCount--;
                updateCount();
            }
        } else if (id == R.id.select_count_plus) {
            // Plus has no limit while no SKU is chosen and stops at the stock once one is. A count
            // raised before selection is clamped later by selectSku.
            if (selectedIndex < 0 || selectCount < getSkuCount(getSkuList().get(selectedIndex))) {
                selectCount++;
                updateCount();
            }
        } else if (id == R.id.select_close_iv) {
            dismiss();
        } else if (id == R.id.confirm_button) {
            onConfirm(v);
        } else {
            dismiss();
            if (listener != null) {
                listener.onViewClick(v, pack);
            }
        }
    }

    /**
     * Requires a chosen SKU and a count within its stock, showing a hint toast otherwise. It then
     * builds a new pack that holds only that SKU, with min and max price both set to its price and
     * with the selected count.
     */
    private void onConfirm(View v) {
        if (selectedIndex < 0) {
            ToastUtils.show(getContext(), R.string.customer_select_sku_hint);
            return;
        }
        StockSkuVo vo = getSkuList().get(selectedIndex);
        // Catches a SKU with zero stock, where selectSku leaves the count at 1.
        if (getSkuCount(vo) < selectCount) {
            ToastUtils.show(getContext(), R.string.customer_select_count_beyond_hint);
            return;
        }
        ProductSkuListPack selected = new ProductSkuListPack();
        selected.setStock(pack.getStock());
        selected.setProductSupplier(pack.getProductSupplier());
        selected.setSupplier(pack.getSupplier());
        // Falls back to the pack's minimum price when the SKU has no stock record.
        float price = vo.getStockSku() == null ? pack.getMinSkuPrice() : vo.getStockSku().getSkuPrice();
        selected.setMinSkuPrice(price);
        selected.setMaxSkuPrice(price);
        List<StockSkuVo> list = new ArrayList<>();
        list.add(vo);
        selected.setStockSkuVoList(list);
        selected.setSelectCount(selectCount);
        // The confirm button is hidden in MODE_SEND, so in practice only MODE_SELECT_SKU skips the
        // fitting-room write here.
        if (mode != MODE_SELECT_SKU && mode != MODE_SEND) {
            addToFittingRoom(vo, price);
            ToastUtils.show(getContext(), R.string.customer_select_added_hint);
            if (mode == MODE_OPEN_ORDER) {
                getContext().startActivity(new Intent(getContext(), FittingRoomActivity.class));
            }
        }
        // Dismissed before the listener runs, in every mode.
        dismiss();
        if (listener != null) {
            listener.onViewClick(v, selected);
        }
    }

    /**
     * 写入当前导购、门店的试衣间；同一 sku 已在其中时累加数量
     */
    private void addToFittingRoom(StockSkuVo vo, float price) {
        // Nothing is written without a DAO session or a stock SKU, because rows are matched by the
        // stock SKU's skuId.
        if (daoSession == null || vo.getStockSku() == null) {
            return;
        }
        Long salesId = Long.valueOf(AppUtils.getSalesId(getContext()));
        Long storeId = Long.valueOf(AppUtils.getStoreId(getContext()));
        Long skuId = vo.getStockSku().getSkuId();
        // Loads every row for the current sales/store pair and scans them in memory. The first row
        // with the same skuId gets selectCount added, with a null count treated as 0: 2 stored
        // plus 3 selected gives 5.
        List<FittingRoomDetail> details = daoSession.queryBuilder(FittingRoomDetail.class)
                .where(FittingRoomDetailDao.Properties.SalesId.eq(salesId),
                        FittingRoomDetailDao.Properties.StoreId.eq(storeId)).list();
        for (FittingRoomDetail detail : details) {
            if (skuId != null && skuId.equals(detail.getSkuId())) {
                int count = detail.getShoppingCount() == null ? 0 : detail.getShoppingCount();
                detail.setShoppingCount(count + selectCount);
                daoSession.update(detail);
                return;
            }
        }
        // When nothing matches, a new row with status true is inserted, using the price chosen in
        // onConfirm as its market price.
        FittingRoomDetail detail = new FittingRoomDetail();
        detail.setSalesId(salesId);
        detail.setStoreId(storeId);
        detail.setSkuId(skuId);
        // The stock id comes from the pack's stock when present, otherwise from the SKU's own
        // stock record.
        detail.setStockId(pack.getStock() == null ? vo.getStockSku().getStockId() : pack.getStock().getId());
        detail.setShoppingCount(selectCount);
        detail.setMarketPrice((double) price);
        detail.setStatus(true);
        daoSession.insert(detail);
    }

    /**
     * Prefers stockSkuVoList and falls back to nativeStockSkuVoList when that list is null or
     * empty. It never returns null, so callers index it directly with selectedIndex.
     */
    private List<StockSkuVo> getSkuList() {
        if (pack == null) {
            return new ArrayList<>();
        }
        List<StockSkuVo> list = pack.getStockSkuVoList();
        if (list == null || list.isEmpty()) {
            list = pack.getNativeStockSkuVoList();
        }
        return list == null ? new ArrayList<StockSkuVo>() : list;
    }

    /**
     * A missing stock record or a null count counts as zero stock, which disables the chip and
     * blocks confirm.
     */
    private static long getSkuCount(StockSkuVo vo) {
        return vo.getStockSku() == null || vo.getStockSku().getSkuCount() == null ? 0 : vo.getStockSku().getSkuCount();
    }

    /**
     * Two decimals behind a yen sign, so 99.5 gives ¥99.50. String.format here uses the default
     * locale.
     */
    private static String formatPrice(float price) {
        return String.format("¥%.2f", price);
    }

    /**
     * Receives the clicked View and either the original pack (from the header and send buttons) or
     * the one-SKU pack built on confirm.
     */
    public interface CustomerSelectListener {
        void onViewClick(View view, ProductSkuListPack pack);
    }
}
