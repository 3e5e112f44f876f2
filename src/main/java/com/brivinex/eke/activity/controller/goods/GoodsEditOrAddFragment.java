/*
 * Drives a form for adding a new goods item or editing an existing one, with the mode chosen from
 * the host activity's intent action. In edit mode, initData asks for the stock's category. That
 * response asks for the category's default norms, and the norms response posts MSG_LOAD_NORMS to
 * ResultHandler, which runs fillStockData to fill the fields, the spec rows and the images. Picked
 * images upload in AsyncTasks whose callbacks record remote URLs in uploadedUrls and signal the
 * handler to refresh the grid. Submitting validates the form and the spec rows, then sends a
 * create, an update or a picture-only update, whose replies come back through
 * onReceiveHttpResponseEvent. normInfoList, specSkuList, imageItems, uploadedUrls and the two norm
 * positions are shared by all of these steps.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.GoodsImageAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.ImageUploader;
import com.brivinex.eke.activity.common.utils.SdcardUtils;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.Category;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.model.vo.ProductNormalInfo;
import com.brivinex.eke.activity.model.vo.ProductSku;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.SpecificationSku;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StockSku;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.RawGoodsSpecificationEditorView;
import com.qiakr.lib.manager.app.ManagerApplicationLike;
import com.qiakr.lib.manager.common.listener.UploadListener;
import com.qiakr.lib.manager.common.utils.FilePathUtils;
import com.qiakr.lib.manager.common.utils.LogUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品编辑或添加页面
 */
