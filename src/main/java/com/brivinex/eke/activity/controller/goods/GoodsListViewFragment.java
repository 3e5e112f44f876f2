/*
 * Shows a paged, filterable list of store goods whose behaviour depends on goodsType, a mode read
 * from the launching intent. Depending on that mode it opens details, returns picked goods to the
 * caller, fills a cart or selection, sends goods to customers, or builds and shares a product
 * poster. Requests go out through sendHttpRequest, and onReceiveHttpResponseEvent parses the
 * answers and posts UI work to the weak-referenced GoodsHandler. Filter fields feed loadGoodsPage,
 * and pageIndex counts the pages already shown. readIntentArguments must run before the list is
 * built, and child activity and fragment results both end in onActivityResult.
 */
package com.brivinex.eke.activity.controller.goods;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.GoodsListAdapter;
import com.brivinex.eke.activity.adapter.KeywordsAdapter;
import com.brivinex.eke.activity.adapter.ShareItemAdapter;
import com.brivinex.eke.activity.app.AppConstants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.anim.FlyToCartAnimator;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.image.ProductPosterBuilder;
import com.brivinex.eke.activity.common.share.ShareHelper;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.BatchMessageSender;
import com.brivinex.eke.activity.common.utils.BitmapSaver;
import com.brivinex.eke.activity.common.utils.ImageMessageUtil;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.common.utils.PermissionUtils;
import com.brivinex.eke.activity.controller.EasyWebViewActivity;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.BrandListVo;
import com.brivinex.eke.activity.model.vo.CategoryFamily;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.model.vo.KeywordsPair;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SelectCategoryInfo;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.brivinex.eke.activity.model.vo.ShareItemInfo;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.widget.BadgeView;
import com.brivinex.eke.activity.view.widget.CustomerSelectDialog;
import com.brivinex.eke.activity.view.widget.GoodsMorePopup;
import com.brivinex.eke.activity.view.widget.RetryDialog;
import com.brivinex.eke.activity.view.widget.dialog.ShareHintDialog;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.GridHolder;
import com.qiakr.lib.manager.common.share.ShareUtils;
import com.qiakr.lib.manager.common.utils.LogUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.model.vo.BitmapWidthHeigh;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;
import com.ycdyng.refreshnestedlayout.kernel.RefreshListView;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.WrapAdapter;
import com.ycdyng.refreshnestedlayout.widget.observable.ScrollState;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment hosting the goods list. It uses the inherited findView, sendHttpRequest,
 * startFragmentForResult, setResult and finish, and the inherited app, activity, context and
 * daoSession fields, throughout.
 */
