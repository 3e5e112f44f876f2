/*
 * Shows one product's detail screen. It requests the product's SKU pack by stock id, binds price,
 * images, delivery, purchase limit and commission into the views, and opens SKU dialogs for the
 * cashier, order and customer paths. A more-menu handles sharing, image download, stock and price
 * editing, editing and deletion. Poster sharing is a chain of callbacks: the QR-code request leads
 * to the QR bitmap, then the cached sales avatar, then the saved poster base image, a handler
 * message, a background poster build, a second handler message, the confirm dialog and finally the
 * image share. productPack, loadingDialog, handler and the two bitmaps are the state these steps
 * share.
 */
package com.brivinex.eke.activity.controller.goods;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.ProductImagePagerAdapter;
import com.brivinex.eke.activity.adapter.ShareItemAdapter;
import com.brivinex.eke.activity.app.AppConstants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.WebViewTypeEnum;
import com.brivinex.eke.activity.common.image.ProductPosterBuilder;
import com.brivinex.eke.activity.common.listener.MediaScanCompletedListener;
import com.brivinex.eke.activity.common.share.ShareHelper;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.BitmapSaver;
import com.brivinex.eke.activity.common.utils.ImageMessageUtil;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.common.utils.PermissionUtils;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.brivinex.eke.activity.model.vo.ShareItemInfo;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.CustomerSelectDialog;
import com.brivinex.eke.activity.view.widget.GoodsMorePopup;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.brivinex.eke.activity.view.widget.dialog.ShareHintDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.qiakr.lib.manager.common.share.ShareUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.model.vo.BitmapWidthHeigh;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情界面
 */