public class GoodsEditOrAddFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike>
        implements RawGoodsSpecificationEditorView.Callback {
    /**
     * Lowest accepted price: submitGoods and checkSpecifications reject any parsed price below
     * 0.01, so an input of "0" or a parse failure that falls back to 0 is refused.
     */
    private static final float MIN_PRICE = 0.01f;
    /**
     * Upload states kept in ImageItem.status. The same ints are also sent as message codes to
     * ResultHandler, where 0, 1 and 2 all just refresh the image grid.
     */
    private static final int STATUS_PENDING = 0;
    private static final int STATUS_UPLOADING = 1;
    private static final int STATUS_FAILED = 2;
    private static final int STATUS_UPLOADED = 3;
    private static final int MSG_UPLOAD_FAILED = 5;
    /**
     * Posted in edit mode once the norms reply has been handled; ResultHandler answers it by
     * calling fillStockData.
     */
    private static final int MSG_LOAD_NORMS = 6;

    private static final String TAG = GoodsEditOrAddFragment.class.getSimpleName();

    /**
     * Kept from initViews so that spec rows can be inflated later, from onClick and fillStockData.
     */
    private LayoutInflater layoutInflater;
    /**
     * 是否是插入模式
     */
    private boolean isInsertMode;

    /**
     * The EditText of the spec row that last asked for a scan; onActivityResult writes the scanned
     * text into it for request code 3.
     */
    private EditText scanTargetEt;
    private Resources resources;
    private ResultHandler resultHandler;
    private FilePathUtils uploadHelper;

    //////////////////////////////////////////////////////////////////////
    //////////////////////////////// 商品属性 ////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    /**
     * 商品属性
     */
    private ProductSkuListPack stockPack;
    /**
     * Set from the GET_CATEGORY_BY_ID reply and cleared to null by fillStockData after its name
     * and id are copied. The empty-container click tests it for null to decide between
     * re-requesting the category and re-requesting the norms.
     */
    private Category category;
    private View emptyContainer;
    private View contentView;
    /**
     * Row waiting for the delete confirmation; it is replaced on every onDeleteClick, so the
     * dialog removes the most recently tapped row.
     */
    private RawGoodsSpecificationEditorView pendingSpecView;
    /**
     * One SpecificationSku per spec row. The row view is handed the same object, so edits made in
     * a row are visible here, and submitGoods serializes this list.
     */
    private List<SpecificationSku> specSkuList = new ArrayList<>();
    private TextView stockTv;
    private EditText stockEt;
    private TextView nowPriceTv;
    private EditText nowPriceEt;
    private EditText nameEt;
    private TextView categoryTv;
    private EditText originalPriceEt;
    /**
     * Norms of the current category. The same list instance is passed to every spec row, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<ProductNormalInfo> normInfoList;
    /**
     * Backing list of GoodsImageAdapter, holding existing and newly picked images; the chooser is
     * asked for at most 5 minus the current count.
     */
    private List<ImageItem> imageItems;
    private LinearLayout specContainer;
    private TextView addSpecButton;
    private GridView pictureGrid;
    private GoodsImageAdapter imageAdapter;
    private ImageView addImageView;
    private HorizontalScrollView imageScrollView;
    private MaterialDialog deleteDialog;
    private MaterialDialog loadingDialog;

    /**
     * Written by checkSpecifications. It is false when a sku price is below MIN_PRICE and true
     * when a name field is missing, and submitGoods uses it to pick which toast to show.
     */
    private boolean priceValid;
    /**
     * Indexes into normInfoList for the first and second norm. They start at 0 and 1 and are
     * changed by onNormsSelected and by fillStockData's id lookup.
     */
    private int norms1Position;
    private int norms2Position;
    /**
     * Pixel size of one grid cell and the gap between cells, read from dimens in initViews and
     * used by updatePictureGrid to size the grid.
     */
    private int imageItemSize;
    private int imageItemSpace;
    /**
     * Maps an image's local url to its uploaded URL. Existing images map to themselves, and only
     * images found here with STATUS_UPLOADED are submitted.
     */
    private ConcurrentHashMap<String, String> uploadedUrls;

    /**
     * Gates the add-spec button; it becomes true once norms for the current category are in
     * normInfoList, from the network or from normsCache.
     */
    private volatile boolean normsLoaded;
    /**
     * Norm lists keyed by category id, filled only from norms replies whose event Bundle carries
     * the id under "data", and read before a new norms request is made.
     */
    private SparseArray<List<ProductNormalInfo>> normsCache;

    /**
     * Sets the starting values: empty lists sized for 5 images and 8 norms, norm positions 0 and
     * 1, nothing loaded.
     */
    public GoodsEditOrAddFragment() {
        specSkuList = new ArrayList<>();
        imageItems = new ArrayList<>(5);
        priceValid = false;
        norms1Position = 0;
        norms2Position = 1;
        imageItemSize = 0;
        imageItemSpace = 0;
        uploadedUrls = new ConcurrentHashMap<>(5);
        normInfoList = new ArrayList<>(8);
        normsLoaded = false;
        normsCache = new SparseArray<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Mode and stockPack are decided before super.onCreate runs. An action that matches
        // neither string leaves isInsertMode false and stockPack null.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        if ("android.intent.eke.action.EDIT_GOODS".equals(action)) {
            isInsertMode = false;
            // An edit action without a "data" extra leaves stockPack null. initViews then takes
            // the editable branch, initData skips the category request, and the submit button does
            // nothing.
            if (intent.hasExtra("data")) {
                stockPack = (ProductSkuListPack) intent.getSerializableExtra("data");
            }
        } else if ("android.intent.eke.action.INSERT_GOODS".equals(action)) {
            isInsertMode = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater) {
        // Tapping the empty container retries loading (see onClick).
        emptyContainer = findView(R.id.goods_empty_container);
        emptyContainer.setOnClickListener(this);
        contentView = findView(R.id.content_sv);
        specContainer = (LinearLayout) findView(R.id.content_ll);
        this.layoutInflater = layoutInflater;
        addSpecButton = (TextView) findView(R.id.add_specification_bt);
        addSpecButton.setOnClickListener(this);
        pictureGrid = (GridView) findView(R.id.goods_picture_gv);
        addImageView = (ImageView) findView(R.id.add_image_view);
        addImageView.setOnClickListener(this);
        // The adapter is given the same imageItems list, so list changes only need
        // notifyDataSetChanged.
        imageAdapter = new GoodsImageAdapter(context, imageItems);
        imageAdapter.setOnRetryListener(new GoodsImageAdapter.OnRetryListener() {
            @Override
            public void onRetry(ImageItem imageItem) {
                // Retry from an item in the adapter starts a fresh upload for that item and
                // redraws the grid at once.
                new UploadTask(imageItem).execute();
                imageAdapter.notifyDataSetChanged();
            }
        });
        pictureGrid.setAdapter(imageAdapter);
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An uploaded image opens the pager at its position; a failed one is marked
                // uploading and uploaded again; pending or uploading items ignore the tap.
                ImageItem imageItem = imageItems.get(position);
                if (STATUS_UPLOADED == imageItem.status) {
                    // Collects every item's url, not just uploaded ones, so the pager index
                    // matches the grid position.
                    ArrayList<String> urls = new ArrayList<>(5);
                    for (ImageItem item : imageItems) {
                        urls.add(item.url);
                    }
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    intent.putExtra("requestCode", 1027);
                    // The pager returns the indexes of the images to keep, handled under request
                    // code 1027 in onActivityResult.
                    startActivityForResult(intent, 1027);
                } else if (STATUS_FAILED == imageItem.status) {
                    imageItem.status = STATUS_UPLOADING;
                    new UploadTask(imageItem).execute();
                    if (null != imageAdapter) {
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        //商品编辑进入独立提交商品图片
        boolean isPictureType = (!isInsertMode && stockPack != null && stockPack.getProductSupplier()
                .getSupplyType() != 2) ? true : false;
        if (isPictureType) {
            ((ViewStub) findView(R.id.read_goods_views)).inflate();
            findView(R.id.goods_only_read_container).setVisibility(View.GONE);
            categoryTv = (TextView) findView(R.id.read_goods_type_tv);
        } else {
            ((ViewStub) findView(R.id.raw_goods_head_views)).inflate();
            nowPriceTv = (TextView) findView(R.id.goods_now_price_tv);
            nowPriceEt = (EditText) findView(R.id.add_goods_now_price_et);
            stockTv = (TextView) findView(R.id.goods_stock_tv);
            stockEt = (EditText) findView(R.id.add_goods_stock_et);
            nameEt = (EditText) findView(R.id.add_goods_name_et);
            categoryTv = (TextView) findView(R.id.add_goods_type_tv);
            categoryTv.setOnClickListener(this);
            originalPriceEt = (EditText) findView(R.id.add_goods_original_price_et);
            TextView priceTv = (TextView) findView(R.id.goods_original_price_tv);
            // When the stored current_login_zhiyun_manager value is 1, the price label becomes
            // "原价", the hint marks it optional and the add-spec button is hidden.
            int zhiyunManager = SpUtils.getInt(context, "current_login_zhiyun_manager");
            if (zhiyunManager == 1) {
                priceTv.setText("原价");
                originalPriceEt.setHint("请输入商品原价（选填）");
                addSpecButton.setVisibility(View.GONE);
            }
        }
        imageScrollView = (HorizontalScrollView) findView(R.id.image_viewer_scoll_view);
        resources = getResources();
        // Cell size and spacing are read once here; updatePictureGrid depends on them being set.
        imageItemSpace = resources.getDimensionPixelSize(R.dimen.image_grid_view_item_horizontal_space);
        imageItemSize = resources.getDimensionPixelSize(R.dimen.image_grid_view_item_size);
        // Created on the thread running initViews, so upload callbacks that post to it get their
        // grid refresh run on that thread's looper.
        resultHandler = new ResultHandler(this);
        // 尝试恢复分类缓存
        restoreCategoryCache();
    }

    @Override
    protected void initData() {
        // The confirm image on the right acts as the submit button through onClick.
        int titleRes = isInsertMode ? R.string.add_goods : R.string.edit_goods;
        titleTextView.setText(getResources().getString(titleRes));
        backImageView.setImageResource(R.drawable.ic_close);
        rightImageView.setImageResource(R.drawable.ic_sure);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        // In edit mode the submit button stays hidden until fillStockData shows it. The category
        // request starts the chain category → norms → fillStockData, and the tag gives submitGoods
        // a category id.
        if (!isInsertMode && stockPack != null) {
            Stock stock = stockPack.getStock();
            if (null != stock) {
                rightImageView.setVisibility(View.GONE);
                requestCategory(stock.getCategoryId());
                categoryTv.setTag(stock.getCategoryId());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage events) {
        // The base class gets the event first; if it reports the event handled, nothing here runs.
        if (super.onReceiveHttpResponseEvent(events)) {
            return true;
        }
        // Create reply: the loading dialog is closed on every outcome. A failure shows a network
        // toast, a non-zero code shows errmsg from the body, and success asks whether to add
        // another item.
        if (GoodsHttpAction.CREATE_STORE_STOCK.equals(events.actionEnum)) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (events.eventType == EventStatusEnum.FAIL.ordinal()) {
                Toast.makeText(context, R.string.tip_network_error, Toast.LENGTH_SHORT).show();
            } else if (events.eventType == EventStatusEnum.NOT_ZERO.ordinal()) { // Code!=0
                JSONObject object = JSONObject.parseObject((String) events.obj);
                if (object != null && object.containsKey("errmsg")) {
                    String error = object.getString("errmsg");
                    ToastUtils.show(context.getApplicationContext(), error);//自动消失
                }
            } else if (events.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // 添加商品继续或退出
                new MaterialDialog.Builder(context).backgroundColor(Color.WHITE).content(R.string.conitune_add_hint)
                        .positiveColorRes(R.color.dominant_color).positiveText(R.string.add_goods_again)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.quit).cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // 添加商品继续，清理界面
                        resetForm();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // 退出界面
                        setResult(Activity.RESULT_OK, null);
                        // Calls the base onBackPressed directly, skipping this class's confirm
                        // dialog, after setting RESULT_OK.
                        GoodsEditOrAddFragment.super.onBackPressed();
                    }
                }).build().show();
            }
        } else if (GoodsHttpAction.GET_DEFAULT_NORMS_BY_CATEGORYID.equals(events.actionEnum)) {
            // Both failure kinds call showContent, which in edit mode shows the empty container so
            // the user can tap to retry.
            if (events.eventType == EventStatusEnum.FAIL.ordinal()) {
                showContent();
                ToastUtils.show(context.getApplicationContext(), R.string.tip_network_error);//自动消失
            } else if (events.eventType == EventStatusEnum.NOT_ZERO.ordinal()) { // Code!=0
                showContent();
                String errorString = (String) events.obj;
                ToastUtils.show(context.getApplicationContext(), errorString);//自动消失
            } else if (events.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String json = (String) events.obj;
                // Cleared before parsing, so a reply without productNormsList leaves no norms from
                // an earlier category.
                normInfoList.clear();
                JSONObject object = JSONObject.parseObject(json);

                if (object != null && !object.isEmpty() && object.containsKey("productNormsList")) {
                    List<ProductNormalInfo> retrievedInfoList = JSONArray
                            .parseArray(object.getString("productNormsList"),
                                    ProductNormalInfo.class);
                    normInfoList.clear();
                    normInfoList.addAll(retrievedInfoList);
                    Bundle data = events.getData();
                    // The list is cached only when the event's Bundle carries the category id
                    // under "data"; otherwise the next selection of that category requests it
                    // again.
                    if (data != null && data.containsKey("data")) {
                        int categoryId = data.getInt("data");
                        normsCache.put(categoryId, retrievedInfoList);
                    }
                    // Set before refreshing the rows so that the add-spec button works as soon as
                    // the rows show the new norms.
                    normsLoaded = true;
                    refreshSpecViews();
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // 填充商品属性
                    if (!isInsertMode && null != category) {
                        // Only in edit mode after a category reply: the message makes the handler
                        // run fillStockData after this event handler returns, when normInfoList is
                        // already filled.
                        resultHandler.obtainMessage(MSG_LOAD_NORMS).sendToTarget();
                    }
                    int zhiyunManager = SpUtils
                            .getInt(context, "current_login_zhiyun_manager");
                    if (zhiyunManager != 1) {
                        addSpecButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    addSpecButton.setVisibility(View.GONE);
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (!isInsertMode && null != category) {
                        resultHandler.obtainMessage(MSG_LOAD_NORMS).sendToTarget();
                    }
                }
            }
        } else if (GoodsHttpAction.GET_CATEGORY_BY_ID.equals(events.actionEnum)) {
            if (events.eventType == EventStatusEnum.FAIL.ordinal()) {
                showContent();
                ToastUtils.show(context.getApplicationContext(), R.string.tip_network_error);//自动消失
            } else if (events.eventType == EventStatusEnum.NOT_ZERO.ordinal()) { // Code!=0
                showContent();
                String errorString = (String) events.obj;
                ToastUtils.show(context.getApplicationContext(), errorString);//自动消失
            } else if (events.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // The category from this reply is stored and its norms requested, continuing the
                // load chain started in initData.
                if (null != events.obj) {
                    JSONObject object = JSONObject.parseObject((String) events.obj);
                    if (object != null && object.containsKey("category")) {
                        category = JSONObject.parseObject(object.getString("category"), Category.class);
                        if (null != category) {
                            requestDefaultNorms(category.getId());
                        }
                    }
                }
            }
        } else if (GoodsHttpAction.UPDATE_STORE_STOCK.equals(events.actionEnum)
                || GoodsHttpAction.UPDATE_SUPPLIER_STOCK_PIC.equals(events.actionEnum)) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (events.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtils.show(context.getApplicationContext(), R.string.tip_network_error);
            } else if (events.eventType == EventStatusEnum.NOT_ZERO.ordinal()) { // Code!=0
                JSONObject object = JSONObject.parseObject((String) events.obj);
                if (object != null && object.containsKey("errmsg")) {
                    String error = object.getString("errmsg");
                    //自动消失
                    ToastUtils.show(context.getApplicationContext(), error);
                }
            } else if (events.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String json = (String) events.obj;
                ToastUtils.show(context.getApplicationContext(), R.string.conitune_edit_goods_hint);
                // With an empty success body the page stays open and only the toast is shown.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject object = JSONObject.parseObject(json);
                    if (object != null && object.containsKey("storeStock")) {
                        stockPack = JSONObject.parseObject(object.getString("storeStock"),
                                ProductSkuListPack.class);
                        if (null != stockPack) {
                            Intent intent = new Intent();
                            intent.putExtra("data", stockPack);
                            setResult(Activity.RESULT_OK, intent);
                        }
                    }
                    // Base onBackPressed, so leaving after a successful update skips the quit
                    // confirmation.
                    super.onBackPressed();
                }
            }
        }
        // Any event reaching this point is reported as handled, even one whose action matched none
        // of the branches.
        return true;
    }

    /**
     * 根据品类ID获得品类
     */
    private void requestCategory(int id) {
        // One loading dialog is reused; it is dismissed by a later reply handler, by showContent
        // or by onStop, which also sets it back to null.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context).content(R.string.app_loading)
                    .progress(true, 0).progressIndeterminateStyle(false).build();
        }
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(id));
        params.put("token", app.getToken());
        Bundle bundle = new Bundle();
        bundle.putInt("data", id);
        sendHttpRequest(params, GoodsHttpAction.GET_CATEGORY_BY_ID);
    }

    /**
     * 填充库存商品数据
     */
    private void fillStockData() {
        // Needs stockPack and category to be non-null; category is read for its name below. A pack
        // without a sku list keeps the empty or loading state and the submit button stays hidden.
        if (null == stockPack.getStockSkuVoList()) {
            return;
        }
        // Swaps from the empty or reload container to the form and shows submit, which initData
        // had hidden.
        emptyContainer.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        rightImageView.setVisibility(View.VISIBLE); // 提交按钮

        ProductSupplier productSupplier = stockPack.getProductSupplier();
        //供应类型为2时可新添规格，否则不能修改规格
        if (productSupplier.getSupplyType() == 2) {
            int zhiyunManager = SpUtils.getInt(context, "current_login_zhiyun_manager");
            if (zhiyunManager != 1) {
                addSpecButton.setVisibility(View.VISIBLE);
            }
        } else {
            addSpecButton.setVisibility(View.GONE);
        }

        //填充规格
        if (productSupplier.getSupplyType() == 2) {
            // Finds the saved norm ids in normInfoList. For example, id "7" found at index 3 sets
            // norms1Position to 3; an id that is not found leaves the earlier position.
            if (!TextUtils.isEmpty(productSupplier.getNorms1Id())) {
                int normId = Integer.parseInt(productSupplier.getNorms1Id());
                for (int i = 0, size = normInfoList.size(); i < size; i++) {
                    ProductNormalInfo js = normInfoList.get(i);
                    if (js.getId() == normId) {
                        norms1Position = i;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(productSupplier.getNorms2Id())) {
                int normId = Integer.parseInt(productSupplier.getNorms2Id());
                for (int i = 0, size = normInfoList.size(); i < size; i++) {
                    ProductNormalInfo js = normInfoList.get(i);
                    if (js.getId() == normId) {
                        norms2Position = i;
                        break;
                    }
                }
            }
        }
        List<StockSkuVo> stockSkuVoList = stockPack.getStockSkuVoList();
        // Each stored sku becomes a SpecificationSku; a missing product part leaves color, size
        // and code unset, and a missing stock part leaves count and price unset.
        for (StockSkuVo stockSkuVo : stockSkuVoList) {
            SpecificationSku skuEntity = new SpecificationSku();
            ProductSku productSku = stockSkuVo.getProductSku();
            StockSku stockSku = stockSkuVo.getStockSku();
            if (null != productSku) {
                skuEntity.setColor(productSku.getColor());
                skuEntity.setSize(productSku.getSize());
                skuEntity.setStoreShapeCode(productSku.getStoreShapeCode());
            }
            if (null != stockSku) {
                skuEntity.setSkuCount(stockSku.getSkuCount());
                skuEntity.setSkuPrice(stockSku.getSkuPrice());
            }
            specSkuList.add(skuEntity);
            //添加规格选择
            if (productSupplier.getSupplyType() == 2) {
                RawGoodsSpecificationEditorView specificationEditorView = (RawGoodsSpecificationEditorView) layoutInflater
                        .inflate(R.layout.goods_specification_item, specContainer, false);
                specificationEditorView.setProductNormalInfoList(normInfoList);
                specificationEditorView.setSpecificationSku(skuEntity);
                specificationEditorView.setCallback(this);
                specificationEditorView.setSize1(norms1Position);
                specificationEditorView.setSize2(norms2Position);
                specificationEditorView.refreshViews();
                // Inserting at specSkuList.size() puts the nth row at index n, so rows start at
                // index 1. checkSpecifications and submitGoods read the first row from index 1.
                specContainer.addView(specificationEditorView, specSkuList.size());
            }
        }
        //可编辑时加载提交数据，启用品类
        if (productSupplier.getSupplyType() == 2) {
            categoryTv.setText(category.getName());
            categoryTv.setTag(category.getId());
            // Cleared after use, so a later tap on the empty container re-requests the category
            // instead of only the norms.
            category = null;
            Stock stock = stockPack.getStock();
            if (null != stock) {
                nameEt.setText(stock.getProductName());
                originalPriceEt.setText(Float.toString(stock.getTagPrice()));
            }
            //有规格时隐藏原有价格库存
            if (specSkuList != null && specSkuList.size() > 0) {
                setPriceFieldsVisible(false);
            }
            // Only a stock without skus fills the single price and stock fields from the stock
            // itself.
            if (stockSkuVoList.size() == 0) {
                //没有多规格时设置原有数据
                if (null != stock) {
                    nowPriceEt.setText(Float.toString(stock.getMarketPrice()));
                    stockEt.setText(Long.toString(stock.getCount()));
                }
            }
        } else {
            //只读显示信息，不能编辑
            categoryTv.setText(category.getName());
            categoryTv.setTag(category.getId());
            category = null;
            Stock stock = stockPack.getStock();
            if (null != stock) {
                TextView nameTv = (TextView) findView(R.id.read_goods_name_tv);
                nameTv.setText(stock.getProductName());
                TextView originPriceTv = (TextView) findView(R.id.read_goods_original_price_tv);
                TextView name = (TextView) findView(R.id.read_goods_original_price_title_tv);
                // 原价/吊牌价
                int zhiyunManager = SpUtils
                        .getInt(context, "current_login_zhiyun_manager");
                // Label text follows the same stored flag as the editable form: "原价" when it is 1,
                // "吊牌价" otherwise.
                if (zhiyunManager == 1) {
                    name.setText("原价");
                } else {
                    name.setText("吊牌价");
                }
                originPriceTv.setText(Float.toString(stock.getTagPrice()));
            }
            if (stockSkuVoList.size() == 0) {
                //没有多规格时设置原有数据
                if (null != stock) {
                    ((TextView) findView(R.id.read_goods_now_price_tv))
                            .setText(Float.toString(stock.getMarketPrice()));
                    ((TextView) findView(R.id.read_goods_stock_tv)).setText(Long.toString(stock.getCount()));
                }
            } else {
                ((TextView) findView(R.id.read_goods_now_price_title_tv)).setVisibility(View.GONE);
                ((TextView) findView(R.id.read_goods_now_price_tv)).setVisibility(View.GONE);
                ((TextView) findView(R.id.read_goods_stock_title_tv)).setVisibility(View.GONE);
                ((TextView) findView(R.id.read_goods_stock_tv)).setVisibility(View.GONE);
            }
        }

        // 填充图片
        if (!TextUtils.isEmpty(stockPack.getProductSupplier().getPreviewJson())) {
            // previewJson holds comma-separated URLs. Each becomes an uploaded item mapped to
            // itself, so submitting sends it back unchanged.
            String urlList[] = stockPack.getProductSupplier().getPreviewJson().split(",");
            List<String> picUrls = new ArrayList<String>(Arrays.asList(urlList));
            for (String str : picUrls) {
                ImageItem item = new ImageItem();
                item.url = str;
                item.status = STATUS_UPLOADED;
                imageItems.add(item);
                uploadedUrls.put(str, str);
            }
            // Grid size is updated once, after all existing images are added.
            updatePictureGrid(imageItems.size());
        }
    }

    /**
     * 返回事件处理
     */
    @Override
    public void onBackPressed() {
        // Asks before leaving. Confirming calls the base onBackPressed only while the fragment
        // still has an activity; cancelling keeps the page.
        int msg = isInsertMode ? R.string.quit_add_goods_hint : R.string.quit_edit_goods_hint;

        new MaterialDialog.Builder(context).backgroundColor(Color.WHITE).content(msg).positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm).negativeColorRes(R.color.grey_text)
                .negativeText(R.string.cancel).cancelable(false).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                if (null != activity) {
                    GoodsEditOrAddFragment.super.onBackPressed();
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {

            }
        }).build().show();
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<GoodsEditOrAddFragment> fragmentRef;

        public ResultHandler(GoodsEditOrAddFragment fragment) {
            fragmentRef = new WeakReference<GoodsEditOrAddFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                // Codes 0, 1 and 2 only redraw the grid, 6 fills the stock data, and any other
                // code is ignored.
                switch (msg.what) {
                    case STATUS_PENDING:
                        fragmentRef.get().refreshGrid(msg, msg.what);
                        break;
                    case STATUS_UPLOADING:
                        fragmentRef.get().refreshGrid(msg, msg.what);
                        break;
                    case STATUS_FAILED:
                        fragmentRef.get().refreshGrid(msg, msg.what);
                        break;
                    case MSG_LOAD_NORMS:
                        fragmentRef.get().fillStockData();
                        break;
                }
            }
        }
    }

    /**
     * Ignores both arguments; the image status was already changed by the upload callback, so a
     * redraw is enough.
     */
    private void refreshGrid(Message msg, int what) {
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 添加规格
            case R.id.add_specification_bt:
                // Rows can be added only after norms are loaded. The new sku joins specSkuList and
                // the row in one step, and the single price and stock fields are hidden.
                if (normsLoaded) {
                    SpecificationSku skuEntity = new SpecificationSku();
                    specSkuList.add(skuEntity);
                    RawGoodsSpecificationEditorView specificationEditorView =
                            (RawGoodsSpecificationEditorView)
                                    layoutInflater.inflate(R.layout.goods_specification_item,
                                            specContainer, false);
                    specificationEditorView.setProductNormalInfoList(normInfoList);
                    specificationEditorView.setSpecificationSku(skuEntity);
                    specificationEditorView.setCallback(this);
                    specificationEditorView.refreshViews();
                    specContainer.addView(specificationEditorView, specSkuList.size());
                    setPriceFieldsVisible(false);
                } else {
                    ToastUtils.show(context, R.string.goods_specifition_empty_hint);
                }
                break;

            // 重新加载
            case R.id.goods_empty_container:
                // Retry: without a category the whole chain starts again from the stock's category
                // id; with one, only the norms are requested again, under the loading dialog.
                if (null == category) {
                    if (null != stockPack) {
                        Stock stock = stockPack.getStock();
                        if (null != stock) {
                            requestCategory(stock.getCategoryId());
                        }
                    }
                } else {
                    if (loadingDialog == null) {
                        loadingDialog = new MaterialDialog.Builder(context).content(R.string.app_loading)
                                .progress(true, 0).progressIndeterminateStyle(false).build();
                    }
                    loadingDialog.show();
                    requestDefaultNorms(category.getId());
                }
                break;
            case R.id.back_image_view:
                onBackPressed();
                break;

            // 提交
            case R.id.right_image_view:
                // Insert mode and supply type 2 submit the full form; other edits submit only
                // pictures. A null stockPack in edit mode does nothing.
                if (isInsertMode) {
                    submitGoods();
                } else if (null != stockPack) {
                    if (stockPack.getProductSupplier().getSupplyType() == 2) {
                        // 提交库存商品
                        submitGoods();
                    } else {
                        publishPictures();
                    }
                }
                break;

            // 添加图片
            case R.id.add_image_view:
                Intent intent = new Intent(activity, ImageChooserActivity.class);
                // Remaining image slots out of 5; for example, with 3 images the chooser may
                // return 2. The result arrives under request code 1025.
                intent.putExtra("type", 5 - imageItems.size());
                intent.putExtra("multi_choice", true);
                startActivityForResult(intent, 1025);
                break;

            case R.id.add_goods_type_tv:
                // Show Select Category Page
                startFragmentForResult(activity.getIntent(), 1032, new StoreCategoryListFragment());
                break;

        }
    }

    /**
     * 发布图片
     */
    private void publishPictures() {
        // Picture-only update for an existing stock; its reply is handled with UPDATE_STORE_STOCK.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context).content(R.string.app_loading)
                    .progress(true, 0).progressIndeterminateStyle(false).build();
        }
        loadingDialog.show();

        StringBuilder urlJoiner = new StringBuilder(128);
        // Joins uploaded URLs in grid order with commas; for example, uploaded images a and b give
        // "a,b" once the trailing comma is removed, and "a" becomes the main picture.
        for (ImageItem item : imageItems) {
            if (STATUS_UPLOADED == item.status && uploadedUrls.containsKey(item.url)) {
                String uploadedUrl = uploadedUrls.get(item.url);
                urlJoiner.append(uploadedUrl).append(",");
            }
        }
        if (!TextUtils.isEmpty(urlJoiner.toString())) {
            urlJoiner.deleteCharAt(urlJoiner.length() - 1);
            String mainImg = urlJoiner.toString().split(",")[0];
            Map<String, String> params = new HashMap<>();
            params.put("stockId", Long.toString(stockPack.getStock().getId()));
            params.put("productPicUrl", mainImg);
            params.put("previewJson", urlJoiner.toString());
            params.put("token", app.getLoginBean().getToken());

            sendHttpRequest(params, GoodsHttpAction.UPDATE_SUPPLIER_STOCK_PIC);
        } else {
            // With no uploaded image, nothing is sent; the dialog is closed and a hint is shown.
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // 没有上传成功的图片
            ToastUtils.show(context, R.string.add_goods_empty_hint);
        }

    }

    /**
     * 提交数据
     */
    private void submitGoods() {
        // Name and category id are required. Without a tag, categoryId is null and the form is
        // rejected.
        String name = nameEt.getText().toString().trim();
        String originPrice = originalPriceEt.getText().toString();
        String nowPrice = nowPriceEt.getText().toString();
        String storeCount = stockEt.getText().toString();
        String categoryId = categoryTv.getTag() != null ? categoryTv.getTag().toString() : null;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(categoryId)) {
            ToastUtils.show(context, R.string.non_input_full_hint);
            return;
        } else {
            // The original price is required unless the stored flag is 1; in that case a blank
            // value is filled from the current price, both in the request and on screen.
            int zhiyunManager = SpUtils.getInt(context, "current_login_zhiyun_manager");
            if (zhiyunManager != 1) {
                if (TextUtils.isEmpty(originPrice)) {
                    ToastUtils.show(context, R.string.non_input_full_hint);
                    return;
                }
            } else {
                if (TextUtils.isEmpty(originPrice)) {
                    originPrice = nowPrice;
                    originalPriceEt.setText(originPrice);
                }
            }
        }

        // A price that cannot be parsed shows a toast but continues with 0. For example, "abc"
        // gives origin 0, which the MIN_PRICE checks below then reject.
        float origin = 0;
        try {
            origin = Float.valueOf(originPrice);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "mNowPriceEt get non Float");
            ToastUtils.show(context, R.string.non_price_hint);
        }

        StringBuilder specJson = new StringBuilder();
        if (specSkuList.size() > 0) {
            int childCount = specContainer.getChildCount();
            // Every child except the last one is asked for its state before the sku list is
            // validated.
            for (int i = 0; i < childCount - 1; i++) {
                View rootView = specContainer.getChildAt(i);
                if (rootView instanceof RawGoodsSpecificationEditorView) {
                    RawGoodsSpecificationEditorView specView = (RawGoodsSpecificationEditorView)
                            rootView;
                    specView.getState();
                }
            }
            // With spec rows, the list must pass checkSpecifications and the original price must
            // be at least MIN_PRICE before the whole list is serialized.
            if (checkSpecifications()) {
                if (origin < MIN_PRICE) {
                    // 原价低于最低价格
                    ToastUtils.show(context, R.string.add_goods_price_empty_hint);
                    return;
                }
                specJson.append(JSON.toJSONString(specSkuList));
            } else {
                // priceValid tells the two failures apart: false means some sku price is below the
                // minimum, and true means a color or size is missing.
                if (!priceValid) {
                    ToastUtils.show(context, R.string.add_goods_price_empty_hint);
                    return;
                } else {
                    ToastUtils.show(context, R.string.non_input_full_hint);
                    return;
                }
            }
        } else {
            // Without spec rows, one sku is built from the single fields; a blank current price
            // stops submission.
            if (TextUtils.isEmpty(nowPrice)) {
                ToastUtils.show(context, R.string.non_input_full_hint);
                return;
            }
            SpecificationSku skuEntity = new SpecificationSku();
            try {
                skuEntity.setSkuPrice(Float.valueOf(nowPrice));
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, "mNowPriceEt get non Float");
                skuEntity.setSkuPrice(0);
                ToastUtils.show(context, R.string.non_price_hint);
            }
            // A price of "abc" becomes 0 here and is rejected together with any original price
            // below 0.01.
            if (skuEntity.getSkuPrice() < MIN_PRICE || origin < MIN_PRICE) {
                ToastUtils.show(context, R.string.add_goods_price_empty_hint);
                return;
            }
            // A blank count becomes 0 silently. A non-integer such as "2.5" also becomes 0, with a
            // toast, and submission continues.
            if (!TextUtils.isEmpty(storeCount)) {
                try {
                    skuEntity.setSkuCount(Integer.parseInt(storeCount));
                } catch (NumberFormatException e) {
                    LogUtils.e(TAG, "mStockEt get non Float");
                    skuEntity.setSkuCount(0);
                    if (!TextUtils.isEmpty(storeCount)) {
                        ToastUtils.show(context, R.string.non_int_hint);
                    }
                }
            } else {
                skuEntity.setSkuCount(0);
            }
            skuEntity.setColor("默认");
            skuEntity.setSize("默认");
            // Wrapped in brackets so stockSkuListJson is a JSON array in both paths, here with one
            // element.
            specJson.append("[").append(JSON.toJSONString(skuEntity)).append("]");
        }

        StringBuilder urlJoiner = new StringBuilder(128);
        for (ImageItem item : imageItems) {
            if (STATUS_UPLOADED == item.status && uploadedUrls.containsKey(item.url)) {
                urlJoiner.append(uploadedUrls.get(item.url)).append(",");
            }
        }
        // A goods item needs at least one uploaded image; otherwise only a hint is shown and no
        // request is sent.
        if (!TextUtils.isEmpty(urlJoiner.toString())) {
            urlJoiner.deleteCharAt(urlJoiner.length() - 1);
            if (loadingDialog == null) {
                loadingDialog = new MaterialDialog.Builder(context).content(R.string.app_loading)
                        .progress(true, 0).progressIndeterminateStyle(false).build();
            }
            loadingDialog.show();

            // The norm type is taken from the first spec row at index 1; with no row there it
            // stays 0.
            View rootView = specContainer.getChildAt(1);
            RawGoodsSpecificationEditorView specView = null;
            if (rootView instanceof RawGoodsSpecificationEditorView) {
                specView = (RawGoodsSpecificationEditorView) rootView;
            }
            int sizeType = 0;
            if (null != specView) {
                sizeType = specView.getProductNormalSizeType();
            }
            String norms1Id = null;
            String norms2Id = null;
            // Type 1 sends only the first norm id, type 2 sends both, and anything else sends null
            // for both. For example, positions 0 and 1 send the ids of the first two norms.
            if (specSkuList.size() > 0) {
                if (1 == sizeType) {
                    norms1Id = String.valueOf(normInfoList.get(norms1Position).getId());
                } else if (2 == sizeType) {
                    norms1Id = String.valueOf(normInfoList.get(norms1Position).getId());
                    norms2Id = String.valueOf(normInfoList.get(norms2Position).getId());
                }
            }
            String mainImg = urlJoiner.toString().split(",")[0];
            Map<String, String> params = new HashMap<>();
            params.put("productName", name);
            params.put("tagPrice", originPrice);
            params.put("categoryId", categoryId);
            params.put("norms1Id", norms1Id);
            params.put("norms2Id", norms2Id);
            params.put("productPicUrl", mainImg);
            params.put("previewJson", urlJoiner.toString());
            params.put("stockSkuListJson", specJson.toString());
            params.put("token", app.getLoginBean().getToken());
            // brandId is a fixed value chosen by the stored flag.
            int zhiyunManager = SpUtils.getInt(context, "current_login_zhiyun_manager");
            if (zhiyunManager != 1) {
                params.put("brandId", "111");
            } else {
                params.put("brandId", "0");
            }
            // Limit and commission fields are always sent with these fixed values.
            params.put("limitCount", "0");
            params.put("limitDelivery", "0");
            params.put("commissionType", "1");
            params.put("commissionRate", "0");
            params.put("commissionValue", "0");
            // 日志中不输出token
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("token");
            LogUtils.debug(TAG, "publishGoodsRequest params: " + logParams);
            // Create in insert mode; otherwise update, with the stock id added. Both replies are
            // handled in onReceiveHttpResponseEvent.
            if (isInsertMode) {
                sendHttpRequest(params, GoodsHttpAction.CREATE_STORE_STOCK);
            } else {
                params.put("stockId", Long.toString(stockPack.getStock().getId()));
                sendHttpRequest(params, GoodsHttpAction.UPDATE_STORE_STOCK);
            }
        } else {
            // 没有上传成功的图片
            ToastUtils.show(context, R.string.add_goods_empty_hint);
        }
    }

    /**
     * 检查规格数据
     *
     * @return 规格数据是否正确
     */
    private boolean checkSpecifications() {
        // Returns false for an empty list without touching priceValid.
        if (null == specSkuList || specSkuList.size() == 0) {
            return false;
        }
        int sizeType = 0;
        // The norm type comes from the row at index 1, and every sku is checked against that one
        // type.
        View rootView = specContainer.getChildAt(1);
        com.brivinex.eke.activity.view.widget.RawGoodsSpecificationEditorView specView = null;
        if (rootView instanceof com.brivinex.eke.activity.view.widget.RawGoodsSpecificationEditorView) {
            specView = (com.brivinex.eke.activity.view.widget.RawGoodsSpecificationEditorView) rootView;
        }
        if (null != specView) {
            sizeType = specView.getProductNormalSizeType();
        }
        // Type 1 forces size to "默认" and needs a color; type 2 needs color and size; type 0 forces
        // both to "默认". For example, with type 2, a second sku with a blank size returns false
        // with priceValid true. Any sku priced below MIN_PRICE returns false with priceValid
        // false.
        for (SpecificationSku sku : specSkuList) {
            if (1 == sizeType) {
                sku.setSize("默认");
                if (TextUtils.isEmpty(sku.getColor())) {
                    priceValid = true;
                    return false;
                }
            } else if (2 == sizeType) {
                if (TextUtils.isEmpty(sku.getColor()) || TextUtils.isEmpty(sku.getSize())) {
                    priceValid = true;
                    return false;
                }
            } else if (0 == sizeType) {
                // Changes the skus in place, so the serialized list carries these default names.
                sku.setSize("默认");
                sku.setColor("默认");
            }
            if (sku.getSkuPrice() < MIN_PRICE) {
                priceValid = false;
                return false;
            }
        }
        priceValid = true;
        return true;
    }

    /**
     * 恢复商品分类缓存
     */
    private void restoreCategoryCache() {
        // Reads the last category chosen in the picker (saved under request code 1032); when
        // nothing is saved, nothing changes.
        String categoryJson = SpUtils
                .getString(context, "add_goods_category_cache");
        if (!TextUtils.isEmpty(categoryJson)) {
            Category retrievedCategory = JSON.parseObject(categoryJson, Category.class);
            categoryTv.setText(retrievedCategory.getName());
            categoryTv.setTag(retrievedCategory.getId());
            // Cached norms are copied in directly; otherwise normsLoaded is reset until the
            // network reply fills the list.
            if (normsCache.get(retrievedCategory.getId()) == null) {
                normsLoaded = false;
                requestDefaultNorms(retrievedCategory.getId());
            } else {
                List<ProductNormalInfo> retrievedInfoList = normsCache.get(retrievedCategory.getId());
                normInfoList.clear();
                normInfoList.addAll(retrievedInfoList);
                refreshSpecViews();
                normsLoaded = true;
            }
        }
    }

    /**
     * 更新商品图片ImageGridView宽度
     */
    private void updatePictureGrid(final int MAX) {
        // Hides the grid when there are no images and shows the add button only while fewer than 5
        // exist.
        if (0 == MAX) {
            pictureGrid.setVisibility(View.GONE);
        } else {
            pictureGrid.setVisibility(View.VISIBLE);
        }
        int imageMaxSize = 5;
        if (MAX < imageMaxSize) {
            addImageView.setVisibility(View.VISIBLE);
        } else {
            addImageView.setVisibility(View.GONE);
        }
        pictureGrid.setNumColumns(MAX);
        imageAdapter.notifyDataSetChanged();
        // Width fits MAX cells plus the gaps between them; for example, 3 images with 100 px cells
        // and 10 px gaps give 320 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (MAX * imageItemSize + (MAX - 1) * imageItemSpace,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        pictureGrid.setLayoutParams(params);
        // After 100 ms the scroll view scrolls right by (MAX + 1) cells, giving the new layout
        // time to apply so the newest image is in view.
        imageScrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                imageScrollView
                        .scrollBy((imageItemSize + imageItemSpace) * (MAX + 1), 0);
            }
        }, 100L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared temp directory and closes the delete dialog when the fragment is
        // destroyed.
        SdcardUtils.clearDirectory(
                ManagerApplicationLike.TEMP_DIR);
        if (null != deleteDialog) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    private void showContent() {
        // Only in edit mode: closes the loading dialog and shows the empty container, whose tap
        // retries loading. Insert mode is left unchanged.
        if (!isInsertMode) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            emptyContainer.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    private void setPriceFieldsVisible(boolean visible) {
        // Uses the editable header views, which are only found in initViews' editable branch.
        int visible_gone = visible ? View.VISIBLE : View.GONE;
        nowPriceTv.setVisibility(visible_gone);
        nowPriceEt.setVisibility(visible_gone);
        stockTv.setVisibility(visible_gone);
        stockEt.setVisibility(visible_gone);
    }

    private void requestDefaultNorms(int id) {
        // Callers show the loading dialog themselves; the reply fills normInfoList and may post
        // MSG_LOAD_NORMS.
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(id));
        params.put("token", app.getToken());
        Bundle bundle = new Bundle();
        bundle.putInt("data", id);
        sendHttpRequest(params, GoodsHttpAction.GET_DEFAULT_NORMS_BY_CATEGORYID);
    }

    /**
     * 重设商品发布表单
     */
    private void resetForm() {
        // Runs after a successful create so the next item starts from an empty form: norms,
        // images, URLs, skus and fields are cleared.
        normsLoaded = false;
        normInfoList.clear();
        imageItems.clear();
        uploadedUrls.clear();
        imageAdapter.notifyDataSetChanged();
        updatePictureGrid(0);

        specSkuList.clear();
        // Walks down from the last child to index 1, so removals do not shift children not yet
        // visited, and child 0 is kept.
        for (int i = specContainer.getChildCount() - 1; i > 0; i--) {
            View itemView = specContainer.getChildAt(i);
            if (itemView instanceof RawGoodsSpecificationEditorView) {
                specContainer.removeView(itemView);
            }
        }

        nameEt.setText("");
        categoryTv.setText("");
        originalPriceEt.setText("");
        nowPriceEt.setText("");
        stockEt.setText("");
        // With no spec rows left, the single price and stock fields are shown again.
        setPriceFieldsVisible(true);

        // 恢复品类缓存
        restoreCategoryCache();
    }

    /**
     * RawGoodsSpecificationEditorView 的回调
     */
    @Override
    public void onScanClick(EditText et) {
        // Remembers which row's field gets the result; the scanner answers under request code 3.
        scanTargetEt = et;
        Intent intent = new Intent(activity, ZxingCaptureActivity.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 3);
    }

    /**
     * RawGoodsSpecificationEditorView 的回调
     */
    @Override
    public void onDeleteClick(RawGoodsSpecificationEditorView view, String gpid) {
        pendingSpecView = view;
        // The dialog is built once, with the gpid of that call in its text, and kept until onStop
        // or onDestroy sets it back to null.
        if (null == deleteDialog) {
            deleteDialog = new MaterialDialog.Builder(context).backgroundColor(Color.WHITE).content("是否要删除 "
                    + gpid).positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm)
                    .negativeColorRes(
                            R.color.grey_text).negativeText(R.string.cancel).cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Removal is posted to the container's queue. It drops the row and its
                            // sku, and shows the single price fields again once no sku is left.
                            specContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    specContainer.removeView(pendingSpecView);
                                    specContainer.invalidate();
                                    specContainer.forceLayout();
                                    specSkuList.remove(pendingSpecView.getSpecificationSku());
                                    boolean newState = specSkuList.size() == 0;
                                    setPriceFieldsVisible(newState);
                                }
                            });
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {

                        }
                    }).build();
        }
        deleteDialog.show();
    }

    @Override
    public void onNormsSelected(int size1Position, int size2Position) {
        // The chosen positions are stored and pushed to every row, so all rows show the same norm
        // pair.
        norms1Position = size1Position;
        norms2Position = size2Position;
        refreshSpecViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dialogs are closed and set to null so they are rebuilt the next time they are needed.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (null != deleteDialog) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    /**
     * Bound to one ImageItem. Results change that item's status and post a message so the grid is
     * redrawn through the handler rather than directly.
     */
    private class UploadCallback implements UploadListener {
        private ImageItem imageItem;

        public UploadCallback(ImageItem item) {
            this.imageItem = item;
        }

        @Override
        public void onSuccess(String action, String ticket, String response) {
            // Maps the item's local url to a remote URL formed from a fixed base and the returned
            // ticket; submission reads it back by the local url.
            uploadedUrls.put(imageItem.url,
                    "https://cdn.shop.example/" + ticket);
            imageItem.status = STATUS_UPLOADED;
            Message msg = resultHandler.obtainMessage(STATUS_PENDING);
            msg.obj = String.valueOf(ticket);
            msg.sendToTarget();
        }

        @Override
        public void onProgress(String action, String ticket, int progress) {

        }

        @Override
        public void onCancel(String action, String ticket) {
            // Cancelling only redraws the grid; the item's status is left as it was.
            resultHandler.sendEmptyMessage(STATUS_FAILED);
        }

        @Override
        public void onFailure(String action, String ticket, String arg) {
            // The item is marked failed, which lets a grid tap or a later pick start the upload
            // again.
            imageItem.status = STATUS_FAILED;
            Message msg = resultHandler.obtainMessage(STATUS_UPLOADING);
            msg.obj = arg;
            msg.sendToTarget();
        }
    }

    private class UploadTask extends AsyncTask<Void, Void, Object> {
        private ImageItem imageItem;

        public UploadTask(ImageItem imageItem) {
            this.imageItem = imageItem;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Runs off the main thread. It uploads both the url and the compressPath of the item,
            // each with its own callback for the same item.
            ImageUploader imageUploader = new ImageUploader();
            // 原始图片
            imageUploader.upload(context,
                    0, imageItem.url, new UploadCallback(imageItem), "add_goods");
            // 压缩的图片
            imageUploader.upload(context,
                    0, imageItem.compressPath, new UploadCallback(imageItem), "add_goods");
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored apart from the base call at the end.
        if (null != data) {
            if (3 == requestCode) {
                String imei = data.getStringExtra("data");
                if (!TextUtils.isEmpty(imei)) {
                    // Puts the scanned text into the row field saved by onScanClick, if it is not
                    // empty.
                    scanTargetEt.setText(imei);
                }
            } else if (1025 == requestCode) {
                List<ImageItem> urls = (List<ImageItem>) data.getSerializableExtra("data");
                // Picked images are added after the existing ones, and every pending or failed
                // item then gets an upload task.
                imageItems.addAll(urls);
                int total = imageItems.size();
                if (total > 0) {
                    updatePictureGrid(total);
                    if (null == uploadHelper) {
                        uploadHelper = new FilePathUtils();
                    }
                    for (ImageItem imageItem : imageItems) {
                        if (STATUS_PENDING == imageItem.status ||
                                STATUS_FAILED == imageItem.status) {  // 待上传或上传失败
                            new UploadTask(imageItem).execute();
                        }
                    }
                }
            } else if (1027 == requestCode) {
                // 图片浏览页的OnResult
                ArrayList<Integer> remainImageIndex = (ArrayList<Integer>) data
                        .getSerializableExtra("image_urls");
                // Rebuilds the list from the kept indexes; for example, [0, 2] out of 3 images
                // keeps the first and third. Failed ones are uploaded again.
                List<ImageItem> items = new ArrayList<>(5);
                for (int index : remainImageIndex) {
                    items.add(imageItems.get(index));
                }
                imageItems.clear();
                imageItems.addAll(items);
                int total = imageItems.size();
                updatePictureGrid(total);
                if (total > 0) {
                    if (null == uploadHelper) {
                        uploadHelper = new FilePathUtils();
                    }
                    for (ImageItem imageItem : imageItems) {
                        if (STATUS_FAILED == imageItem.status) {  // 图片上传失败
                            new UploadTask(imageItem).execute();
                        }
                    }
                }
            } else if (1032 == requestCode && data.hasExtra("data")) {
                // 从商品分类选择页面
                Category category = (Category) data.getSerializableExtra("data");
                categoryTv.setText(category.getName());
                categoryTv.setTag(category.getId());
                // The chosen category is saved to preferences so restoreCategoryCache can bring it
                // back after resetForm or on the next visit.
                SpUtils.putString(context,
                        "add_goods_category_cache", JSON.toJSONString(category));
                // Norms come from the cache when present; otherwise normsLoaded is cleared and a
                // request is sent.
                if (normsCache.get(category.getId()) == null) {
                    normsLoaded = false;
                    requestDefaultNorms(category.getId());
                } else {
                    List<ProductNormalInfo> retrievedInfoList = normsCache
                            .get(category.getId());
                    normInfoList.clear();
                    normInfoList.addAll(retrievedInfoList);
                    refreshSpecViews();
                    normsLoaded = true;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Fragment results go through the same request-code handling as activity results.
        onActivityResult(requestCode, resultCode, data);
        super.onFragmentResult(requestCode, resultCode, data);
    }

    private void refreshSpecViews() {
        int childCount = specContainer.getChildCount();
        // Skips the container's last child and updates every spec row with the shared norm list
        // and current positions before redrawing it.
        for (int i = 0; i < childCount - 1; i++) {
            View rootView = specContainer.getChildAt(i);
            if (rootView instanceof RawGoodsSpecificationEditorView) {
                RawGoodsSpecificationEditorView specView = (RawGoodsSpecificationEditorView)
                        rootView;
                specView.setProductNormalInfoList(normInfoList);
                specView.setSize1(norms1Position);
                specView.setSize2(norms2Position);
                specView.refreshViews();
            }
        }
    }
}