public class GoodsListViewFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    /**
     * Values of goodsType that select a screen mode; goodsType 0, 3 and 4 are also compared as
     * bare literals elsewhere. MODE_SELECT_SEND, MODE_PUBLISH_DESIGN and MODE_BATCH_SEND are also
     * passed to the scanner screen as its "type" extra.
     */
    private static final int MODE_PUBLISH_DESIGN = 5;
    private static final int MODE_COUPON_VERIFY = 6;
    private static final int MODE_WECHAT_SHOP = 7;
    private static final int MODE_SELECT_SEND = 1;
    private static final int MODE_BATCH_SEND = 8;
    /**
     * Request codes for child screens. Stock count, price and goods editing all share
     * REQUEST_STOCK_COUNT, publishing a new item uses REQUEST_PUBLISH_GOODS, and the sort/supply
     * selector uses REQUEST_ORDER_TYPE.
     */
    private static final int REQUEST_STOCK_COUNT = 10;
    private static final int REQUEST_PUBLISH_GOODS = 11;
    private static final int REQUEST_ORDER_TYPE = 12;
    /**
     * Rows per stock request. The request offset is pageIndex times this value, so the third page
     * starts at offset 20.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Supply types. supplyType is compared against these to pick the title after the sort/supply
     * selector returns, and SUPPLY_TYPE_WECHAT equals the value forced in wechat shop mode.
     */
    public static final short SUPPLY_TYPE_ALL = 0, SUPPLY_TYPE_WECHAT = 1, SUPPLY_TYPE_FULL_DISCOUNT = 3,
            SUPPLY_TYPE_LIMIT_DISCOUNT = 4, GOODS_TYPE_PUBLISH_DESIGN = 5, GOODS_TYPE_COUPON_VERIFY = 6,
            GOODS_TYPE_WECHAT_SHOP = 7, GOODS_TYPE_BATCH_SEND = 8;
    /**
     * Message codes for GoodsHandler. WITHOUT_CARD is posted for saved preview images, WITH_CARD
     * for the saved product picture that feeds the poster, and FAILED when a save returns nothing.
     * SAVE_BITMAP is posted once the poster is built, and SELECT_SHARE_PIC returns the poster path
     * to a caller.
     */
    public static final int HANDER_MSG_TYPE_SHARE_BITMAP_WITHOUT_CARD = 1;
    public static final int HANDER_MSG_TYPE_SHARE_BITMAP_FAILED = 2;
    public static final int HANDER_MSG_TYPE_SHARE_BITMAP_WITH_CARD = 3;
    public static final int HANDD_MSG_TYPE_SAVE_BITMAP = 4;
    public static final int HANDER_MSG_SELECT_SHARE_PIC = 12;
    private static final String TAG = GoodsListViewFragment.class.getSimpleName();
    /**
     * Sort columns, indexed by orderStrIndex. The sort selector result maps its positions only to
     * indexes 0, 1 and 3.
     */
    private static final String[] ORDER_NAMES = {"off_time", "shopping_count", "count", "market_price"};
    /**
     * Sort directions, indexed by orderTypeIndex, which is 0 for even sort positions and 1 for odd
     * ones.
     */
    private static final String[] ORDER_TYPES = {"desc", ""};
    /**
     * Tag filter values, indexed by tagsIndex. The tags parameter is sent only when tagsIndex is 0
     * or higher.
     */
    private static final String[] TAG_VALUES = {"", ""};

    private RefreshNestedListViewLayout refreshLayout;
    private WrapAdapter<GoodsListAdapter> goodsListAdapterWrapper;
    private GoodsListAdapter goodsAdapter;
    /**
     * Read from the sales bean's store link in initListViews and sent with the category/brand
     * request; it stays 0 when there is no store link.
     */
    private int storeId;
    private ImageView shoppingCartNumImageView;
    private BadgeView shoppingCartBadge;
    private LinearLayout hidingViews;
    private TextView goodsTypeTextView;
    private ImageView siftImageView;
    private LinearLayout headerContainer;
    private View emptyView;
    /**
     * Refreshed from every successful stock page and used as the share title for the link item.
     */
    private String wechatName;
    /**
     * Supply-type filter, sent with stock and category requests when it is non-zero. It is set by
     * the sort selector result and forced to 1 in wechat shop mode.
     */
    private int supplyType;
    private LinearLayout headView;
    private PlatformActionListener shareListener;
    /**
     * Last choice from the category selector; it is sent back to that selector so the selector can
     * show the current choice.
     */
    private SelectCategoryInfo selectedCategory;
    /**
     * Underscore-delimited list of stock ids from the intent. In wechat shop mode, a tap on a
     * goods whose id is already in this list is refused.
     */
    private String selectedStockId;
    /**
     * Cleared when the category/brand request starts and set once a non-empty response is parsed.
     * Pull-to-refresh retries the request while it is false, and the category selector gets the
     * lists only when it is true.
     */
    private volatile boolean categoryLoaded;
    /**
     * Coupon-verify or publish-design selection. It is created lazily with capacity 6, seeded from
     * the intent, and returned to the caller by onBackPressed.
     */
    private List<ProductSkuListPack> selectedPacks;
    private ImageView goodsImageView;
    /**
     * List index of the goods whose image flies to the cart. It is reset to -1 when the animation
     * ends, so flyGoodsToCart does nothing until a new item is chosen.
     */
    private int clickedIndex;
    /**
     * Position last chosen in the sort selector. It is used to detect a changed choice and to
     * derive orderStrIndex and orderTypeIndex.
     */
    private int sortPosition;
    private int spaceSize;
    private CustomerSelectDialog goodsPopWindow;
    private int count;
    /**
     * Goods chosen for a batch send, kept so a retry from the failure dialog can resend it.
     */
    private SelectGoodsBean batchGoodsBean;
    /**
     * Routes background and callback results to the main thread.
     */
    private GoodsHandler handler;
    /**
     * Single thread that builds posters. It is created lazily and shut down in onDestroy.
     */
    private ExecutorService executor;
    private KeywordsAdapter keywordsAdapter;
    private ListView searchHintListView;
    private String resultStockId;
    private float sellPrice;
    private View publishView;
    private View searchByShapeView;
    private DialogPlus shareDialog;
    /**
     * Goods that the latest action targets. It is set by item taps, the more button and the select
     * dialog, and read by the detail, delete, share, QR code and poster code.
     */
    private ProductSkuListPack currentPack;
    /**
     * Built on demand by showLoading. Every dismissal also sets this to null, so the next
     * showLoading builds a new dialog.
     */
    private MaterialDialog loadingDialog;
    private View bottomViews;
    private ImageView noGoodsImageView;
    private TextView emptyContentView;
    private RelativeLayout shoppingCartLayout;
    private TextView shoppingCartTotalView;
    /**
     * QR code image, or the store logo fallback, loaded after the QR code request and handed to
     * the poster builder.
     */
    private Bitmap productBitmap;
    private SalesBean salesBean;
    /**
     * Decoded from the built poster file and shared by saveShareBitmap.
     */
    private Bitmap shareBitmap;
    private List<String> previewUrls;
    /**
     * Sales id as text, used as the file name of both the cached avatar and the poster in
     * SHARE_PICTURES_DIR.
     */
    private String salesIdText;
    protected ImageView backImageView;
    protected EditText searchEditText;
    protected ImageView searchImageView;
    protected TextView titleTextView;
    private List<ProductSkuListPack> goodsList = new ArrayList<>();
    /**
     * While this is set, requestStockList sends nothing; every stock response branch clears it.
     */
    private AtomicBoolean requestRunning = new AtomicBoolean(false);
    private List<BrandListVo> brandList = new ArrayList<>();
    private List<CategoryFamilyListVo> categoryFamilyList = new ArrayList<>();
    /**
     * Number of pages already shown. It is reset to 0 before a fresh load and advanced by each
     * successful stock response.
     */
    private int pageIndex = 0;
    private String fuzzyName = null;
    /**
     * -1 means no tag filter; 0 and 1 index TAG_VALUES.
     */
    private int tagsIndex = -1;
    private String categoryIds = null;
    /**
     * Brand filter, sent only when it is greater than 0.
     */
    private int brandId = 0;
    private int orderStrIndex = 0;
    private int orderTypeIndex = 0;
    /**
     * Rows of the search suggestion list: row 0 searches all goods, and row n searches category
     * family n-1.
     */
    private List<KeywordsPair> keywordsPairs = new ArrayList<KeywordsPair>();
    /**
     * Screen mode from the intent's "type" extra; it stays 0 when the extra is absent.
     */
    private int goodsType = 0;
    private LayoutInflater inflater = null;
    /**
     * Set when a stock request fails before any page has loaded. It switches the empty hint to the
     * failure text and makes a tap on the empty view retry.
     */
    private volatile boolean loadFailed = false;
    private Set<String> permissions = new HashSet<String>();
    /**
     * Makes onAddToCartClick reveal the bottom bar only on the first add.
     */
    private boolean cartAnimated = false;
    private boolean shareLinkNeeded = true;
    private List<ShareItemInfo> shareItems = new ArrayList<>(8);
    /**
     * Chooses the smaller share item set in buildShareItems; it is reset to false after each share
     * item tap.
     */
    private boolean wechatShareMode = false;
    /**
     * Routes a tap on a share grid cell to onShareItemClick, together with that cell's
     * ShareItemInfo.
     */
    private com.orhanobut.dialogplus.OnItemClickListener shareItemClickListener =
            new com.orhanobut.dialogplus.OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            onShareItemClick(dialog, (ShareItemInfo) item);
        }
    };
    /**
     * The more button on a row records the goods, its list position and its image view before
     * opening the more popup. The image view is the start point of the fly-to-cart animation.
     */
    private GoodsListAdapter.GoodsItemClickListener goodsItemClickListener =
            new GoodsListAdapter.GoodsItemClickListener() {
        @Override
        public void onMoreClick(ProductSkuListPack pack, int position, View view) {
            currentPack = pack;
            clickedIndex = position;
            goodsImageView = (ImageView) view.findViewById(R.id.goods_image_view);
            showMorePopup(pack);
        }
    };
    /**
     * Handles buttons inside CustomerSelectDialog for every mode that opens one. Which branch runs
     * depends on the button id and on goodsType.
     */
    private CustomerSelectDialog.CustomerSelectListener popClickListener =
            new CustomerSelectDialog.CustomerSelectListener() {
        @Override
        public void onViewClick(View view, ProductSkuListPack pack) {
            switch (view.getId()) {
                case R.id.confirm_button:
                    // In coupon-verify mode the confirmed goods joins the selection, merging
                    // counts for the same sku, before the fly-to-cart animation updates the cart
                    // total.
                    if (MODE_COUPON_VERIFY == goodsType) {
                        if (selectedPacks == null) {
                            selectedPacks = new ArrayList<>(6);
                        }
                        addToSelectedList(pack);
                    }
                    onAddToCartClick();
                    break;
                case R.id.goods_content_rl:
                    openGoodsDetail();
                    break;
                // Sends the goods as a message; the bean stays empty when the pack has no stock.
                // Select-send returns the bean to the caller, batch-send keeps it and sends it to
                // the group, and other modes build an image message and pass it to
                // AppUtils.sendMessage.
                case R.id.send_goods_size_bt:
                    SelectGoodsBean bean = new SelectGoodsBean();
                    Stock stock = pack.getStock();
                    if (stock != null) {
                        bean.setProductName(stock.getProductName());
                        bean.setProductPicUrl(stock.getProductPicUrl());
                        bean.setPrice(pack.getMinSkuPrice());
                        bean.setMaxPrice(pack.getMaxSkuPrice());
                        bean.setStockId(stock.getId());
                    }
                    if (MODE_SELECT_SEND == goodsType) {
                        returnSelectedGoods(bean);
                    } else if (MODE_BATCH_SEND == goodsType) {
                        batchGoodsBean = bean;
                        sendBatchMessage();
                    } else {
                        Map<String, Object> map = ImageMessageUtil.buildGoodsMessage(app, context, bean);
                        AppUtils.sendMessage(context, 1002, map);
                    }
                    break;
                // Starts the poster pipeline for this goods: the QR code response loads the QR
                // image, then the avatar and product picture, and then the poster is built.
                // Without a sales bean the loading dialog is closed and nothing is requested.
                case R.id.send_goods_pic_bt:
                    currentPack = pack;
                    showLoading();
                    SalesBean salesBean = AppUtils.getSalesBean(context);
                    if (null == salesBean) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        return;
                    }
                    String stockInfoUrl = String.format(
                            "https://mall.shop.example/mall/getStockInfoForCustomer.htm?stockId=%s&salesId=%s",
                            currentPack.getStock().getId(), salesBean.getSales().getId());
                    requestGoodsQrCode(stockInfoUrl);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the no-more-records toast and clears the request flag; it runs for GoodsHandler
     * message 7.
     */
    private void onNoMoreRecord() {
        ToastUtils.show(context, R.string.no_more_record);
        clearRequestFlag();
    }

    /**
     * Removes the goods targeted by the confirmed delete (currentPack) once the server confirms;
     * this is posted as message 8.
     */
    private void removeSelectedGoods() {
        goodsList.remove(currentPack);
        goodsListAdapterWrapper.notifyDataSetChanged();
    }

    /**
     * Applies one loaded page posted as message 5: arg2 is the new pageIndex, obj holds the parsed
     * goods, and arg1 is 1 when the server reported all goods loaded. Page 1 replaces the list,
     * and later pages append. Example: a first page of 10 with arg1 0 clears the list, adds 10 and
     * leaves auto-load on. A response without stockList leaves arg2 0 and obj null, so the list
     * stays unchanged.
     */
    @SuppressWarnings("unchecked")
    private void updateGoodsList(Message msg) {
        boolean all;
        if (msg.arg2 == 1) {
            goodsList.clear();
        }
        if (msg.obj != null) {
            List<ProductSkuListPack> packs = (List<ProductSkuListPack>) msg.obj;
            goodsList.addAll(packs);
        }
        goodsListAdapterWrapper.notifyDataSetChanged();
        // An empty list always shows the empty hint and turns auto-load off, whatever the server's
        // flag said.
        if (goodsList == null || goodsList.isEmpty()) {
            emptyContentView.setText(R.string.goods_list_empty_hint);
            emptyView.setVisibility(View.VISIBLE);
            all = true;
        } else {
            all = msg.arg1 == 1;
            emptyView.setVisibility(View.GONE);
        }
        // true while more pages can be loaded
        all = !all;
        goodsListAdapterWrapper.setAutoLoadUsable(all);
        // Completes whichever gesture started the load, pull-to-refresh or auto-load, with the
        // same more-pages flag.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete(all);
        } else {
            refreshLayout.onAutoLoadingComplete(all);
        }
    }

    /**
     * Failure path for the stock request (message 6). It picks the failure hint only when
     * loadFailed is set, which means no page had loaded yet, and ends the refresh or auto-load
     * indicator.
     */
    private void updateEmptyView() {
        if (goodsList == null || goodsList.isEmpty()) {
            if (loadFailed) {
                emptyContentView.setText(R.string.goods_list_load_failure_hint);
            } else {
                emptyContentView.setText(R.string.goods_list_empty_hint);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete(true);
        } else {
            refreshLayout.onAutoLoadingComplete(true);
        }
    }

    /**
     * Returns the chosen goods under the "data" extra and closes the hosting activity; used in
     * select-send mode.
     */
    private void returnSelectedGoods(SelectGoodsBean bean) {
        Intent i = new Intent();
        i.putExtra("data", bean);
        setResult(Activity.RESULT_OK, i);
        activity.finish();
    }

    /**
     * Creates the handler and the share callback before any request can answer. It also clears a
     * new-goods indicator for this sales id and caches the sales bean that the poster, share and
     * logging code read.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobSDK.init(context, "", "");
        handler = new GoodsHandler(this);
        shareListener = new ShareHelper(context);
        AppUtils.setNewIndicator(context, app.getSalesId(), "new_goods_index", false,
                "com.qiakr.guide.minus_my_new_indicator");
        inflater = LayoutInflater.from(context);
        salesBean = AppUtils.getSalesBean(context);
        salesIdText = "" + getSalesIdString();
    }

    /**
     * Sales id as text, or an empty string when no sales bean is stored.
     */
    private String getSalesIdString() {
        return salesBean == null ? "" : String.valueOf(salesBean.getSales().getId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list_view;
    }

    /**
     * readIntentArguments runs first because goodsType, selectedPacks and permissions set there
     * decide the titles, visibility, adapter mode and cart bar below. The cart bar appears only in
     * cashier modes with the cashier permission, labelled per mode.
     */
    @Override
    protected void initViews(LayoutInflater inflater) {
        readIntentArguments();
        searchEditText = (EditText) findView(R.id.search_edit_text);
        backImageView = (ImageView) findView(R.id.back_image_view);
        titleTextView = (TextView) findView(R.id.title_text_view);
        titleTextView.setText(R.string.goods_manager_title);
        searchEditText = (EditText) findView(R.id.search_edit_text);
        searchImageView = (ImageView) findView(R.id.search_image_view);
        publishView = findView(R.id.publish_goods_text_view);
        searchByShapeView = findView(R.id.search_goods_by_shape);
        bottomViews = findView(R.id.bottom_views);

        backImageView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        searchByShapeView.setOnClickListener(this);
        shoppingCartLayout = (RelativeLayout) findView(R.id.shopping_cart_rl);
        shoppingCartLayout.setOnClickListener(this);
        shoppingCartTotalView = (TextView) findView(R.id.shopping_cart_total_tv);
        shoppingCartNumImageView = (ImageView) findView(R.id.shopping_cart_num_iv);
        hidingViews = (LinearLayout) findView(R.id.hiding_views);
        siftImageView = (ImageView) findView(R.id.sift_image_view);
        siftImageView.setOnClickListener(this);
        initListViews();
        if (goodsType == MODE_WECHAT_SHOP) {
            titleTextView.setText(R.string.wechat_shop);
            bottomViews.setVisibility(View.GONE);
        }
        // goodsType 3 also hides the bottom bar, and showCartBar never brings it back in this
        // mode.
        if (3 == goodsType) {
            bottomViews.setVisibility(View.GONE);
        }
        if (isCashierEnabled() && permissions.contains("new_qiakr_cashier")) {
            shoppingCartLayout.setVisibility(View.VISIBLE);
            int titleResId;
            if (goodsType == MODE_COUPON_VERIFY) {
                titleResId = R.string.goto_coupon_verify;
            } else if (goodsType == MODE_PUBLISH_DESIGN) {
                titleResId = R.string.goto_publish_design;
            } else {
                titleResId = R.string.goto_shopping_cart;
            }
            ((TextView) findView(R.id.shopping_cart_hint_tv)).setText(titleResId);
            updateCartTotal();
        } else {
            shoppingCartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list, header, listeners and adapter, then requests the first stock page and the
     * categories and brands. storeId is read from the sales bean after the stock request is sent,
     * since only the category request uses it.
     */
    private void initListViews() {
        refreshLayout = (RefreshNestedListViewLayout) findView(R.id.refresh_nested_layout);
        RefreshListView listView = (RefreshListView) refreshLayout.getRefreshableView();
        listView.setObservableCallbacks(new com.ycdyng.refreshnestedlayout.widget.observable.ObservableCallbacks() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b2) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            // Scroll direction drives the bottom bar. Scrolling up slides it down by its height
            // plus its bottom margin so it leaves the screen; a height of 120 px with a 16 px
            // margin gives 136 px. Scrolling down brings it back through showCartBar.
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (scrollState == ScrollState.DOWN) {
                    showCartBar();
                } else if (scrollState == ScrollState.UP) {
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) hidingViews.getLayoutParams();
                    int translationY = hidingViews.getHeight() + layoutParams.bottomMargin;
                    hidingViews.animate().translationY(translationY).setInterpolator(
                            new DecelerateInterpolator(2)).start();
                }
            }
        });
        emptyView = findView(R.id.listview_empty_views);
        noGoodsImageView = (ImageView) findView(R.id.no_goods_image_view);
        emptyContentView = (TextView) findView(R.id.empty_content_tv);
        emptyView.setOnClickListener(this);
        emptyView.setVisibility(View.GONE);
        // The head view sits inside a container so that showSearchBar and hideSearchBar can remove
        // and re-add it without changing the list's own header views.
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headView = (LinearLayout) inflater.inflate(R.layout.goods_list_head, null);
        headerContainer.addView(headView);
        listView.addHeaderView(headerContainer);
        goodsTypeTextView = (TextView) headView.findViewById(R.id.goods_list_type_tv);
        goodsTypeTextView.setOnClickListener(this);
        headView.findViewById(R.id.search_goods_ll).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header rows, so their count is subtracted. A tap on a
                // header or past the data gives an index outside goodsList and is ignored.
                int index = position - ((RefreshListView) refreshLayout.getRefreshableView()).getHeaderViewsCount();
                if (index >= goodsList.size() || index < 0) {
                    return;
                }
                ProductSkuListPack pack = goodsList.get(index);
                switch (goodsType) {
                    // Select-send opens the select dialog in style 3. Its last argument is true
                    // when the supplier mini app config preference holds a non-empty string.
                    case MODE_SELECT_SEND:
                        if (pack == null || pack.getStock() == null) {
                            return;
                        }
                        currentPack = pack;
                        CustomerSelectDialog popWindow = new CustomerSelectDialog(context,
                                R.style.pop_window_dialog, pack, daoSession,
                                null != SpUtils.getString(activity, "supplier_miniapp_config ")
                                        && !SpUtils.getString(activity, "supplier_miniapp_config ").isEmpty());
                        popWindow.setPopClickListener(popClickListener);
                        popWindow.show(3, false);
                        break;
                    // goodsType 3 returns the stock id as text and the lowest sku price to the
                    // caller instead of showing details.
                    case 3:
                        if (pack == null || pack.getStock() == null) {
                            break;
                        }
                        resultStockId = String.valueOf(pack.getStock().getId());
                        sellPrice = pack.getMinSkuPrice();
                        Intent intent = new Intent();
                        intent.putExtra("stock_id", resultStockId);
                        intent.putExtra("sell_price", sellPrice);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    // goodsType 4 and coupon-verify reuse one dialog, updating its goods, and show
                    // it in style 2 or 6. Confirming there goes through popClickListener's confirm
                    // branch.
                    case 4:
                        currentPack = pack;
                        goodsImageView = (ImageView) view.findViewById(R.id.goods_image_view);
                        clickedIndex = index;
                        if (null == goodsPopWindow) {
                            goodsPopWindow = new CustomerSelectDialog(context, R.style.pop_window_dialog,
                                    pack, daoSession);
                        } else {
                            goodsPopWindow.setGoods(pack);
                        }
                        goodsPopWindow.setPopClickListener(popClickListener);
                        goodsPopWindow.show(2, false);
                        break;
                    // Publish-design adds the tapped goods to the front of the selection unless a
                    // goods with the same stock id is already there. The size check lets the list
                    // grow to six entries, after which a limit toast appears instead.
                    case MODE_PUBLISH_DESIGN:
                        if (selectedPacks == null) {
                            selectedPacks = new ArrayList<>(6);
                        }
                        if (!containsPack(pack)) {
                            if (selectedPacks.size() <= 5) {
                                selectedPacks.add(0, pack);
                                goodsImageView = (ImageView) view.findViewById(R.id.goods_image_view);
                                clickedIndex = index;
                                onAddToCartClick();
                            } else {
                                ToastUtils.show(context, R.string.tip_goods_five_limit);
                            }
                        } else {
                            ToastUtils.show(context, R.string.goods_added_hint);
                        }
                        break;
                    case MODE_COUPON_VERIFY:
                        currentPack = pack;
                        goodsImageView = (ImageView) view.findViewById(R.id.goods_image_view);
                        clickedIndex = index;
                        if (null == goodsPopWindow) {
                            goodsPopWindow = new CustomerSelectDialog(context, R.style.pop_window_dialog,
                                    pack, daoSession);
                        } else {
                            goodsPopWindow.setGoods(pack);
                        }
                        goodsPopWindow.setPopClickListener(popClickListener);
                        goodsPopWindow.show(6, false);
                        break;
                    // In wechat shop mode, selectedStockId is matched with underscores on both
                    // sides, so "_12_34_" refuses stock 34 but not stock 3. Otherwise the goods
                    // opens in EasyWebViewActivity with type 2 and this screen closes.
                    case MODE_WECHAT_SHOP:
                        if (pack != null && !TextUtils.isEmpty(selectedStockId)) {
                            if (selectedStockId.contains("_" + pack.getStock().getId() + "_")) {
                                ToastUtils.show(context, R.string.is_same_goods_hint);
                                return;
                            }
                        }
                        Intent i = new Intent(context, EasyWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", pack);
                        bundle.putInt("type", 2);
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                        break;
                    // Batch-send uses a fresh dialog in style 3, whose send button stores the
                    // goods and starts the batch send.
                    case MODE_BATCH_SEND:
                        CustomerSelectDialog popWindowTemp = new CustomerSelectDialog(context,
                                R.style.pop_window_dialog, pack, daoSession);
                        popWindowTemp.setPopClickListener(popClickListener);
                        popWindowTemp.show(3, false);
                        break;
                    // Other modes open the goods detail fragment for the tapped goods.
                    default:
                        currentPack = pack;
                        openGoodsDetail();
                        break;
                }
            }
        });
        // Pull-to-refresh restarts from page 0 with the current filters, and retries the
        // category/brand request if it has not succeeded yet.
        refreshLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadGoodsPage(0);
                if (!categoryLoaded) {
                    loadCategoryAndBrands(storeId);
                }
            }
        });
        // Auto-load asks for the next page at offset pageIndex times PAGE_SIZE, so after one page
        // it requests offset 10.
        RefreshNestedLayout.OnAutoLoadListener autoLoadListener = new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                loadGoodsPage(1);
            }
        };
        refreshLayout.setOnAutoLoadListener(autoLoadListener);
        initAdapter();
        showLoading();
        loadGoodsPage(0);
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (null != salesBean && salesBean.getStoreSales() != null) {
            storeId = salesBean.getStoreSales().getStoreId();
        }
        loadCategoryAndBrands(storeId);
        // Any non-empty text shows suggestions built from that text and the loaded category
        // families. Clearing the text hides the suggestions and shows the goods list again.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchKeyword = s.toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    showKeywordSuggestions(searchKeyword);
                } else {
                    setSearchMode(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchHintListView = (ListView) findView(R.id.search_hint_list_view);
        // A suggestion tap clears every filter, including the sort. Row 0 searches by keyword
        // only. Row n filters by family n-1, sending the keyword and that family's category ids
        // joined by underscores, so ids 3 and 7 give "3_7". A family without categories leaves no
        // keyword set, so that row loads unfiltered goods.
        searchHintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (keywordsPairs != null && keywordsPairs.size() > 0) {
                    KeywordsPair keywordsPair = keywordsPairs.get(position);
                    resetFilters(0);
                    if (position == 0) {
                        fuzzyName = keywordsPair.getKeywords();
                    } else {
                        if (categoryFamilyList != null && categoryFamilyList.size() > 0 && position <= categoryFamilyList.size()) {
                            CategoryFamilyListVo categoryFamilyListVo =
                                    categoryFamilyList.get(position - 1);
                            if (categoryFamilyListVo != null) {
                                List<CategoryListVo> categoryListVoList =
                                        categoryFamilyListVo.getCategoryVoList();
                                if (categoryListVoList != null && categoryListVoList.size() > 0) {
                                    StringBuilder sb = new StringBuilder();
                                    for (CategoryListVo vo : categoryListVoList) {
                                        sb.append(vo.getId()).append("_");
                                    }
                                    fuzzyName = keywordsPair.getKeywords();
                                    // The substring drops the trailing underscore that the loop
                                    // adds after the last id.
                                    categoryIds = sb.substring(0, sb.length() - 1);
                                }
                            }
                        }
                    }
                    loadGoodsPage(0);
                }
                setSearchMode(false);
            }
        });
    }

    /**
     * True when the selection already holds a goods with the same stock id, compared as long
     * values. selectedPacks must be non-null and every pack must have a stock.
     */
    private boolean containsPack(ProductSkuListPack pack) {
        boolean isContain = false;
        for (ProductSkuListPack it : selectedPacks) {
            if (it.getStock().getId().longValue() == pack.getStock().getId().longValue()) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Builds the indeterminate loading dialog on first use, or again after a dismissal set it to
     * null, then shows it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context).title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
    }

    /**
     * Slides the bottom bar back to its resting position, except in goodsType 3 and wechat shop
     * mode where it stays hidden. Before API 14 it only makes the bar visible.
     */
    private void showCartBar() {
        if (goodsType != 3 && goodsType != MODE_WECHAT_SHOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                hidingViews.animate().
                        translationY(0).
                        setInterpolator(new DecelerateInterpolator(2)).
                        start();
            } else {
                hidingViews.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a stock request for the current pageIndex with every current filter. Type 0 marks a
     * fresh first page and type 1 an appended page; the response reads the type back to decide
     * between replacing and appending.
     */
    private void loadGoodsPage(int type) {
        int pageStart = pageIndex * PAGE_SIZE;
        requestStockList(type, orderStrIndex, orderTypeIndex, pageStart,
                PAGE_SIZE, brandId, fuzzyName, tagsIndex,
                categoryIds);
    }

    /**
     * Status 0 clears sort, brand and category. Status 1 clears brand and category but keeps the
     * sort, and status 2 clears the sort but keeps brand and category. Every status also restarts
     * paging and clears the keyword and the tag filter.
     */
    private void resetFilters(int status) {
        if (0 == status) {
            orderStrIndex = 0;
            orderTypeIndex = 0;
            brandId = 0;
            categoryIds = null;
        } else if (1 == status) {
            brandId = 0;
            categoryIds = null;
        } else if (2 == status) {
            orderStrIndex = 0;
            orderTypeIndex = 0;
        }
        pageIndex = 0;
        fuzzyName = null;
        tagsIndex = -1;
    }

    /**
     * Index 0 loads with no tag, and indexes 1 and 2 load with tagsIndex 0 and 1; brand and
     * category are cleared each time. Any other index changes nothing and requests nothing.
     */
    private void filterByTags(int index) {
        if (0 == index) {
            resetFilters(1);
            loadGoodsPage(0);
        } else if (1 == index) {
            resetFilters(1);
            tagsIndex = 0;
            loadGoodsPage(0);
        } else if (2 == index) {
            resetFilters(1);
            tagsIndex = 1;
            loadGoodsPage(0);
        }
    }

    /**
     * Builds the share grid from buildShareItems as a four-column DialogPlus with a cancel footer.
     * Tapping a cell goes to onShareItemClick, which acts on currentPack.
     */
    private void showShareDialog(ProductSkuListPack pack) {
        buildShareItems();
        final ShareItemAdapter adapter = new ShareItemAdapter(context, true, shareItems);
        View headerView = LayoutInflater.from(context)
                .inflate(R.layout.goodslist_social_share_new_header, null);
        GridHolder holder = new GridHolder(4);
        DialogPlusBuilder builder = DialogPlus.newDialog(context)
                .setHeader(headerView)
                .setContentHolder(holder)
                .setPadding(spaceSize, 0, spaceSize, spaceSize)
                .setOnItemClickListener(shareItemClickListener)
                .setAdapter(adapter)
                .setExpanded(false)
                .setCancelable(true);
        View footerView = LayoutInflater.from(context).inflate(R.layout.button_footer, null);
        builder.setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View footerView) {
                if (footerView.getId() == R.id.cancel_bt) {
                    dialog.dismiss();
                }
            }
        });
        builder.setFooter(footerView);
        shareDialog = builder.create();
        shareDialog.show();
    }

    /**
     * Rebuilds shareItems on each call, with the supplier mall config preference deciding the set.
     * For one specific configured value only the poster item is offered, or nothing in wechat
     * share mode. Otherwise it offers link, poster, moments and customer items, or only friends
     * and moments in wechat share mode.
     */
    private void buildShareItems() {
        shareItems.clear();
        if (wechatShareMode) {
            if (null == SpUtils.getString(context, "supplier_mall_config ") ||
                    !SpUtils.getString(context, "supplier_mall_config ").equals("dusto")) {
                ShareItemInfo info = new ShareItemInfo();
                info.imgResId = R.drawable.ic_wx_hy;
                info.titleResId = R.string.weixin_friends;
                shareItems.add(info);
                ShareItemInfo itemInfo = new ShareItemInfo();
                itemInfo.imgResId = R.drawable.ic_wx_pyq;
                itemInfo.titleResId = R.string.friends_circle;
                shareItems.add(itemInfo);
            }
        } else {
            if (null != SpUtils.getString(context, "supplier_mall_config ") &&
                    SpUtils.getString(context, "supplier_mall_config ").equals("dusto")) {
                ShareItemInfo info = new ShareItemInfo();
                info.imgResId = R.drawable.ic_share_poster;
                info.titleResId = R.string.shop_posters;
                shareItems.add(info);
            } else {
                ShareItemInfo info = new ShareItemInfo();
                info.imgResId = R.drawable.ic_wx_hy;
                info.titleResId = R.string.shop_link;
                shareItems.add(info);
                ShareItemInfo it1 = new ShareItemInfo();
                it1.imgResId = R.drawable.ic_share_poster;
                it1.titleResId = R.string.shop_posters;
                shareItems.add(it1);
                ShareItemInfo it2 = new ShareItemInfo();
                it2.imgResId = R.drawable.ic_wx_pyq;
                it2.titleResId = R.string.friends_circle;
                shareItems.add(it2);
                ShareItemInfo it3 = new ShareItemInfo();
                it3.imgResId = R.drawable.ic_my_kh;
                it3.titleResId = R.string.my_customer;
                shareItems.add(it3);
            }
        }
    }

    /**
     * Dispatches on the item's title resource. Link and moments share a stock info page; link uses
     * wechatName as the title and moments uses the store name. The customer item opens the select
     * dialog in style 3, and the poster item starts the QR code and poster pipeline and saves the
     * preview images. Nothing happens when no sales bean is stored.
     */
    private void onShareItemClick(DialogPlus dialog, ShareItemInfo info) {
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (null != salesBean) {
            Store store = salesBean.getStore();
            Stock stock = currentPack.getStock();
            ProductSupplier productSupplier = currentPack.getProductSupplier();
            String stockInfoUrl = String.format(
                    "https://mall.shop.example/mall/getStockInfoForCustomer.htm?stockId=%s&salesId=%s",
                    stock.getId(), salesBean.getSales().getId());
            switch (info.titleResId) {
                case R.string.friends_circle:
                case R.string.shop_link:
                    String logo = null;
                    if (currentPack.getStock() != null && !TextUtils.isEmpty(currentPack.getStock().getProductPicUrl())) {
                        String pictures = currentPack.getStock().getProductPicUrl();
                        // getProductPicUrl holds comma-separated URLs; only the first is used as
                        // the thumbnail, with the store logo as fallback.
                        logo = pictures.split(",")[0];
                    }
                    if (TextUtils.isEmpty(logo)) {
                        logo = store.getLogo();
                    }
                    if (info.titleResId == R.string.shop_link) {
                        ShareUtils.shareToWechatFriends(stockInfoUrl, AppUtils.getShareThumbUrl(logo), wechatName,
                                stock.getProductName(), shareListener);
                    } else {
                        ShareUtils.shareToWechatMoments(stockInfoUrl, AppUtils.getShareThumbUrl(logo),
                                store.getName(), stock.getProductName(), shareListener);
                    }
                    logShareEvent();
                    break;
                case R.string.my_customer:
                    CustomerSelectDialog popWindow =
                            new CustomerSelectDialog(context, R.style.pop_window_dialog, currentPack, daoSession);
                    popWindow.setPopClickListener(popClickListener);
                    popWindow.show(3, true);
                    break;
                case R.string.shop_posters:
                    showLoading();
                    shareLinkNeeded = false;
                    requestGoodsQrCode(stockInfoUrl);
                    sharePreviewImages(productSupplier);
                    logShareEvent();
                    break;
                default:
                    break;
            }
            wechatShareMode = false;
            dialog.dismiss();
        }
    }

    /**
     * Reports a share to the server with the store id as the promotion id, promotion type "0", and
     * the product id of currentPack.
     */
    private void logShareEvent() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", app.getToken());
        params.put("promotionId", String.valueOf(salesBean.getStore().getId()));
        params.put("promotionType", "0");
        params.put("productId",
                String.valueOf(currentPack.getProductSupplier().getProductId()));
        sendHttpRequest(params, UserHttpAction.ADD_SHARE_LOGGER);
    }

    /**
     * Asks the server to delete the product. The response shows a toast and, on success, removes
     * currentPack through message 8.
     */
    private void deleteGoods(String productId) {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("productIdList", productId);
        map.put("token", app.getLoginBean().getToken());
        sendHttpRequest(map, GoodsHttpAction.DELETE_STORE_STOCK);
    }

    private void clearRequestFlag() {
        requestRunning.set(false);
    }

    /**
     * Takes the order name and order type indexes, the row offset (named pageIndex here but
     * computed as page times size), the row count, brand id, keyword, tag index and category ids.
     * Optional parameters are sent only when set: supply type when non-zero, categories and
     * keyword when non-empty, tags when 0 or more, brand when positive. Modes other than 0 and
     * select-send add sourceType 0. The type goes into the request bundle so the response can tell
     * a fresh page from an appended one.
     */
    private void requestStockList(int type, int i, int j, int pageIndex, int pageSize, int id,
                                  String keywords, int tags, String categoryIds) {
        LogUtils.debug(TAG, "type : " + type + ", orderStrIndex : " + i + ", orderTypeIndex : " + j +
                ", pageIndex : " + pageIndex + ", brandId : " + id + ", fuzzyName : " + keywords +
                ", tagsIndex : " + tags + ", categoryIds : " + categoryIds);
        if (requestRunning.get()) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderName", ORDER_NAMES[i]);
        paramsMap.put("orderType", ORDER_TYPES[j]);
        paramsMap.put("index", String.valueOf(pageIndex));
        paramsMap.put("length", String.valueOf(pageSize));
        if (supplyType != 0) {
            paramsMap.put("supplyTypeList", String.valueOf(supplyType));
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            paramsMap.put("categoryIds", categoryIds);
        }
        if (!TextUtils.isEmpty(keywords)) {
            paramsMap.put("fuzzyName", keywords);
        }
        if (tags > -1) {
            paramsMap.put("tags", TAG_VALUES[tags]);
        }
        if (id > 0) {
            paramsMap.put("brandId", String.valueOf(id));
        }
        if (goodsType != MODE_SELECT_SEND && goodsType != 0) {
            paramsMap.put("sourceType", "0");
        }
        paramsMap.put("token", app.getToken());
        Bundle bundle = new Bundle();
        bundle.putInt("data", type);
        sendHttpRequest(paramsMap, GoodsHttpAction.STOCK_FOR_SALES, bundle);
    }

    /**
     * Requests the store's category families and brands, filtered by supply type when it is
     * positive. categoryLoaded is cleared first, so the category selector is given no lists while
     * the request runs.
     */
    private void loadCategoryAndBrands(int storeId) {
        categoryLoaded = false;
        Map<String, String> map = new HashMap<>();
        map.put("storeId", String.valueOf(storeId));
        map.put("token", app.getToken());
        if (supplyType > 0) {
            map.put("supplyType", String.valueOf(supplyType));
        }
        sendHttpRequest(map, GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID);
    }

    /**
     * Requests a QR code for the page path pages/detail/detail. The scene joins the stock id,
     * store id and sales id with underscores, so stock 42, store 7 and sales 9 give
     * "42_7______9_". The stock info URL is URL-encoded as mallPage. The response loads the QR
     * image and continues the poster pipeline.
     */
    private void requestGoodsQrCode(String stockInfoUrl) {
        Map<String, String> map = new HashMap<>();
        map.put("page", "pages/detail/detail");
        String scene = currentPack.getStock().getId() + "_" + String.valueOf(salesBean.getStore().getId()) +
                "______" + app.getSalesId() + "_";
        map.put("scene", scene);
        if (!TextUtils.isEmpty(stockInfoUrl)) {
            try {
                map.put("mallPage", URLEncoder.encode(stockInfoUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            map.put("mallPage", "");
        }
        map.put("token", app.getToken());
        ToastUtils.show(context, "" + app.getSalesId());
        sendHttpRequest(map, GoodsHttpAction.GET_GOODS_QR_CODE);
    }

    /**
     * Re-applies the wechat shop and goodsType 3 layout on every resume. In cashier modes it
     * recounts the cart, since screens opened from here can change it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (goodsType == MODE_WECHAT_SHOP) {
            supplyType = 1;
            titleTextView.setText(R.string.wechat_shop);
            bottomViews.setVisibility(View.GONE);
        }
        if (3 == goodsType) {
            bottomViews.setVisibility(View.GONE);
        }
        if (isCashierEnabled()) {
            updateCartTotal();
        }
    }

    /**
     * The adapter is given goodsList. This fragment changes goodsList and then notifies the
     * wrapper, which also provides the auto-load footer.
     */
    private void initAdapter() {
        goodsAdapter = new GoodsListAdapter(context, goodsList, ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption(), goodsType);
        goodsAdapter.setGoodsItemClickListener(goodsItemClickListener);
        goodsListAdapterWrapper = new WrapAdapter<>(goodsAdapter);
        refreshLayout.setAdapter(goodsListAdapterWrapper);
    }

    /**
     * Suggestion row 0 searches all goods with the typed text, and one more row per loaded
     * category family carries the family name and id. The adapter is created once and afterwards
     * only notified, because keywordsPairs is cleared and refilled in place.
     */
    private void showKeywordSuggestions(String searchKeyword) {
        keywordsPairs.clear();
        KeywordsPair keywordsPair = new KeywordsPair();
        keywordsPair.setCategoryName(getString(R.string.all_goods_menu_text));
        keywordsPair.setKeywords(searchKeyword);
        keywordsPairs.add(keywordsPair);
        if (categoryFamilyList != null && categoryFamilyList.size() > 0) {
            for (CategoryFamilyListVo categoryFamilyListVo : categoryFamilyList) {
                CategoryFamily categoryFamily = categoryFamilyListVo.getCategoryFamily();
                KeywordsPair pair = new KeywordsPair();
                pair.setCategoryName(categoryFamily.getFamilyName());
                pair.setCategoryId(categoryFamily.getId());
                pair.setKeywords(searchKeyword);
                keywordsPairs.add(pair);
            }
        }
        if (keywordsAdapter == null) {
            keywordsAdapter = new KeywordsAdapter(context, keywordsPairs);
            searchHintListView.setAdapter(keywordsAdapter);
        } else {
            keywordsAdapter.notifyDataSetChanged();
        }
        setSearchMode(true);
    }

    /**
     * Swaps between the goods list and the suggestion list; leaving search mode also hides the
     * keyboard.
     */
    private void setSearchMode(boolean searchMode) {
        if (searchMode) {
            refreshLayout.setVisibility(View.GONE);
            searchHintListView.setVisibility(View.VISIBLE);
        } else {
            hideSoftInput();
            refreshLayout.setVisibility(View.VISIBLE);
            searchHintListView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared result handler for child activities and, through onFragmentResult, for child
     * fragments. Request 1 passes the result up. Requests 12236 (detail) and REQUEST_STOCK_COUNT
     * (count, price, edit) replace the changed goods in place. REQUEST_PUBLISH_GOODS reloads from
     * scratch whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 12236) {
            if (null != data && resultCode == Activity.RESULT_OK) {
                updateGoodsFromIntent(data);
            }
        } else if (requestCode == REQUEST_STOCK_COUNT) {
            if (null != data && resultCode == Activity.RESULT_OK) {
                updateGoodsFromIntent(data);
            }
        } else if (requestCode == REQUEST_PUBLISH_GOODS) {
            resetFilters(0);
            loadGoodsPage(0);
        } else if (requestCode == 1025) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("data")) {
                    resetFilters(1);
                    selectedCategory = (SelectCategoryInfo) data.getSerializableExtra("data");
                    titleTextView.setText(selectedCategory.name);
                    goodsTypeTextView.setText(selectedCategory.name);
                    switch (selectedCategory.categoryPosition) {
                        case 0:
                            filterByTags(selectedCategory.id);
                            break;
                        case 1:
                            brandId = selectedCategory.id;
                            break;
                        case 2:
                            categoryIds = String.valueOf(selectedCategory.id);
                            break;
                        default:
                            break;
                    }
                    if (selectedCategory.categoryPosition != 0) {
                        loadGoodsPage(0);
                    }
                }
            }
        } else if (requestCode == REQUEST_ORDER_TYPE) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("status")) {
                    int status = data.getIntExtra("status", 0);
                    int position = data.getIntExtra("position", 0);
                    if (status != supplyType || sortPosition != position) {
                        resetFilters(2);
                        supplyType = status;
                        sortPosition = position;
                        orderTypeIndex = (sortPosition % 2 == 0) ? 0 : 1;
                        switch (sortPosition) {
                            case 0:
                            case 1:
                                orderStrIndex = 0;
                                break;
                            case 2:
                            case 3:
                                orderStrIndex = 1;
                                break;
                            case 4:
                            case 5:
                                orderStrIndex = 3;
                                break;
                            default:
                                break;
                        }
                        showLoading();
                        loadGoodsPage(0);
                        int resId = R.string.owner_shop;
                        if (supplyType == SUPPLY_TYPE_ALL) {
                            resId = R.string.all_sources;
                        } else if (supplyType == SUPPLY_TYPE_WECHAT) {
                            resId = R.string.wechat_shop;
                        } else if (supplyType == SUPPLY_TYPE_FULL_DISCOUNT) {
                            resId = R.string.full_discount_shop;
                        } else if (supplyType == SUPPLY_TYPE_LIMIT_DISCOUNT) {
                            resId = R.string.limit_discounts_shop;
                        }
                        titleTextView.setText(resId);
                        loadCategoryAndBrands(storeId);
                    }
                }
            }
        } else if (requestCode == 3) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("data")) {
                    ProductSkuListPack pack = (ProductSkuListPack) data.getSerializableExtra("data");
                    if (pack != null) {
                        if (goodsType == MODE_BATCH_SEND || goodsType == MODE_SELECT_SEND) {
                            CustomerSelectDialog popWindow = new CustomerSelectDialog(context,
                                    R.style.pop_window_dialog, pack, daoSession);
                            popWindow.setPopClickListener(popClickListener);
                            popWindow.show(3, false);
                        } else {
                            if (goodsType == MODE_COUPON_VERIFY) {
                                if (selectedPacks == null) {
                                    selectedPacks = new ArrayList<>(6);
                                }
                                addToSelectedList(pack);
                            }
                            updateCartTotal();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the first listed goods whose stock has the same product id as the returned goods,
     * then redraws. A returned goods that is not in the list is dropped. The returned pack and
     * each listed pack must have a stock.
     */
    private void updateGoodsFromIntent(Intent data) {
        if (data.hasExtra("data")) {
            ProductSkuListPack pack = (ProductSkuListPack) data.getSerializableExtra("data");
            if (null == pack || null == goodsList) {
                return;
            }
            Stock countStock = pack.getStock();
            for (ListIterator<ProductSkuListPack> iterator = goodsList.listIterator();
                 iterator.hasNext(); ) {
                ProductSkuListPack next = iterator.next();
                if (next != null &&
                        countStock.getProductId().equals(next.getStock().getProductId())) {
                    iterator.set(pack);
                    goodsListAdapterWrapper.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view retries only after a first-page failure; a tap on an empty but loaded
            // list does nothing.
            case R.id.listview_empty_views:
            case R.id.goods_empty_container:
                if (loadFailed) {
                    showLoading();
                    pageIndex = 0;
                    loadGoodsPage(0);
                }
                break;
            case R.id.back_image_view:
                // With the search bar open, back hides the keyboard and starts the hosting
                // activity's own intent again before leaving this screen.
                if (searchEditText.getVisibility() == View.VISIBLE) {
                    hideSoftInput();
                    startActivity(activity.getIntent());
                    onBackPressed();
                } else {
                    onBackPressed();
                }
                break;
            // In selection modes the cart button finishes with the selection as the result;
            // otherwise it opens the fitting room screen.
            case R.id.shopping_cart_rl:
                if (goodsType == MODE_COUPON_VERIFY || goodsType == MODE_PUBLISH_DESIGN || goodsType == 4) {
                    onBackPressed();
                } else {
                    startActivity(new Intent(context, FittingRoomActivity.class));
                }
                break;
            // The scanner gets the mode its result should serve. Coupon-verify stays
            // coupon-verify, goodsType 4 becomes publish-design, batch-send and select-send become
            // batch-send, and anything else becomes select-send. The result comes back as request
            // 3.
            case R.id.search_goods_by_shape:
                Intent intent = new Intent(context, ZxingCaptureActivity.class);
                int type = MODE_SELECT_SEND;
                if (goodsType == MODE_COUPON_VERIFY) {
                    type = MODE_COUPON_VERIFY;
                } else if (goodsType == 4) {
                    type = MODE_PUBLISH_DESIGN;
                } else if (goodsType == MODE_BATCH_SEND
                        || goodsType == MODE_SELECT_SEND) {
                    type = MODE_BATCH_SEND;
                }
                intent.putExtra("type", type);
                startActivityForResult(intent, 3);
                break;
            // Reuses the hosting activity's intent with the insert action; the result reloads the
            // whole list.
            case R.id.publish_goods_text_view:
                Intent intentEdit = activity.getIntent();
                intentEdit.setAction("android.intent.eke.action.INSERT_GOODS");
                startFragmentForResult(intentEdit, REQUEST_PUBLISH_GOODS, new GoodsEditOrAddFragment());
                break;
            // The first tap opens the search bar. The next tap searches the trimmed text with
            // every filter cleared, or closes the bar when the text is empty.
            case R.id.search_image_view:
            case R.id.search_goods_ll:
                if (searchEditText.getVisibility() == View.GONE) {
                    showSearchBar();
                } else {
                    String keywords = searchEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(keywords)) {
                        resetFilters(0);
                        fuzzyName = keywords;
                        loadGoodsPage(0);
                        setSearchMode(false);
                    } else {
                        hideSearchBar();
                    }
                }
                break;
            // The selector receives the current choice and supply type. The brand and category
            // lists are attached only once they have loaded.
            case R.id.goods_list_type_tv:
            case R.id.menu_image_view:
                GoodsListCategorySelectFragment categorySelectFragment =
                        new GoodsListCategorySelectFragment();
                Intent itCategory = activity.getIntent();
                itCategory.putExtra("data", selectedCategory);
                itCategory.putExtra("supplyType", supplyType);
                if (categoryLoaded) {
                    itCategory.putParcelableArrayListExtra(BrandListVo.class.getSimpleName(),
                            (ArrayList) brandList);
                    itCategory.putExtra(CategoryFamilyListVo.class.getSimpleName(),
                            (Serializable) categoryFamilyList);
                }
                startFragmentForResult(itCategory, 1025, categorySelectFragment);
                break;
            // The sort selector receives the supply type, sort position and mode, and answers as
            // REQUEST_ORDER_TYPE.
            case R.id.sift_image_view:
                GoodsOrderTypeFragment orderTypeFragment = new GoodsOrderTypeFragment();
                Intent itOrderType = activity.getIntent();
                itOrderType.putExtra("status", supplyType);
                itOrderType.putExtra("position", sortPosition);
                itOrderType.putExtra("data_type", goodsType);
                startFragmentForResult(itOrderType, REQUEST_ORDER_TYPE, orderTypeFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the answers to this fragment's four request kinds once the base class declines the
     * event, and always reports the event as handled.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (GoodsHttpAction.STOCK_FOR_SALES.equals(event.actionEnum)) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // A failure counts as a load failure only when no page has been loaded, so a failed
            // later page keeps the list and its normal hint.
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                loadFailed = (pageIndex == 0);
                clearRequestFlag();
                handler.sendEmptyMessage(6);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                clearRequestFlag();
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                clearRequestFlag();
                if (event.obj != null) {
                    String result = (String) event.obj;
                    Bundle bundle = event.getData();
                    // type is the value requestStockList put in the request bundle: 0 resets
                    // pageIndex to 1, and anything else adds one. arg2 carries the new pageIndex,
                    // so updateGoodsList clears the list exactly when pageIndex is 1.
                    int type = bundle.getInt("data");
                    JSONObject root = JSONObject.parseObject(result);
                    if (null != root) {
                        Message message = handler.obtainMessage(5);
                        if (root.containsKey("all")) {
                            message.arg1 = root.getBoolean("all") ? 1 : 0;
                        }
                        if (root.containsKey("stockList")) {
                            List<ProductSkuListPack> list =
                                    JSONArray.parseArray(
                                            root.getString("stockList"),
                                            ProductSkuListPack.class);
                            wechatName = root.getString("wechatName");
                            if (type == 0) {
                                pageIndex = 1;
                                message.obj = list;
                            } else {
                                pageIndex++;
                                message.obj = list;
                            }
                            message.arg2 = pageIndex;
                        }
                        handler.sendMessage(message);
                    }
                }
            }
        } else if (GoodsHttpAction.DELETE_STORE_STOCK.equals(event.actionEnum)) {
            // Closes the loading dialog, then shows a network error on failure, or the success
            // toast plus the list removal on success.
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                Toast.makeText(context, R.string.tip_network_error, Toast.LENGTH_LONG).show();
            } else if (event.eventType != EventStatusEnum.NOT_ZERO.ordinal()
                    && event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                Toast.makeText(context, R.string.del_goods_success, Toast.LENGTH_LONG).show();
                handler.sendEmptyMessage(8);
            }
        } else if (GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID.equals(
                event.actionEnum)) {
            // Each list is replaced only when the response holds a non-empty one, so an empty
            // answer keeps the previous lists. categoryLoaded is set once any non-empty response
            // is parsed.
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (event.obj != null) {
                    String result = (String) event.obj;
                    JSONObject root = JSONObject.parseObject(result);
                    if (null == root || root.isEmpty()) {
                        return true;
                    }
                    if (root.containsKey("brandList")) {
                        String str = root.getString("brandList");
                        List<BrandListVo> list =
                                JSONArray.parseArray(str, BrandListVo.class);
                        if (list != null && !list.isEmpty()) {
                            brandList.clear();
                            brandList.addAll(list);
                        }
                    }
                    if (root.containsKey("categoryFamilyList")) {
                        String str = root.getString("categoryFamilyList");
                        List<CategoryFamilyListVo> listVoList =
                                JSONArray.parseArray(str, CategoryFamilyListVo.class);
                        if (listVoList != null && listVoList.size() > 0) {
                            categoryFamilyList.clear();
                            categoryFamilyList.addAll(listVoList);
                        }
                    }
                    categoryLoaded = true;
                }
            }
        } else if (GoodsHttpAction.GET_GOODS_QR_CODE.equals(event.actionEnum)) {
            // The returned image URL, or the store logo when it is empty, gets a fixed suffix and
            // is loaded into productBitmap; a response without a url key stops the pipeline.
            // Failures close the loading dialog and go to AppUtils.handleHttpError.
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (event.obj != null) {
                    String result = (String) event.obj;
                    JSONObject root = JSONObject.parseObject(result);
                    if (root != null && !root.isEmpty()) {
                        if (root.containsKey("url")) {
                            if (!TextUtils.isEmpty(root.getString("url"))) {
                                loadProductBitmap(root.getString("url") + "?imageView2/1/w/150/h/150");
                            } else {
                                loadProductBitmap(salesBean.getStore().getLogo() + "?imageView2/1/w/150/h/150");
                            }
                        }
                    }
                }
            } else {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.handleHttpError(context, event);
            }
        }
        return true;
    }

    /**
     * Reads the mode and the preselected stock ids. Coupon-verify and publish-design also start
     * with the selection passed as "data", and wechat shop forces supply type 1. Permissions are
     * reloaded on each call, and the share dialog padding is read from resources.
     */
    @SuppressWarnings("unchecked")
    protected void readIntentArguments() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("type")) {
                    goodsType = intent.getExtras().getInt("type");
                }
                if (extras.containsKey("selected_stock_id")) {
                    selectedStockId = intent.getExtras().getString("selected_stock_id");
                }
            }
            if ((MODE_COUPON_VERIFY == goodsType || MODE_PUBLISH_DESIGN == goodsType)
                    && intent.hasExtra("data")) {
                if (selectedPacks == null) {
                    selectedPacks = new ArrayList<>(6);
                }
                List<ProductSkuListPack> packList =
                        (List<ProductSkuListPack>) intent.getSerializableExtra("data");
                if (packList != null) {
                    selectedPacks.addAll(packList);
                }
            }
        }
        if (goodsType == MODE_WECHAT_SHOP) {
            supplyType = 1;
        }
        permissions.clear();
        PermissionHelper.loadPermissions(context, permissions);
        spaceSize = context.getResources().getDimensionPixelSize(R.dimen.medium_large_space_size);
    }

    /**
     * Modes with a cart bar: 0, 4, coupon-verify and publish-design.
     */
    private boolean isCashierEnabled() {
        return goodsType == 0 ||
                goodsType == 4 ||
                goodsType == MODE_COUPON_VERIFY || goodsType == MODE_PUBLISH_DESIGN;
    }

    /**
     * Shows the search field and keyboard, hides the title, bottom bar and sift button, and
     * removes the head view from the list header container.
     */
    protected void showSearchBar() {
        searchEditText.setVisibility(View.VISIBLE);
        showSoftInput(searchEditText);
        titleTextView.setVisibility(View.GONE);
        bottomViews.setVisibility(View.GONE);
        searchImageView.setVisibility(View.VISIBLE);
        siftImageView.setVisibility(View.GONE);
        headerContainer.removeAllViews();
    }

    /**
     * Reverses showSearchBar; the bottom bar comes back except in wechat shop mode.
     */
    protected void hideSearchBar() {
        hideSoftInput();
        searchEditText.setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);
        searchImageView.setVisibility(View.GONE);
        siftImageView.setVisibility(View.VISIBLE);
        headerContainer.addView(headView);
        if (goodsType == MODE_WECHAT_SHOP) {
            bottomViews.setVisibility(View.GONE);
        } else {
            bottomViews.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The publish button needs the add-product permission, and is hidden in coupon-verify,
     * select-send and batch-send modes regardless.
     */
    @Override
    protected void initData() {
        if (permissions.contains("add_store_product")) {
            publishView.setVisibility(View.VISIBLE);
        } else {
            publishView.setVisibility(View.GONE);
        }
        if (goodsType == MODE_COUPON_VERIFY || goodsType == MODE_SELECT_SEND
                || goodsType == MODE_BATCH_SEND) {
            publishView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the loading dialog when the screen stops and sets it to null, so the next showLoading
     * builds a fresh one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Recomputes the badge count and total for the cart bar, per mode. Modes 0 and 4 read local
     * fitting room rows for this sales person and store, counting shopping quantities and pricing
     * only rows whose status is true. Rows of 2 at 100 (status true) and 1 at 50 (status false)
     * give a count of 3 and a total of 200. Coupon-verify multiplies each first sku price by the
     * selected count. Publish-design counts entries minus one, floored at 0, and sums the lowest
     * sku prices of entries whose stock id is not -1. A zero count hides the bar.
     */
    private void updateCartTotal() {
        int count = 0;
        double totalPrice = 0.0d;
        if (goodsType == 0 || goodsType == 4) {
            List<FittingRoomDetail> fittingRoomDetails = daoSession.queryBuilder(
                    FittingRoomDetail.class).where(FittingRoomDetailDao.Properties.SalesId.eq(Long.valueOf(AppUtils.getSalesId(context))),
                    FittingRoomDetailDao.Properties.StoreId.eq(Long.valueOf(AppUtils.getStoreId(context)))).list();
            if (fittingRoomDetails != null) {
                count = fittingRoomDetails.size();
            }
            // The size check only tells whether any row exists; count is then recomputed as the
            // sum of the shopping counts.
            if (count != 0) {
                count = 0;
                totalPrice = 0;
                for (FittingRoomDetail fittingRoomDetail : fittingRoomDetails) {
                    count += null != fittingRoomDetail.getShoppingCount() ?
                            fittingRoomDetail.getShoppingCount() : 0;
                    if (fittingRoomDetail.getStatus()) {
                        double price = fittingRoomDetail.getMarketPrice();
                        totalPrice += price * fittingRoomDetail.getShoppingCount();
                    }
                }
            }
        } else if (goodsType == MODE_COUPON_VERIFY) {
            if (selectedPacks != null) {
                for (ProductSkuListPack pack : selectedPacks) {
                    totalPrice += (double) (pack.getStockSkuVoList().get(0).getStockSku().getSkuPrice()
                            * pack.getSelectCount());
                    count += pack.getSelectCount();
                }
            }
        } else if (goodsType == MODE_PUBLISH_DESIGN) {
            if (selectedPacks != null) {
                count = selectedPacks.size() - 1;
                if (count < 0) {
                    count = 0;
                }
                for (ProductSkuListPack pack : selectedPacks) {
                    if (pack != null && pack.getStock() != null
                            && pack.getStock().getId() != -1) {
                        totalPrice += pack.getMinSkuPrice();
                    }
                }
            }
        }
        if (count == 0) {
            shoppingCartLayout.setVisibility(View.GONE);
        } else {
            // Without the cashier permission the bar stays hidden even with a count. The badge is
            // created once and restyled on every call.
            if (permissions.contains("new_qiakr_cashier")) {
                shoppingCartLayout.setVisibility(View.VISIBLE);
            } else {
                shoppingCartLayout.setVisibility(View.GONE);
            }
            String totalText = String.format(getString(R.string.total_money),
                    AppUtils.formatPrice(totalPrice));
            shoppingCartTotalView.setText(totalText);
            if (null == shoppingCartBadge) {
                shoppingCartBadge = new BadgeView(context, shoppingCartNumImageView);
            }
            Resources resources = context.getResources();
            shoppingCartBadge.setBadgeBackgroundColor(resources.getColor(R.color.dominant_color));
            shoppingCartBadge.setTextColor(resources.getColor(R.color.white));
            shoppingCartBadge.setBadgePosition(2);
            shoppingCartBadge.setText(String.valueOf(count));
            shoppingCartBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            shoppingCartBadge.show();
        }
    }

    /**
     * Merges by the first sku id. If the selection already holds that sku, its count grows by the
     * new count (2 plus 1 gives 3) and the new pack is dropped; otherwise the pack is appended.
     * The new pack must have at least one sku.
     */
    private void addToSelectedList(ProductSkuListPack pack) {
        long skuId = pack.getStockSkuVoList().get(0).getStockSku().getSkuId();
        boolean exists = false;
        for (ProductSkuListPack it : selectedPacks) {
            if (it.getStockSkuVoList() != null && !it.getStockSkuVoList().isEmpty()) {
                if (it.getStockSkuVoList().get(0).getStockSku().getSkuId().longValue() == skuId) {
                    int newCount = pack.getSelectCount() + it.getSelectCount();
                    it.setSelectCount(newCount);
                    exists = true;
                    break;
                }
            }
        }
        if (!exists) {
            selectedPacks.add(pack);
        }
    }

    /**
     * The first add reveals the bottom bar in case scrolling hid it; every add then animates the
     * item image toward the cart icon.
     */
    private void onAddToCartClick() {
        if (!cartAnimated) {
            cartAnimated = true;
            showCartBar();
        }
        flyGoodsToCart();
    }

    /**
     * Selection modes set a result before closing: goodsType 4 gives an empty OK result, while
     * coupon-verify and publish-design return the selection as "data", only when it is non-empty.
     * Every mode then pops back stack entries up to and including this fragment's name (flag 1 is
     * the inclusive flag) and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (goodsType == MODE_COUPON_VERIFY || goodsType == MODE_PUBLISH_DESIGN || goodsType == 4) {
            if (goodsType == 4) {
                setResult(Activity.RESULT_OK, new Intent());
            } else if (selectedPacks != null && !selectedPacks.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) selectedPacks);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
            }
            getActivity().getSupportFragmentManager().popBackStackImmediate(
                    GoodsListViewFragment.class.getSimpleName(), 1);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStackImmediate(
                    GoodsListViewFragment.class.getSimpleName(), 1);
            getActivity().finish();
        }
    }

    /**
     * Runs a one-second animation from the clicked item's image to the cart icon; when it ends,
     * the cart total is recomputed and clickedIndex is cleared. Nothing runs when clickedIndex is
     * -1 or past the end of the list.
     */
    private void flyGoodsToCart() {
        if (null != context && clickedIndex >= 0) {
            FlyToCartAnimator animator = new FlyToCartAnimator(activity, goodsImageView,
                    shoppingCartNumImageView);
            if (goodsList != null && clickedIndex < goodsList.size()) {
                ProductSkuListPack pack = goodsList.get(clickedIndex);
                FlyToCartAnimator.AnimationListener listener = new FlyToCartAnimator.AnimationListener() {
                    @Override
                    public void onAnimationStart(Object endObj) {
                    }

                    @Override
                    public void onAnimationEnd(Object endObj) {
                        updateCartTotal();
                        clickedIndex = -1;
                    }
                };
                animator.setAnimationListener(listener, pack);
                animator.start(1000L);
            }
        }
    }

    /**
     * Shows the row actions that the permissions allow. Each branch acts on currentPack, which the
     * more button set before this popup opened.
     */
    private void showMorePopup(final ProductSkuListPack pack) {
        GoodsMorePopup morePopup = new GoodsMorePopup(context, R.style.pop_window_dialog, pack,
                permissions);
        morePopup.show(true);
        morePopup.setListener(new GoodsMorePopup.GoodsMorePopupListener() {
            @Override
            public void onViewClick(View view) {
                switch (view.getId()) {
                    case R.id.goods_content_rl:
                        openGoodsDetail();
                        break;
                    case R.id.share_tv:
                        wechatShareMode = false;
                        showShareDialog(pack);
                        break;
                    case R.id.add_into_casher_tv:
                        CustomerSelectDialog popWindowTemp = new CustomerSelectDialog(context,
                                R.style.pop_window_dialog, pack, daoSession);
                        popWindowTemp.show(2, true);
                        popWindowTemp.setPopClickListener(popClickListener);
                        break;
                    // Stock count and price editing open the same fragment with different titles.
                    // With the matching modify permission the screen is started for a result, so
                    // the edited goods replaces the listed one; without it, no result comes back.
                    case R.id.view_store_count_tv:
                        Intent intentCount = new Intent(context, GoodsActivity.class);
                        Bundle bundleCount = new Bundle();
                        bundleCount.putSerializable("data", currentPack);
                        bundleCount.putString("title",
                                getString(R.string.view_stock_count));
                        intentCount.putExtras(bundleCount);
                        intentCount.putExtra("name",
                                StockCountFragment.class.getSimpleName());
                        if (permissions.contains("modify_product_storecount")) {
                            startActivityForResult(intentCount, REQUEST_STOCK_COUNT);
                        } else {
                            startActivity(intentCount);
                        }
                        break;
                    case R.id.view_edit_price_tv:
                        Intent priceIntent = new Intent(context, GoodsActivity.class);
                        Bundle priceBundle = new Bundle();
                        priceBundle.putString("title",
                                getString(R.string.edit_stock_price));
                        priceBundle.putSerializable("data", currentPack);
                        priceIntent.putExtras(priceBundle);
                        priceIntent.putExtra("name",
                                StockCountFragment.class.getSimpleName());
                        if (permissions.contains("modify_product_price")) {
                            startActivityForResult(priceIntent, REQUEST_STOCK_COUNT);
                        } else {
                            startActivity(priceIntent);
                        }
                        break;
                    // Editing reuses the hosting activity's intent with the edit action and the
                    // same request code as count editing, so the returned goods updates its row in
                    // place.
                    case R.id.edit_tv:
                        Intent intentEdit = activity.getIntent();
                        GoodsEditOrAddFragment editOrAddFragment = new GoodsEditOrAddFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", currentPack);
                        intentEdit.putExtras(bundle);
                        intentEdit.setAction("android.intent.eke.action.EDIT_GOODS");
                        startFragmentForResult(intentEdit, REQUEST_STOCK_COUNT, editOrAddFragment);
                        break;
                    // The positive button cancels and the negative button deletes.
                    case R.id.delete_tv:
                        new MaterialDialog.Builder(context).backgroundColor(-1).content(R.string.del_good_hint)
                                .positiveColorRes(R.color.grey_text)
                                .positiveText(R.string.cancel)
                                .negativeColorRes(R.color.dominant_color)
                                .negativeText(R.string.delete)
                                .cancelable(false)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog materialDialog) {
                                        materialDialog.dismiss();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog materialDialog) {
                                        materialDialog.dismiss();
                                        Stock stock = currentPack.getStock();
                                        if (null != stock) {
                                            deleteGoods(String.valueOf(stock.getProductId()));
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
        });
    }

    /**
     * Opens the detail fragment for currentPack; its result (12236) replaces the row when it
     * carries a changed goods.
     */
    private void openGoodsDetail() {
        Intent intent = activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putLong("stockId", currentPack.getStock().getId());
        bundle.putString("search_product", String.valueOf(currentPack.getStock().getId()));
        intent.putExtras(bundle);
        startFragmentForResult(intent, 12236, new GoodsDetailFragment());
    }

    /**
     * Sends child fragment results through the same handler as activity results.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses the reused select dialog, stops poster building, and drops pending handler
     * messages so no queued UI work runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (goodsPopWindow != null) {
            goodsPopWindow.dismiss();
            goodsPopWindow = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends the stored goods to the group described by the intent's group_batch_message extra;
     * nothing is sent when the intent lacks that extra. Failure and error show the server text and
     * a retry dialog. Success opens the group-sent screen and closes this one.
     */
    private void sendBatchMessage() {
        Intent intent = activity.getIntent();
        if (batchGoodsBean == null) {
            ToastUtils.show(context, "");
        } else if (intent.hasExtra("group_batch_message")) {
            if (loadingDialog == null) {
                loadingDialog = new MaterialDialog.Builder(context).title(R.string.waiting_hint)
                        .content(R.string.app_loading)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .build();
            }
            loadingDialog.show();
            BatchMsgInfo batchMessage = (BatchMsgInfo) intent.getSerializableExtra("group_batch_message");
            Map<String, Object> map = ImageMessageUtil.buildGoodsMessage(app, context, batchGoodsBean);
            BatchMessageSender.send(context, app.getToken(), batchMessage, map,
                    new BatchMessageSender.BatchSendCallback() {
                @Override
                public void onResponse(HttpResponseEventMessage event) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (event.eventType == EventStatusEnum.FAIL.ordinal() ||
                            event.eventType == EventStatusEnum.ERROR.ordinal()) {
                        String s = (String) event.obj;
                        s = TextUtils.isEmpty(s) ? "" : s;
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                        showBatchFailedDialog();
                    } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        String result = (String) event.obj;
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        showBatchFailedDialog();
                    } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        Intent in = new Intent(context, SaleClientsActivity.class);
                        in.putExtra("name",
                                GroupSentSuccessFragment.class.getSimpleName());
                        startActivity(in);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Retry resends the same batchGoodsBean; cancel closes the screen.
     */
    private void showBatchFailedDialog() {
        RetryDialog retryDialog = new RetryDialog(context,
                R.style.pop_window_dialog);
        retryDialog.setListener(new RetryDialog.RetryDialogListener() {
            @Override
            public void onRetry() {
                sendBatchMessage();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        retryDialog.show();
    }

    /**
     * Runs only after the storage and camera permission check (request code 101) passes and the
     * supplier has preview data. The preview string, with spaces removed, is split on commas. Each
     * URL is then downloaded, saved and inserted into the gallery by its own task.
     */
    private void sharePreviewImages(ProductSupplier productSupplier) {
        boolean permission = PermissionUtils.checkPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 101);
        if (permission && productSupplier.getPreviewJson() != null) {
            String previewUrl = productSupplier.getPreviewJson().replace(" ", "");
            List<String> urls = Arrays.asList(previewUrl.split(","));
            previewUrls = new ArrayList<>();
            previewUrls.addAll(urls);
            for (String url : previewUrls) {
                new PreviewImageTask(url).execute();
            }
        }
    }

    /**
     * Registers the saved file with the media store as a JPEG taken now, so it appears in the
     * gallery.
     */
    public void insertImageToGallery(String path) {
        if (null != context) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
                    System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Saves the downloaded product picture under a timestamp name and posts its path. A successful
     * save continues the poster pipeline with WITH_CARD, and a failed one ends it with the failure
     * toast. The path is rebuilt from the directory, the name and ".jpg".
     */
    private void loadImageForSave(String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String name = String.valueOf(System.currentTimeMillis());
                BitmapWidthHeigh widthHeigh = BitmapSaver.saveBitmap(
                        loadedImage, AppConstants.SHARE_PICTURES_DIR, name);
                String bitmapPath = AppConstants.SHARE_PICTURES_DIR + name + ".jpg";
                Message message = handler.obtainMessage();
                message.obj = bitmapPath;
                if (widthHeigh != null) {
                    message.what = HANDER_MSG_TYPE_SHARE_BITMAP_WITH_CARD;
                } else {
                    message.what = HANDER_MSG_TYPE_SHARE_BITMAP_FAILED;
                }
                message.sendToTarget();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Makes sure the sales avatar is cached before the product picture loads. With no avatar, or
     * with a file already at the share image path, it goes straight on. Otherwise it downloads the
     * avatar, saves it under the sales id, and goes on, also after a failed download.
     */
    private void loadSalesAvatar() {
        final String avatar = salesBean.getSales().getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            loadShareImage();
        } else {
            File file = new File(getShareImagePath());
            if (file.exists()) {
                loadShareImage();
            } else {
                ImageLoader.getInstance().loadImage(avatar, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        BitmapSaver.saveBitmap(loadedImage, AppConstants.SHARE_PICTURES_DIR,
                                salesIdText);
                        loadShareImage();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadShareImage();
                        super.onLoadingFailed(imageUri, view, failReason);
                    }
                });
            }
        }
    }

    /**
     * Loads the first product picture, or the store logo when the stock has no pictures, each with
     * a fixed suffix, and saves it for the poster.
     */
    private void loadShareImage() {
        if (!TextUtils.isEmpty(currentPack.getStock().getProductPicUrl())) {
            loadImageForSave(currentPack.getStock().getProductPicUrl().split(",")[0] + "?imageView2/1/w/325/h/325");
        } else {
            loadImageForSave(salesBean.getStore().getLogo() + "?imageView2/1/w/325/h/325");
        }
    }

    /**
     * Keeps the loaded QR image for the poster builder and continues with the avatar step; only a
     * completed load continues the pipeline.
     */
    private void loadProductBitmap(String path) {
        ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                productBitmap = loadedImage;
                loadSalesAvatar();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Builds the poster on the single executor thread from the saved product picture path,
     * productBitmap, the sales bean and the share image path, then decodes it into shareBitmap.
     * From Android N on, the file is also added to the media store. Select-send posts the poster
     * path after 300 ms to return it to the caller; other modes post SAVE_BITMAP to show the share
     * prompt.
     */
    private void saveShareImage(final String avatarPath) {
        final SalesBean sales = AppUtils.getSalesBean(context);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ProductPosterBuilder shareImageBuilder = new ProductPosterBuilder(context, avatarPath,
                        currentPack, productBitmap, sales, getShareImagePath());
                String savedPath = shareImageBuilder.saveShareImage(true);
                if (!TextUtils.isEmpty(savedPath)) {
                    shareBitmap = BitmapFactory.decodeFile(savedPath);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(new File(savedPath));
                    } else {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, new File(savedPath).getAbsolutePath());
                        app.getApplication().getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                }
                if (goodsType == MODE_SELECT_SEND) {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Message message = handler.obtainMessage();
                    message.what = HANDER_MSG_SELECT_SHARE_PIC;
                    message.obj = savedPath;
                    handler.sendMessageDelayed(message, 300L);
                } else {
                    Message message = handler.obtainMessage();
                    message.what = HANDD_MSG_TYPE_SAVE_BITMAP;
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Path shared by the cached avatar and the built poster: SHARE_PICTURES_DIR, the sales id and
     * ".jpg", so sales 9 gives SHARE_PICTURES_DIR plus "9.jpg".
     */
    private String getShareImagePath() {
        return AppConstants.SHARE_PICTURES_DIR + salesIdText + ".jpg";
    }

    /**
     * Closes the loading dialog and asks whether to share the poster; sharing also passes the
     * product name to AppUtils.copyText.
     */
    private void showSaveImageDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        final ShareHintDialog shareHintDialog = new ShareHintDialog(context,
                R.style.pop_window_dialog, 0);
        shareHintDialog.setListener(new ShareHintDialog.OnShareClickListener() {
            @Override
            public void onShare() {
                saveShareBitmap();
                AppUtils.copyText(context, currentPack.getStock().getProductName());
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
     * Shows the loading dialog and shares the poster bitmap through the share callback.
     */
    private void saveShareBitmap() {
        showLoading();
        ShareUtils.shareImage(shareBitmap, shareListener);
    }

    /**
     * Downloads one preview image and saves it under a timestamp name. It then posts WITHOUT_CARD
     * so the handler adds the image to the gallery, or FAILED when the save returned nothing.
     */
    private class PreviewImageTask extends AsyncTask<Void, Void, Object> {
        private String imageUrl;

        public PreviewImageTask(String url) {
            imageUrl = url;
        }

        @Override
        protected Object doInBackground(Void... params) {
            ImageLoader.getInstance().loadImage(imageUrl,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            String name = String.valueOf(System.currentTimeMillis());
                            BitmapWidthHeigh widthHeigh = BitmapSaver.saveBitmap(
                                    loadedImage, AppConstants.SHARE_PICTURES_DIR, name);
                            String bitmapPath = AppConstants.SHARE_PICTURES_DIR + name + ".jpg";
                            Message message = handler.obtainMessage();
                            message.obj = bitmapPath;
                            if (widthHeigh != null) {
                                message.what = HANDER_MSG_TYPE_SHARE_BITMAP_WITHOUT_CARD;
                            } else {
                                message.what = HANDER_MSG_TYPE_SHARE_BITMAP_FAILED;
                            }
                            message.sendToTarget();
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
            return null;
        }
    }

    /**
     * Runs posted work on the fragment through a weak reference, so queued messages do not keep a
     * destroyed fragment alive. Messages that arrive after the fragment is collected are ignored.
     */
    private static class GoodsHandler extends Handler {
        private WeakReference<GoodsListViewFragment> fragmentRef;

        public GoodsHandler(GoodsListViewFragment fragment) {
            fragmentRef = new WeakReference<GoodsListViewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case HANDER_MSG_TYPE_SHARE_BITMAP_WITHOUT_CARD:
                    String bitmapPath = (String) msg.obj;
                    if (!TextUtils.isEmpty(bitmapPath)) {
                        fragmentRef.get().insertImageToGallery(bitmapPath);
                    }
                    break;
                case HANDER_MSG_TYPE_SHARE_BITMAP_WITH_CARD:
                    String imagePath = (String) msg.obj;
                    if (!TextUtils.isEmpty(imagePath)) {
                        fragmentRef.get().saveShareImage(imagePath);
                    }
                    break;
                case HANDER_MSG_TYPE_SHARE_BITMAP_FAILED:
                    // Ends the poster or preview pipeline: closes the loading dialog and shows a
                    // fixed toast.
                    if (fragmentRef.get().loadingDialog != null) {
                        fragmentRef.get().loadingDialog.dismiss();
                        fragmentRef.get().loadingDialog = null;
                    }
                    ToastUtils.show(fragmentRef.get().context, "图片保存失败");
                    break;
                case HANDD_MSG_TYPE_SAVE_BITMAP:
                    fragmentRef.get().showSaveImageDialog();
                    break;
                // goods page loaded
                case 5:
                    fragmentRef.get().updateGoodsList(msg);
                    break;
                // goods page request failed
                case 6:
                    fragmentRef.get().updateEmptyView();
                    break;
                case 7:
                    fragmentRef.get().onNoMoreRecord();
                    break;
                // goods deleted on the server
                case 8:
                    fragmentRef.get().removeSelectedGoods();
                    break;
                // Returns the poster as a one-item image list under "listdata" and closes the
                // activity; posted only in select-send mode.
                case HANDER_MSG_SELECT_SHARE_PIC: {
                    List<ImageItem> items = new ArrayList<>();
                    ImageItem item = new ImageItem((String) msg.obj);
                    items.add(item);
                    Intent i = new Intent();
                    i.putExtra("listdata", (Serializable) items);
                    fragmentRef.get().setResult(Activity.RESULT_OK, i);
                    fragmentRef.get().activity.finish();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