public class GoodsDetailFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike>
        implements View.OnClickListener {

    /**
     * 图片保存成功msg
     */
    public static final int MSG_INSERT_GALLERY = 1;

    /**
     * 图片保存失败msg
     */
    public static final int MSG_FAILURE = 2;

    /**
     * Handler message whose obj is the saved poster base image path. The handler passes that path
     * to generatePoster on the handler's thread.
     */
    public static final int MSG_GENERATE_POSTER = 3;

    /**
     * Sent from the executor thread once the poster build finishes, so the confirm dialog is shown
     * on the handler's thread and not on the worker.
     */
    public static final int MSG_CONFIRM_DIALOG = 4;

    /**
     * One request code serves the stock count, price edit and full edit screens. onActivityResult
     * treats a RESULT_OK with this code as a new product pack.
     */
    private static final int REQUEST_CODE_EDIT = 10; // 编辑请求码

    /**
     * Built from the supplier's comma-separated previewJson in bindProductData. It stays null
     * until data arrives, so the tap listener and the download menu both check it first.
     */
    private ArrayList<String> imageUrls; // 商品展示图片

    private TextView priceTv; // 价格文本区

    private TextView addToCashierTv; // 加入收银台

    private TextView openOrderTv; // 打开收银台

    private TextView descriptionTv; // 商品名称/描述

    private ViewPager imagePager; // 图片浏览器

    private ProductImagePagerAdapter imagePagerAdapter; // 图片浏览器适配器

    /**
     * Kept in step with the pager by the page-change listener, so the full-screen viewer opens on
     * the image the user is looking at.
     */
    private int currentImageIndex; // 当前图片索引

    private TextView detailTv;

    /**
     * Null until the SKU list response is parsed. Most click paths test it first because the
     * request is asynchronous. An edit result may replace it.
     */
    private ProductSkuListPack productPack;

    /**
     * Set once an edit result replaced productPack, so finish() hands the new pack back to the
     * caller.
     */
    private boolean productChanged = false;

    private TextView distributorTv; // 商品分销列表

    /**
     * Permission keys loaded in readIntentExtras. Cashier visibility, the more popup and whether
     * edits wait for a result all look up keys here.
     */
    private Set<String> permissionSet = new HashSet<>();

    private TextView expressTv;

    private TextView shoppingLimitTv;

    private TextView couponTv;

    private TextView soldOutFlagTv;

    private TextView deductLabelTv;

    private View bottomMenu;

    /**
     * Taken from the intent and sent in the SKU request. It stays 0 when the extra is missing.
     */
    private long stockId;

    private long extraId;

    /**
     * Caller type from the intent. Values 5 and 6 open the SKU dialog as soon as data is bound and
     * change what its confirm button does.
     */
    private int fromType;

    /**
     * Pixel size used as the share dialog's side and bottom padding.
     */
    private int mediumLargeSpace;

    private ShareHelper shareHelper;

    private SlidingTabLayout tabLayout;

    /**
     * One loading dialog shared by deletion and the poster flow. Every path that dismisses it also
     * sets it to null, so the next flow builds a fresh one.
     */
    private MaterialDialog loadingDialog;

    private SalesBean salesBean;

    /**
     * Read from the SKU response and used as the title when the product link is shared to WeChat
     * friends.
     */
    private String wechatName;

    /**
     * Routes download and poster results from callbacks and the worker thread back into the
     * fragment.
     */
    private GoodsDetailHandler handler;

    /**
     * Cleared when a poster share starts.
     */
    private boolean posterPending = true;

    private DialogPlus shareDialog;

    /**
     * Rebuilt by buildShareItems every time the share dialog opens, so a previous set never
     * carries over.
     */
    private List<ShareItemInfo> shareItems = new ArrayList<>(8);

    /**
     * The sales id as text, or empty when no sales bean exists. It names the cached avatar file
     * read by getPosterPath.
     */
    private String salesIdText;

    /**
     * Created on the first poster build and shut down in onDestroy.
     */
    private ExecutorService executor;

    /**
     * The QR-code image downloaded after the QR request. It is handed to the poster builder.
     */
    private Bitmap productBitmap;

    /**
     * Decoded from the saved poster file on the worker thread and shared from the confirm dialog.
     */
    private Bitmap shareBitmap;

    /**
     * Picks which share item set buildShareItems produces. onShareItemClick and the share button
     * both reset it to false.
     */
    private boolean isWechatShare = false;


    /**
     * The order matters here: salesBean must be loaded before salesIdText, because
     * getSalesIdString reads salesBean and returns an empty string when it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.mob.MobSDK.init(context, "", "");
        // ShareHelper is passed to every ShareUtils call, both the link shares and the poster
        // share.
        shareHelper = new ShareHelper(context);
        // Created here, on the thread running onCreate, so a no-argument Handler binds to that
        // thread's looper, and its messages run there.
        handler = new GoodsDetailHandler(this);
        salesBean = AppUtils.getSalesBean(context);
        salesIdText = getSalesIdString() + "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    /**
     * Looks up all views, hides the tab strip's indicator and divider, and finally reads the
     * intent extras. Once this returns, stockId, fromType and the permission set are ready for
     * requestSkuList.
     */
    @Override
    protected void initViews(LayoutInflater inflater) {
        priceTv = (TextView) findView(R.id.product_price_text_view);
        addToCashierTv = (TextView) findView(R.id.add_to_cashier_text_view);
        openOrderTv = (TextView) findView(R.id.open_order_text_view);
        descriptionTv = (TextView) findView(R.id.product_description_text_view);
        imagePager = (ViewPager) findView(R.id.product_image_pager);
        detailTv = (TextView) findView(R.id.product_detail_text_view);
        distributorTv = (TextView) findView(R.id.goods_distributor);
        bottomMenu = findView(R.id.bottom_menu);
        expressTv = (TextView) findView(R.id.goods_express_tv);
        shoppingLimitTv = (TextView) findView(R.id.shopping_limit_count_tv);
        couponTv = (TextView) findView(R.id.can_use_coupon_tv);
        soldOutFlagTv = (TextView) findView(R.id.sold_out_flag_tv);
        deductLabelTv = (TextView) findView(R.id.deduct_label_tv);
        tabLayout = (SlidingTabLayout) findView(R.id.sliding_tabs);

        findView(R.id.back_iv).setOnClickListener(this);
        findView(R.id.more_iv).setOnClickListener(this);

        // Returning 0 gives a fully transparent ARGB color, so neither the indicator line nor the
        // dividers are drawn. Only the custom tab views show the page position.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int i) {
                return 0;
            }

            @Override
            public int getDividerColor(int i) {
                return 0;
            }
        });

        // Each tab is inflated from this layout, with its label placed in the given TextView id.
        tabLayout.setCustomTabView(R.layout.sale_workspace_store_bottom_tab_view, R.id.order_tab_content);
        readIntentExtras();

    }

    /**
     * Wires click and touch handling, sets the first cashier-menu visibility and starts the SKU
     * request whose response fills the screen.
     */
    @Override
    protected void initData() {
        addToCashierTv.setOnClickListener(this);
        openOrderTv.setOnClickListener(this);
        detailTv.setOnClickListener(this);

        // The detector only watches the events. onTouch returns false so the ViewPager still
        // consumes them and can swipe, while single taps open the viewer.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity, new ImageTapListener());
        imagePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Only onPageSelected does anything. It records the page so a later tap opens the viewer
        // at that index.
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentImageIndex = position;
            }
        });

        // First guess from the permission alone. bindProductData sets it again once the stock's
        // sourceType is known.
        if (permissionSet.contains("new_qiakr_cashier")) {
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            bottomMenu.setVisibility(View.GONE);
        }

        // Results come back through onReceiveHttpResponseEvent under REQUEST_SKU_LIST.
        requestSkuList();
    }

    /**
     * Routes clicks from this fragment's views. Every path that needs product data does nothing
     * until productPack has been loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_image_view:
                // The share button always opens the full set, not the WeChat-only set, which is
                // why isWechatShare is cleared first.
                if (productPack != null) {
                    isWechatShare = false;
                    showShareDialog(productPack);
                }
                break;
            case R.id.more_iv:
                if (productPack != null) {
                    // The popup gets the pack and the permission set to decide what it offers. Its
                    // choices come back through moreMenuListener.
                    GoodsMorePopup morePopup = new GoodsMorePopup(context, R.style.pop_window_dialog, productPack,
                            permissionSet);
                    morePopup.show(false);
                    morePopup.setListener(moreMenuListener);
                }
                break;
            case R.id.product_detail_text_view:
                // The description is handed to the web view screen with a type marker. The detail
                // text is only made visible when a description exists, so this is a second guard.
                if (productPack != null && productPack.getProductSupplier() != null) {
                    String description = productPack.getProductSupplier().getDescription();
                    if (!TextUtils.isEmpty(description)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("data", description);
                        intent.putExtra("data_type", WebViewTypeEnum.GOODS_DETAIL);
                        intent.putExtra("title_text_view_resid", R.string.goode_detail_hint);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.add_to_cashier_text_view:
                // A total SKU count of 0 means sold out, and no dialog opens. Operate type 0 is
                // used for add-to-cashier and 1 for open-order.
                if (productPack != null && productPack.getStockTotalSkuCount() != 0) {
                    showSkuDialog(0);
                }
                break;
            case R.id.open_order_text_view:
                if (productPack != null && productPack.getStockTotalSkuCount() != 0) {
                    showSkuDialog(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only overwrites a field when its key is present, so stockId and fromType keep their defaults
     * of 0 otherwise. The permission set is cleared before loading so repeated calls replace it
     * instead of merging.
     */
    protected void readIntentExtras() {
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("stockId")) {
                stockId = bundle.getLong("stockId", 0);
            }
            if (bundle.containsKey("")) {
                extraId = bundle.getLong("", 0);
            }
            if (bundle.containsKey("type")) {
                fromType = bundle.getInt("type");
            }
        }
        permissionSet.clear();
        PermissionHelper.loadPermissions(context, permissionSet);
        Resources resources = context.getResources();
        mediumLargeSpace = resources.getDimensionPixelSize(R.dimen.medium_large_space_size);
    }

    /**
     * Pushes productPack into the views. It is called after each successful SKU response, so every
     * branch sets visibility both ways and a refresh clears state from the previous bind.
     */
    private void bindProductData() {
        if (productPack != null) {
            if (!TextUtils.isEmpty(productPack.getProductSupplier().getPreviewJson())) {
                String json = productPack.getProductSupplier().getPreviewJson();
                // previewJson is a comma-separated URL list. For example "a.jpg,b.jpg" gives two
                // pager pages.
                String[] urls = json.split(",");
                imageUrls = new ArrayList<>(Arrays.asList(urls));
                imagePagerAdapter = new ProductImagePagerAdapter(getChildFragmentManager(), imageUrls);
                imagePager.setAdapter(imagePagerAdapter);

                tabLayout.setViewPager(imagePager);
                // The tab strip only makes sense with two or more images. For example, one URL
                // hides it and three URLs show three tabs.
                if (!imageUrls.isEmpty() && imageUrls.size() >= 2) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }

            if (productPack.getStock() != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(AppUtils.formatPrice(productPack.getMinSkuPrice()));
                // Shows a range only when the SKU prices differ. With min 1999 and max 2999 the
                // text is the formatted min, " ~ ", then the formatted max. With equal prices only
                // one value is shown.
                if (productPack.getMinSkuPrice() != productPack.getMaxSkuPrice()) {
                    sb.append(" ~ ").append(AppUtils.formatPrice(productPack.getMaxSkuPrice()));
                }
                priceTv.setText(sb);
                String description = productPack.getStock().getProductName();
                descriptionTv.setText(description);
            }

            if (productPack.getProductSupplier() != null && !TextUtils.isEmpty(
                    productPack.getProductSupplier().getDescription())) {
                detailTv.setVisibility(View.VISIBLE);
            }

            // -1 stands for "no stock info". It never equals 0, so in that case the cashier menu
            // is hidden and the distributor entry is shown.
            int sourceType = -1;
            if (productPack.getStock() != null) {
                sourceType = productPack.getStock().getSourceType();
            }

            // The cashier menu needs both the cashier permission and a stock whose sourceType is
            // 0. The distributor entry below uses the opposite condition.
            if (permissionSet.contains("new_qiakr_cashier") && sourceType == 0) {
                bottomMenu.setVisibility(View.VISIBLE);
            } else {
                bottomMenu.setVisibility(View.GONE);
            }

            if (sourceType == 0) {
                distributorTv.setVisibility(View.GONE);
            } else {
                distributorTv.setVisibility(View.VISIBLE);
            }

            ProductSupplier info = productPack.getProductSupplier();
            if (info != null) {

                // Maps delivery codes 0 to 6 to labels. Any other code leaves whatever text the
                // view already had.
                switch (productPack.getLimitDelivery()) {
                    case 0:
                        expressTv.setText(R.string.both_delivery_type);
                        break;
                    case 1:
                        expressTv.setText(R.string.only_delivery_by_offline);
                        break;
                    case 2:
                        expressTv.setText(R.string.only_delivery_by_express);
                        break;
                    case 3:
                        expressTv.setText(R.string.only_delivery_by_cityexpress);
                        break;
                    case 4:
                        expressTv.setText("自提 | 同城配送");
                        break;
                    case 5:
                        expressTv.setText("快递 | 同城配送");
                        break;
                    case 6:
                        expressTv.setText("到店自提 | 快递 | 同城配送");
                        break;
                    default:
                        break;
                }

                // A limit of 0 means no limit. Any other value is put into the format string, for
                // example 2 gives that string with 2 filled in.
                if (info.getLimitCount() == 0) {
                    shoppingLimitTv.setText(R.string.no_limit);
                } else {
                    shoppingLimitTv.setText(
                            String.format(context.getString(R.string.goods_detail_shopping_limit_count),
                                    info.getLimitCount()));
                }

                if (info.getCouponDisable() == 0) {
                    couponTv.setText("");
                } else {
                    couponTv.setText("");
                }

            }

            // Sold-out (zero SKUs) greys both buttons and shows the flag. Otherwise the normal
            // colors come back. Text color is chosen once and applied to both buttons.
            int textColorRes;
            if (productPack.getStockTotalSkuCount() == 0) {
                soldOutFlagTv.setVisibility(View.VISIBLE);
                textColorRes = R.color.sold_out_bt_text_color;
                addToCashierTv.setBackgroundResource(R.color.sold_out_bg_text_color);
                openOrderTv.setBackgroundResource(R.color.sold_out_bg_text_color);
            } else {
                soldOutFlagTv.setVisibility(View.GONE);
                textColorRes = R.color.white;
                addToCashierTv.setBackgroundResource(R.color.yellow);
                openOrderTv.setBackgroundResource(R.color.dominant_color);
            }
            addToCashierTv.setTextColor(getResources().getColor(textColorRes));
            openOrderTv.setTextColor(getResources().getColor(textColorRes));

            // The commission label shows only for a non-empty deduct string, which is formatted
            // into the commission resource.
            if (!TextUtils.isEmpty(productPack.getDeductString())) {
                deductLabelTv.setVisibility(View.VISIBLE);
                String deductString = String.format(
                        context.getString(R.string.goods_commission), productPack.getDeductString());
                deductLabelTv.setText(deductString);
            } else {
                deductLabelTv.setVisibility(View.GONE);
            }
        }
    }

    // 多媒体图片浏览
    class ImageTapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fires only for a tap that turned out not to be a double tap. It opens the full-screen
         * viewer with all URLs and the current index, and returns false when there are no images.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (imageUrls != null && imageUrls.size() > 0) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", currentImageIndex);
                startActivity(intent);
                return true;
            }
            return false;
        }
    }

    /**
     * Asks for the SKU pack of stockId with the login token. The response is handled in
     * onReceiveHttpResponseEvent.
     */
    private void requestSkuList() {
        Map<String, String> params = new HashMap<>();
        params.put("stockId", String.valueOf(stockId));
        params.put("token", app.getLoginBean().getToken());
        sendHttpRequest(params, GoodsHttpAction.REQUEST_SKU_LIST);
    }

    /**
     * Opens the SKU picker for productPack. Callers pass 0 (cashier), 1 (order), 3 (customer
     * share) or 6 (fromType 5/6), and its buttons report through skuSelectListener.
     */
    private void showSkuDialog(int operateType) {
        CustomerSelectDialog selectDialog = new CustomerSelectDialog(
                context, R.style.pop_window_dialog, productPack, daoSession);
        selectDialog.setPopClickListener(skuSelectListener);
        selectDialog.show(operateType, false);
    }

    /**
     * The superclass gets the event first. Only when it returns false is the event matched against
     * this screen's three actions. The method reports true either way.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        if (!super.onReceiveHttpResponseEvent(msg)) {
            if (GoodsHttpAction.REQUEST_SKU_LIST.equals(msg.actionEnum)) {
                if (msg.eventType == EventStatusEnum.FAIL.ordinal()) {

                } else if (msg.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

                } else if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (msg.obj != null) {
                        // A successful response's body is a JSON string. wechatName is read first,
                        // then stockVo is parsed into the pack.
                        JSONObject jsonObject = JSONObject.parseObject((String) msg.obj);
                        wechatName = jsonObject.getString("wechatName");
                        if (jsonObject != null && jsonObject.containsKey("stockVo")) {
                            productPack = JSONObject
                                    .parseObject(jsonObject.getString("stockVo"), ProductSkuListPack.class);
                            if (productPack != null) {
                                bindProductData();
                                // Callers opening with type 5 or 6 skip straight to SKU selection
                                // once the data is bound. Their confirm results are handled in
                                // skuSelectListener.
                                if (fromType == 5 || fromType == 6) {
                                    showSkuDialog(6);
                                }
                            }
                        }
                    }
                }
            } else if (GoodsHttpAction.DELETE_STORE_STOCK.equals(msg.actionEnum)) {
                // Deletion started the loading dialog, so it is closed whatever the outcome.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (msg.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Toast.makeText(context, R.string.tip_network_error, Toast.LENGTH_LONG).show();
                } else if (msg.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

                } else if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // finish() also hands back productPack when an earlier edit changed it.
                    Toast.makeText(context, R.string.del_goods_success, Toast.LENGTH_LONG).show();
                    finish();
                }
            } else if (GoodsHttpAction.GET_GOODS_QR_CODE.equals(msg.actionEnum)) {

                // Any non-success ends the poster flow here: the loading dialog closes and the
                // error is shown by the shared helper.
                if (msg.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.handleHttpError(context, msg);
                } else {

                    if (msg.obj != null) {
                        JSONObject jsonObject = JSONObject.parseObject((String) msg.obj);
                        if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("url")) {
                            // Uses the QR URL when present and the store logo when it is empty,
                            // each with a fixed size suffix. Either download continues the poster
                            // chain through prepareAvatar.
                            if (!TextUtils.isEmpty(jsonObject.getString("url"))) {
                                downloadProductBitmap(jsonObject.getString("url") + "?imageView2/1/w/150/h/150");
                            } else {
                                downloadProductBitmap(salesBean.getStore().getLogo() + "?imageView2/1/w/150/h/150");
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    // 分享项点击
    private OnItemClickListener dialogItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            onShareItemClick(dialog, (ShareItemInfo) item);
        }
    };

    // 返回选择商品
    private void returnSelectedSku(StockSkuVo stockSkuVo) {
        long selectCount = stockSkuVo.getStockSku().getSkuCount();
        if (0L >= selectCount) {
            ToastUtils.show(context, "");
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            ProductSkuListPack selectedProduce = new ProductSkuListPack();
            selectedProduce.setMaxSkuPrice(productPack.getMaxSkuPrice());
            selectedProduce.setSelectCount(1);
            selectedProduce.setProductSupplier(productPack.getProductSupplier());
            selectedProduce.setStock(productPack.getStock());
            selectedProduce.setSupplier(productPack.getSupplier());

            List<StockSkuVo> skuVoList = new ArrayList<>();
            skuVoList.add(stockSkuVo);
            selectedProduce.setStockSkuVoList(skuVoList);
            Intent intent = new Intent();
            intent.putExtra("data", selectedProduce);
            setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Builds a new bottom dialog every time from the current shareItems: a header, a 4-column grid
     * and a footer with a cancel button.
     */
    private void showShareDialog(ProductSkuListPack item) {
        buildShareItems();

        ShareItemAdapter adapter = new ShareItemAdapter(context, true, shareItems);
        View headerView = LayoutInflater.from(context).inflate(R.layout.goodslist_social_share_new_header, null);

        // Four columns, so the four-item set fills one row and the smaller sets leave cells empty.
        GridHolder holder = new GridHolder(4);

        DialogPlusBuilder builder = DialogPlus.newDialog(context)
                .setHeader(headerView)
                .setContentHolder(holder)
                .setPadding(mediumLargeSpace,
                        0, mediumLargeSpace,
                        mediumLargeSpace)
                .setOnItemClickListener(dialogItemListener)
                .setAdapter(adapter)
                .setExpanded(false).setCancelable(true);

        View footView = LayoutInflater.from(context).inflate(R.layout.button_footer, null);
        // Only the footer's cancel button is handled. Grid clicks go through dialogItemListener
        // instead.
        builder.setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {

            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                    case R.id.cancel_bt:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        builder.setFooter(footView);

        shareDialog = builder.create();
        shareDialog.show();
    }

    /**
     * Produces one of three item sets. With isWechatShare the set is friends and moments, or empty
     * when the stored config matches the fixed marker. Otherwise it is link, poster, moments and
     * customer, or only poster on a marker match. The stored config is read twice and only
     * compared, never kept.
     */
    private void buildShareItems() {
        shareItems.clear();
        if (isWechatShare) {
            Object supplier_mall_config_type = SpUtils.getString(context, "supplier_mall_config ");
            if (supplier_mall_config_type == null
                    || !(SpUtils.getString(context, "supplier_mall_config ")).equals("dusto")) {
                ShareItemInfo item1 = new ShareItemInfo();
                item1.imgResId = R.drawable.ic_wx_hy;
                item1.titleResId = R.string.weixin_friends;
                shareItems.add(item1);
                ShareItemInfo item2 = new ShareItemInfo();
                item2.imgResId = R.drawable.ic_wx_pyq;
                item2.titleResId = R.string.friends_circle;
                shareItems.add(item2);
            }
        } else {
            Object supplier_mall_config_type = SpUtils.getString(context, "supplier_mall_config ");
            if (supplier_mall_config_type == null || !(SpUtils.getString(context, "supplier_mall_config "))
                    .equals("dusto")) {
                ShareItemInfo item1 = new ShareItemInfo();
                item1.imgResId = R.drawable.ic_wx_hy;
                item1.titleResId = R.string.shop_link;
                shareItems.add(item1);
                ShareItemInfo item2 = new ShareItemInfo();
                item2.imgResId = R.drawable.ic_share_poster;
                item2.titleResId = R.string.shop_posters;
                shareItems.add(item2);
                ShareItemInfo item3 = new ShareItemInfo();
                item3.imgResId = R.drawable.ic_wx_pyq;
                item3.titleResId = R.string.friends_circle;
                shareItems.add(item3);
                ShareItemInfo item4 = new ShareItemInfo();
                item4.imgResId = R.drawable.ic_my_kh;
                item4.titleResId = R.string.my_customer;
                shareItems.add(item4);

            } else {
                ShareItemInfo item1 = new ShareItemInfo();
                item1.imgResId = R.drawable.ic_share_poster;
                item1.titleResId = R.string.shop_posters;
                shareItems.add(item1);
            }
        }

    }

    /**
     * Items are told apart by their title resource, so link and moments share a branch. Nothing
     * happens, and the dialog stays open, when there is no sales bean. mallPage carries the stock
     * id and sales id.
     */
    private void onShareItemClick(DialogPlus dialog, ShareItemInfo itemInfo) {

        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean != null) {
            Store store = salesBean.getStore();
            Stock stock = productPack.getStock();
            ProductSupplier productSupplier = productPack.getProductSupplier();

            String mallPage = String.format(
                    "https://store.example/mall/getStockInfoForCustomer.htm?stockId=%s&" +
                            "salesId=%s", stock.getId(), salesBean.getSales().getId());

            switch (itemInfo.titleResId) {
                case R.string.my_customer:
                    CustomerSelectDialog customerDialog = new CustomerSelectDialog(
                            context, R.style.pop_window_dialog, productPack, daoSession);
                    customerDialog.setPopClickListener(skuSelectListener);
                    customerDialog.show(3, false);
                    break;
                case R.string.friends_circle:
                case R.string.shop_link:
                    String shareImageUrl = null;
                    if (productPack.getStock() != null && !TextUtils
                            .isEmpty(productPack.getStock().getProductPicUrl())) {
                        // productPicUrl can hold several comma-separated URLs, and only the first
                        // is used as the thumbnail. The store logo is the fallback when there is
                        // none.
                        shareImageUrl = productPack.getStock().getProductPicUrl().split(",")[0];
                    }
                    if (TextUtils.isEmpty(shareImageUrl)) {
                        shareImageUrl = store.getLogo();
                    }
                    // Friends get wechatName as the title, while moments get the store name. Both
                    // use the product name as the description.
                    if (itemInfo.titleResId == R.string.shop_link) {
                        ShareUtils.shareToWechatFriends(mallPage, AppUtils.getShareThumbUrl(shareImageUrl), wechatName,
                                stock.getProductName(), shareHelper);
                    } else {
                        ShareUtils.shareToWechatMoments(mallPage,
                                AppUtils.getShareThumbUrl(shareImageUrl), store.getName(), stock.getProductName(),
                                shareHelper);
                    }
                    addShareLogger();
                    break;
                // Starts two independent jobs. The QR request drives the poster chain, and
                // downloadPreviewImages saves the preview images to the share folder. The loading
                // dialog stays up until the confirm dialog or an error closes it.
                case R.string.shop_posters:
                    showLoadingDialog();
                    posterPending = false;
                    requestQrCode(mallPage);
                    downloadPreviewImages(productSupplier);
                    addShareLogger();
                    break;
                default:
                    break;
            }
            // Reset so the next share button click defaults to the full item set.
            isWechatShare = false;
            dialog.dismiss();
        }
    }

    //添加分享记录
    private void addShareLogger() {
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("promotionId", String.valueOf(salesBean.getStore().getId()));
        params.put("promotionType", "0");
        params.put("productId", String.valueOf(productPack.getProductSupplier().getProductId()));
        sendHttpRequest(params, UserHttpAction.ADD_SHARE_LOGGER);
    }

    /**
     * The scene packs ids with underscores. For example stockId 12, store 7 and sales 3 give
     * "12_7______3_". mallPage is URL-encoded in UTF-8, which every Java platform must support,
     * and an empty page is sent as an empty string.
     */
    private void requestQrCode(String mallPage) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "pages/detail/detail");
        params.put("scene", productPack.getStock().getId() + "_" + salesBean.getStore().getId() + "______" + app
                .getSalesId() + "_");
        if (!TextUtils.isEmpty(mallPage)) {
            try {
                params.put("mallPage", URLEncoder.encode(mallPage, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            params.put("mallPage", "");
        }
        params.put("token", app.getToken());
        sendHttpRequest(params, GoodsHttpAction.GET_GOODS_QR_CODE);
    }

    /**
     * Handles the SKU dialog's buttons. Confirm depends on fromType: 5 closes the activity and 6
     * returns the first selected SKU, while other types do nothing here. The goods-message button
     * builds a message from the stock and sends it with a fixed type code.
     */
    private CustomerSelectDialog.CustomerSelectListener skuSelectListener
            = new CustomerSelectDialog.CustomerSelectListener() {
        @Override
        public void onViewClick(View view, ProductSkuListPack SKUList) {
            switch (view.getId()) {
                case R.id.confirm_button:
                    if (fromType == 5) {
                        activity.finish();
                    } else if (fromType == 6) {
                        // Only the first SKU in the list is returned. An empty or null list leaves
                        // the screen open.
                        if (SKUList != null && SKUList.getStockSkuVoList() != null && !SKUList.getStockSkuVoList().isEmpty()) {
                            StockSkuVo stockSkuVo = SKUList.getStockSkuVoList().get(0);
                            returnSelectedSku(stockSkuVo);
                        }
                    }
                    break;
                case R.id.send_goods_size_bt:
                    SelectGoodsBean bean = new SelectGoodsBean();
                    Stock stock = SKUList.getStock();
                    if (stock != null) {
                        bean.setProductName(stock.getProductName());
                        bean.setProductPicUrl(stock.getProductPicUrl());
                        bean.setPrice(stock.getTagPrice());
                        bean.setStockId(stock.getId());
                    }
                    Map<String, Object> data = ImageMessageUtil.buildGoodsMessage(app, context, bean);
                    AppUtils.sendMessage(context, 1002, data);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reuses or builds the loading dialog, then sends the product id as a one-item list. The
     * DELETE_STORE_STOCK response closes the dialog and finishes on success.
     */
    private void deleteStock(String productId) {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("productIdList", productId);
        params.put("token", app.getLoginBean().getToken());
        sendHttpRequest(params, GoodsHttpAction.DELETE_STORE_STOCK);
    }

    // 更多菜单操作
    private GoodsMorePopup.GoodsMorePopupListener moreMenuListener = new GoodsMorePopup.GoodsMorePopupListener() {
        @Override
        public void onViewClick(View v) {
            Intent intent;
            Bundle bundle = null;
            switch (v.getId()) {
                case R.id.share_tv:
                    showShareDialog(productPack);
                    break;
                case R.id.download_image_tv:
                    // Starts one download per URL. The index travels with each result so a failure
                    // toast can name which image it was.
                    if (imageUrls != null && imageUrls.size() > 0) {
                        int pos = imageUrls.size();
                        for (int index = 0; index < pos; index++) {
                            downloadImage(imageUrls.get(index), index);
                        }

                        //部分机型适配，进行刷新
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // Android4.4开始
                            String[] paths =
                                    {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                            .getAbsolutePath()};
                            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null,
                                    new MediaScanCompletedListener());
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                            mediaScanIntent.setData(contentUri);
                            activity.sendBroadcast(mediaScanIntent);
                        } else {
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                    }
                    break;
                // Both stock count and price editing open the same fragment by its class name, and
                // the price path adds a title. Only with the matching permission does the screen
                // wait for a result that can update the pack.
                case R.id.view_store_count_tv:
                    intent = new Intent(context, GoodsActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("data", productPack);
                    intent.putExtras(bundle);
                    intent.putExtra("name", StockCountFragment.class.getSimpleName());
                    // 库存
                    if (permissionSet.contains("modify_product_storecount")) {
                        startActivityForResult(intent, REQUEST_CODE_EDIT);
                    } else {
                        startActivity(intent);
                    }
                    break;
                case R.id.view_edit_price_tv:
                    intent = new Intent(context, GoodsActivity.class);
                    bundle = new Bundle();
                    bundle.putString("title", getString(R.string.edit_stock_price));
                    bundle.putSerializable("data", productPack);
                    intent.putExtras(bundle);
                    intent.putExtra("name", StockCountFragment.class.getSimpleName());
                    if (permissionSet.contains("modify_product_price")) {
                        startActivityForResult(intent, REQUEST_CODE_EDIT);
                    } else {
                        startActivity(intent);
                    }
                    break;
                // Reuses the activity's own intent, adding the pack and the edit action. The
                // result comes back through onFragmentResult, which forwards it to
                // onActivityResult.
                case R.id.edit_tv:
                    intent = activity.getIntent();
                    GoodsEditOrAddFragment addGoodsFragment = new GoodsEditOrAddFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("data", productPack);
                    intent.putExtras(bundle);
                    intent.setAction("android.intent.eke.action.EDIT_GOODS");
                    startFragmentForResult(intent, REQUEST_CODE_EDIT, addGoodsFragment);
                    break;
                // The buttons are swapped: positive is labelled Cancel and only dismisses, while
                // negative is labelled Delete and runs the deletion with the stock's product id.
                case R.id.delete_tv:
                    new MaterialDialog.Builder(context)
                            .backgroundColor(-1)
                            .content(R.string.del_good_hint)
                            .positiveColorRes(R.color.grey_text)
                            .positiveText(R.string.cancel)
                            .negativeColorRes(R.color.dominant_color)
                            .negativeText(R.string.delete)
                            .cancelable(false)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    if (productPack != null) {
                                        Stock stock = productPack.getStock();
                                        if (stock != null) {
                                            deleteStock(stock.getProductId() + "");
                                        }
                                    }
                                }
                            })
                            .build()
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A RESULT_OK edit result replaces productPack, then the SKU list is requested again so the
     * screen rebinds from the server. productChanged makes finish() return the new pack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK &&
                data.hasExtra("data")) {
            productPack = (ProductSkuListPack) data.getSerializableExtra("data");
            if (productPack != null) {
                requestSkuList();
                productChanged = true;
            }
        }
    }

    /**
     * Static and holding the fragment only weakly, so queued messages do not keep a destroyed
     * fragment alive. Each message checks the reference first and is dropped when the fragment is
     * gone.
     */
    private static class GoodsDetailHandler extends Handler {

        private WeakReference<GoodsDetailFragment> fragmentRef;

        public GoodsDetailHandler(GoodsDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                switch (msg.what) {
                    case MSG_INSERT_GALLERY:
                        String path = (String) msg.obj;
                        if (!TextUtils.isEmpty(path)) {
                            fragmentRef.get().insertImageToGallery(path);
                        }
                        break;
                    case MSG_FAILURE:
                        // The failure path closes the poster loading dialog and shows a toast
                        // numbered from arg1.
                        if (fragmentRef.get().loadingDialog != null) {
                            fragmentRef.get().loadingDialog.dismiss();
                            fragmentRef.get().loadingDialog = null;
                        }
                        fragmentRef.get().onImageDownloadFail(msg.arg1);
                        break;
                    case MSG_GENERATE_POSTER:
                        String filePath = (String) msg.obj;
                        if (!TextUtils.isEmpty(filePath)) {
                            fragmentRef.get().generatePoster(filePath);
                        }
                        break;
                    case MSG_CONFIRM_DIALOG:
                        fragmentRef.get().showShareConfirmDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Numbers the toast from 1, so index 0 reads as image 1. It then adds the saved file to the
     * MediaStore as a JPEG taken now.
     */
    public void onImageDownloadSuccess(String path, int index) {
        if (context != null) {
            String toastMsg = String.format(context.getString(R.string.download_image_success_hint), String.valueOf(index + 1));
            ToastUtils.show(context, toastMsg);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATA, path);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Shows the failure toast numbered from 1, so arg1 2 names the third image.
     */
    public void onImageDownloadFail(int index) {
        if (context != null) {
            String toastMsg =
                    String.format(context.getString(R.string.download_image_fail_hint), String.valueOf(index + 1));
            ToastUtils.show(context, toastMsg);
        }
    }

    /**
     * Closing the dialog here keeps it from outliving the visible screen. Setting it to null makes
     * the next flow build a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Sets RESULT_OK with the edited pack only when an edit changed it. Otherwise the caller's
     * result is left unchanged.
     */
    @Override
    public void finish() {
        if (productChanged) {
            Intent data = new Intent();
            data.putExtra("data", productPack);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * shutdownNow interrupts a running poster build, and clearing the handler drops every queued
     * message so none reaches the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the same indeterminate dialog as deleteStock when none exists and shows it, so
     * repeated calls reuse one instance.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
    }

    /**
     * Fragment results use the same handling as activity results, which is what ties the edit
     * fragment back to REQUEST_CODE_EDIT.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps one preview-image download for the poster share. doInBackground only starts the image
     * loader, whose callback saves the bitmap into the share folder and reports to the handler.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Object> {

        private String imageUrl;

        public ImageDownloadTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The current time in milliseconds names the file, and the path sent on is the
                    // folder plus that name plus ".jpg". For example, name 123 gives the share
                    // folder followed by 123.jpg.
                    String imageName = String.valueOf(System.currentTimeMillis());
                    BitmapWidthHeigh bitmapWidthHeigh = BitmapSaver.saveBitmap(loadedImage,
                            AppConstants.SHARE_PICTURES_DIR, imageName);
                    String filePath = AppConstants.SHARE_PICTURES_DIR + imageName + ".jpg";
                    Message msg = handler.obtainMessage();
                    msg.obj = filePath;
                    // A null result from saveBitmap means the save failed. Only onLoadingComplete
                    // is overridden, so a failed load sends no message at all.
                    if (bitmapWidthHeigh != null) {
                        msg.what = MSG_INSERT_GALLERY;
                    } else {
                        msg.what = MSG_FAILURE;
                    }
                    msg.sendToTarget();
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
            return null;
        }
    }

    // 下载商品图片到本地相册目录
    private void downloadImage(String imageUrl, final int index) {
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String imageName = String.valueOf(System.currentTimeMillis());
                BitmapWidthHeigh bitmapWidthHeigh = BitmapSaver.saveBitmap(loadedImage,
                        AppConstants.DOWNLOAD_PICTURES_DIR, imageName);
                String filePath = AppConstants.DOWNLOAD_PICTURES_DIR + imageName + ".jpg";
                Message msg = handler.obtainMessage();
                msg.obj = filePath;
                if (bitmapWidthHeigh != null) {
                    msg.what = MSG_INSERT_GALLERY;
                } else {
                    msg.what = MSG_FAILURE;
                }
                msg.arg1 = index;
                msg.sendToTarget();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Needs storage and camera permission, checked with request code 101, and returns without
     * downloading when they are not granted. Spaces are stripped before splitting, so "a.jpg,
     * b.jpg" gives two clean URLs. Each URL gets its own task.
     */
    private void downloadPreviewImages(final ProductSupplier supplierContactInfo) {

        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        boolean hasPermission = PermissionUtils.checkPermissions((Activity) context, mPermissionList, 101);
        if (!hasPermission) {
            return;
        }

        String previewJson = supplierContactInfo.getPreviewJson();
        if (previewJson == null) {
            return;
        }
        previewJson = previewJson.replace(" ", "");
        List<String> arry = Arrays.asList(previewJson.split(","));
        // The list from Arrays.asList has a fixed size, so the URLs are copied into an ArrayList.
        List<String> upImg = new ArrayList<String>();
        upImg.addAll(arry);
        for (String g : upImg) {
            new ImageDownloadTask(g).execute();
        }

    }

    /**
     * Adds a saved file to the external image MediaStore with the current time and JPEG type so
     * gallery apps can list it. It does nothing once the context is gone.
     */
    public void insertImageToGallery(String path) {
        if (context != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATA, path);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Saves the poster base image into the share folder. On success the handler gets its path as
     * MSG_GENERATE_POSTER, and a failed save sends MSG_FAILURE.
     */
    private void downloadPosterImage(String imageUrl) {
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String imageName = String.valueOf(System.currentTimeMillis());
                BitmapWidthHeigh bitmapWidthHeigh = BitmapSaver
                        .saveBitmap(loadedImage,
                                AppConstants.SHARE_PICTURES_DIR, imageName);
                String filePath = AppConstants.SHARE_PICTURES_DIR + imageName + ".jpg";
                Message msg = handler.obtainMessage();
                msg.obj = filePath;
                if (bitmapWidthHeigh != null) {
                    msg.what = MSG_GENERATE_POSTER;
                } else {
                    msg.what = MSG_FAILURE;
                }
                msg.sendToTarget();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Keeps the downloaded QR image for the poster, then moves on to the avatar step.
     */
    private void downloadProductBitmap(String imagePath) {
        ImageLoader.getInstance().loadImage(imagePath, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                productBitmap = loadedImage;
                prepareAvatar();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Makes sure the sales avatar is cached at getPosterPath before the base image is fetched.
     * With no avatar, or with the file already present, it skips ahead. Both a finished and a
     * failed avatar load continue the chain.
     */
    private void prepareAvatar() {
        String avatar = salesBean.getSales().getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            downloadPosterBase();
        } else {
            String salesPath = getPosterPath();
            if (new File(salesPath).exists()) {
                downloadPosterBase();
            } else {
                ImageLoader.getInstance()
                        .loadImage(avatar,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Saved under salesIdText in the share folder, the same
                                        // folder and name getPosterPath builds with ".jpg".
                                        BitmapSaver
                                                .saveBitmap(loadedImage, AppConstants.SHARE_PICTURES_DIR,
                                                        salesIdText);
                                        downloadPosterBase();
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        downloadPosterBase();
                                        super.onLoadingFailed(imageUri, view, failReason);
                                    }
                                });
            }
        }
    }

    /**
     * Uses the first product picture, or the store logo when there is none, each with a fixed size
     * suffix, as the poster's base image.
     */
    private void downloadPosterBase() {
        if (!TextUtils.isEmpty(productPack.getStock().getProductPicUrl())) {
            downloadPosterImage(productPack.getStock().getProductPicUrl().split(",")[0] + "?imageView2/1/w/325/h/325");
        } else {
            downloadPosterImage(salesBean.getStore().getLogo() + "?imageView2/1/w/325/h/325");
        }
    }

    /**
     * Runs the poster build on a single worker thread, so builds run one at a time. The builder
     * gets the base image path, pack, QR bitmap, sales bean and avatar path. The confirm message
     * is sent whether or not a file path came back.
     */
    private void generatePoster(final String imageUrl) {

        final SalesBean salesBean = AppUtils.getSalesBean(context);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ProductPosterBuilder builder = new ProductPosterBuilder(context, imageUrl, productPack, productBitmap,
                        salesBean, getPosterPath());
                String savePath = builder.saveShareImage(true);
                if (!TextUtils.isEmpty(savePath)) {
                    shareBitmap = BitmapFactory.decodeFile(savePath);
                    // From Android N on, the saved poster is also added to the MediaStore through
                    // the application's content resolver.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(new File(savePath));
                    } else {
                        File file = new File(savePath);
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        app.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                }
                Message msg = handler.obtainMessage();
                msg.what = MSG_CONFIRM_DIALOG;
                msg.sendToTarget();
            }
        });
    }

    /**
     * 销售头像的本地缓存路径
     */
    private String getPosterPath() {
        return AppConstants.SHARE_PICTURES_DIR + salesIdText + ".jpg";
    }

    /**
     * Returns an empty string when there is no sales bean, and the avatar path then ends in just
     * ".jpg".
     */
    private String getSalesIdString() {
        return salesBean == null ? "" : String.valueOf(salesBean.getSales().getId());
    }

    /**
     * Ends the poster flow's loading state and asks before sharing. On share it sends the poster
     * image, copies the product name to the clipboard and closes. The dialog cannot be cancelled
     * from outside, so the user must pick a button.
     */
    private void showShareConfirmDialog() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        final ShareHintDialog shareHintDialog = new ShareHintDialog(context, R.style.pop_window_dialog, 0);
        shareHintDialog.setListener(new ShareHintDialog.OnShareClickListener() {
            @Override
            public void onShare() {
                sharePosterImage();
                AppUtils.copyText(context, productPack.getStock().getProductName());
                shareHintDialog.dismiss();
            }

            @Override
            public void onCancel() {
                shareHintDialog.dismiss();
            }
        });
        shareHintDialog.setCancelable(false);
        shareHintDialog.show();
    }

    /**
     * Shows the loading dialog again before handing shareBitmap to the share helper. onStop later
     * closes it.
     */
    private void sharePosterImage() {
        showLoadingDialog();
        ShareUtils.shareImage(shareBitmap, shareHelper);
    }
}
