/*
 * Lists the store's promotional activities and lets a sales user share one by link, a generated QR
 * poster, per-product posters or a batch message, depending on the launch mode. HTTP replies
 * arrive in onReceiveHttpResponseEvent, which posts results to ShareHandler so list updates and
 * poster steps run through the main-thread message queue. Poster work is a chain: a QR code, then
 * the avatar, then the poster image, then drawing a layout into a Bitmap, then sharing or saving
 * it, then a send dialog. The chain's steps share state through fields such as selectedActivity,
 * shareChannel, isCustomPoster, qrBitmap, goodsList and the poster bitmaps, so those fields must
 * be set before it starts.
 */
package com.brivinex.eke.activity.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.PosterShareAdapter;
import com.brivinex.eke.activity.app.AppConstants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.WebViewTypeEnum;
import com.brivinex.eke.activity.common.share.ShareHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.BatchMessageSender;
import com.brivinex.eke.activity.common.utils.BitmapSaver;
import com.brivinex.eke.activity.common.utils.ImageMessageUtil;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.ActiviteGoodsInfo;
import com.brivinex.eke.activity.model.vo.ActivityBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.brivinex.eke.activity.view.widget.RetryDialog;
import com.brivinex.eke.activity.view.widget.dialog.ShareHintDialog;
import com.google.zxing.WriterException;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.share.ShareUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.TimeUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.QuickAdapter;
import com.ycdyng.refreshnestedlayout.widget.adapter.BaseAdapterHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动分享界面
 */
public class ShareActivityActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * Launch mode in which tapping share returns the chosen activity to the caller instead of
     * sharing it. It is compared against dataType.
     */
    private static final int DATA_TYPE_SELECT = 1;

    /**
     * Read from the "data_type" extra and 0 when the extra is absent. The value 1
     * (DATA_TYPE_SELECT) picks and returns an activity, 2 sends it as a batch message, and any
     * other value opens the share dialog.
     */
    private int dataType;

    private SalesBean salesBean;
    private String salesIdText;

    private RefreshNestedListViewLayout refreshLayout;
    private QuickAdapter<ActivityBean> activityAdapter;

    private List<ActivityBean> activityList;

    /**
     * The activity whose share button was last tapped. The share dialog listener, recordShare,
     * getAllQRpic and showSendDialog all read it, so it must be set before the dialog opens.
     */
    private ActivityBean selectedActivity;

    private DialogPlus shareDialog;

    /**
     * These fields are copied from the tapped activity in onShareClick or onActivityResult and
     * later read by the QR, poster and batch-send steps. mappUrl must contain a '?' for a
     * mini-program QR request to be sent.
     */
    private String pageUrl;
    private String mappUrl;
    private String storeName;
    private String title;
    private String imageUrl;
    private String posterUrl;

    private MaterialDialog loadingDialog;
    private ShareHandler mHandler;

    /**
     * Created in onCreate as a ShareHelper and passed to every ShareUtils call as the share result
     * callback.
     */
    private PlatformActionListener shareListener = null;
    private static final int REQUEST_SEND_CUSTOMER = 212;

    private RelativeLayout posterContainer;

    /**
     * The tapped activity's poster picture URL, which onShareClick copies here. When it is
     * non-empty, "save locally" builds a QR poster; when it is empty, the already drawn
     * posterBitmap is shared directly.
     */
    private String customPosterUrl;
    /**
     * Set only when shareChannel is 3, so the customer-send dialog can pass the saved file path to
     * SelectSendCustomerActivity.
     */
    private String posterFilePath;   //海报保存本地的路径
    //定义所需要的中间参数的初始化
    private int shareTerminal;
    /**
     * Activity-wide QR image, either generated locally from pageUrl or loaded from the QR URL the
     * server returns. It is drawn into both the single shop poster and the combined goods poster.
     */
    private Bitmap qrBitmap;
    /**
     * Counts startGeneratePoster calls since the goods share began. When it reaches
     * goodsList.size(), the combined poster is also built. The goods branch of the dialog listener
     * resets it to 0.
     */
    private int generatedCount = 0;
    /**
     * Products of the selected promotion, in server order. QR replies address entries by their
     * 1-based "index", so entry i matches index i + 1.
     */
    private ArrayList<ActiviteGoodsInfo> goodsList = new ArrayList<ActiviteGoodsInfo>();
    /**
     * One drawn poster per product, added in startDownLoad for type 1. Together with a non-null
     * posterBitmap, a full list signals that every goods poster is finished.
     */
    private ArrayList<Bitmap> posterBitmaps = new ArrayList<Bitmap>();//商品海报图片
    private ExecutorService executor;
    /**
     * Selects which URL prepareShareImage and the combined poster load: customPosterUrl when true,
     * posterUrl when false.
     */
    private boolean isCustomPoster = false;//标记使用自制海报还是推广海报

    /**
     * startDownLoad uses this to decide what happens to the drawn bitmap. 0 and 2 share it
     * straight away, while 1 and 3 write it to the gallery and then continue to the send dialog.
     */
    private int shareChannel = 0; //0:微信好友、1:保存到本地、2:微信朋友圈、3:发送到客户
    /**
     * The most recent single poster (shop poster type -1 or combined poster type 2). It is shared
     * by shareSavedPoster and by the "save locally" item when no custom poster URL exists.
     */
    private Bitmap posterBitmap;

    /**
     * 定义状态码
     */
    public static final int DOWNLOAD_IMAGE_FAILED = 2;
    /**
     * Message codes for ShareHandler. Code 1 carries the activity list, and the others drive the
     * poster chain and its failure toasts.
     */
    public static final int DOWNLOAD_IMAGE_POSTER_SUCCESS = 3;
    public static final int POSTER_SUCCESS = 4;
    public static final int DOWNLOAD_ALLGOODSPIC = 5;
    public static final int DOWNLOAD_ALLQRCODE = 6;
    public static final int DOWNLOAD_FAIL = 7;
    public static final int GOODSLIST_EMPTY = 8;
    public static final short Normal = 0;// 普通发送
    public static final short Customer_Send = 1;// 客户发送
    public static final short Group_Send = 2;// 群发


    /**
     * Handles a tap in the share grid. Each item is identified by the drawable resource stored as
     * its view tag, not by its position. After the switch, every tap is passed to trackShareItem
     * and the dialog is dismissed, even when the chosen branch only starts an asynchronous poster
     * build.
     */
    private OnItemClickListener shareDialogListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            switch ((Integer) view.getTag()) {
                case R.drawable.ic_wx_hy://微信好友

                    // Activities of type 12 are shared as a drawn QR poster rather than as a web
                    // link. For them, shareChannel is set first so that startDownLoad later sends
                    // the image to the matching target.
                    if (selectedActivity.getType() != 12) {
                        ShareUtils.shareToWechatFriends(pageUrl, imageUrl,
                                selectedActivity.getTitle(), selectedActivity.getDescs(), shareListener);
                    } else {
                        shareChannel = 0;
                        showQrCodeWithLoading();
                    }
                    break;
                case R.drawable.ic_wx_pyq://微信朋友圈
                    if (selectedActivity.getType() != 12) {
                        ShareUtils.shareToWechatMoments(pageUrl, imageUrl,
                                selectedActivity.getTitle(), selectedActivity.getDescs(), shareListener);
                    } else {
                        shareChannel = 2;
                        showQrCodeWithLoading();
                    }

                    break;
                case R.drawable.ic_share_poster://保存到本地
                    // Always uses the custom poster URL for this item. With no such URL, it shares
                    // the existing posterBitmap and puts the share title on the clipboard so the
                    // user can paste it alongside the image.
                    isCustomPoster = true;
                    if (TextUtils.isEmpty(customPosterUrl)) {
                        //将分享标题放入剪贴板并分享海报
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", selectedActivity.getShareTitle());
                        clipboard.setPrimaryClip(mClipData);
                        ShareUtils.shareImage(posterBitmap, shareListener);
                    } else {
                        shareChannel = 1;
                        showQrCodeWithLoading();
                    }

                    break;
                // shareChannel 3 makes startDownLoad save the poster and record its path before
                // the customer picker opens, for type 12 activities.
                case R.drawable.ic_my_kh:  //发送到客户
                    shareChannel = 3;
                    sendToCustomer();
                    break;
                // Starts the per-product poster flow. The counter and bitmap list are reset so
                // that the completion check in startDownLoad counts only this run. The flow then
                // continues in the GET_PROMOTIONPRODUCTLIST response.
                case R.drawable.ic_wx_act: //活动商品
                    shareChannel = 1;
                    isCustomPoster = false;
                    generatedCount = 0;
                    if (posterBitmaps.size() > 0) {
                        posterBitmaps.clear();
                    }
                    showLoading();
                    getShareListData();
                    break;
            }
            // Position is the grid index. trackShareItem maps it back to the adapter's ShareItem
            // to decide whether a share log is sent.
            trackShareItem(position);
            dialog.dismiss();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_activity;
    }

    @Override
    protected void initIntent() {
        Intent it = getIntent();
        // Any missing intent, missing extras or missing key leaves dataType at 0, which means
        // normal sharing.
        if (it != null && it.getExtras() != null && it.getExtras().containsKey("data_type")) {
            dataType = it.getExtras().getInt("data_type", 0);
        }

        // The handler holds only a weak reference to this activity. Messages delivered after the
        // activity is gone are ignored.
        mHandler = new ShareHandler(this);

        // salesIdText also names the cached avatar file in getAvatarPath. If salesBean is null,
        // both ids become empty strings.
        salesBean = AppUtils.getSalesBean(mContext);
        salesIdText = "" + getSalesId();

        activityList = new ArrayList<>();
        activityAdapter = new QuickAdapter<ActivityBean>(this, R.layout.item_share_activity,
                activityList) {
            @Override
            protected void convert(final int position, BaseAdapterHelper holder, ActivityBean activityBean) {
                String typeText = "";
                switch (activityBean.getType()) {
                    case 1:
                        typeText = "";
                        break;
                    case 2:
                        typeText = "";
                        break;
                    case 3:
                        typeText = "";
                        break;
                    case 4:
                        typeText = "";
                        break;
                    case 5:
                    case 12:
                        typeText = "";
                        break;
                    case 6:
                        typeText = "";
                        break;
                    case 7:
                        typeText = "";
                        break;
                    case 8:
                        typeText = "";
                        break;
                    case 9:
                        typeText = "";
                        break;
                    case 10:
                        typeText = "";
                        break;
                    case 11:
                        typeText = "";
                        break;
                }
                holder.setText(R.id.activity_type_text_view, typeText);

                if (TimeUtils.daysSince(activityBean.getGmtCreate()) >= 1) {
                    holder.setVisibility(R.id.activity_flag_text_view, View.GONE);
                } else {
                    holder.setVisibility(R.id.activity_flag_text_view, View.VISIBLE);
                }

                holder.setText(R.id.activity_title_text_view, activityBean.getTitle());
                // A zero start or end time hides the range, so a row never shows a half-filled
                // "start -- end" text.
                if (activityBean.getStartTime() == 0 || activityBean.getEndTime() == 0) {
                    holder.setVisibility(R.id.activity_time_text_view, View.GONE);
                } else {
                    holder.setText(R.id.activity_time_text_view,
                            TimeUtils.formatTime(activityBean.getStartTime(), 0) + " -- " + TimeUtils.formatTime(activityBean.getEndTime(), 0));
                    holder.setVisibility(R.id.activity_time_text_view, View.VISIBLE);
                }

                TextView previewTextView = (TextView) holder.getView(R.id.preview_text_view);
                // Preview appears only for share terminal 1 or 3, a non-empty URL and a type other
                // than 8. The URL stored in the tag gets "&type=preview" appended, which assumes
                // the activity URL already has a query string.
                if ((1 == activityBean.getShareTerminal()
                        || 3 == activityBean.getShareTerminal())
                        && 8 != activityBean.getType()
                        && !TextUtils.isEmpty(activityBean.getUrl())) {
                    holder.setVisibility(R.id.preview_text_view_line, View.VISIBLE);
                    previewTextView.setVisibility(View.VISIBLE);
                    //预览链接加上&type=preview
                    holder.setTag(R.id.preview_text_view, activityBean.getUrl() + "&type=preview");
                    holder.setOnClickListener(R.id.preview_text_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPreViewClick(position, (String) v.getTag());
                        }
                    });
                } else {
                    holder.setVisibility(R.id.preview_text_view_line, View.GONE);
                    previewTextView.setVisibility(View.GONE);
                }

                // Share terminal 0 means the activity cannot be shared, so the share button is
                // hidden and no click listener is set.
                if (activityBean.getShareTerminal() == 0) {
                    holder.setVisibility(R.id.share_text_view, View.GONE);
                } else {
                    holder.setVisibility(R.id.share_text_view, View.VISIBLE);
                    holder.setTag(R.id.share_text_view, activityBean);
                    holder.setOnClickListener(R.id.share_text_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bean is read from the view tag rather than captured from
                            // convert, so a recycled row always shares the activity it currently
                            // shows.
                            ActivityBean data = (ActivityBean) v.getTag();
                            selectedActivity = (ActivityBean) v.getTag();
                            posterUrl = null;
                            //类型8使用推广的标题、描述和横幅
                            if (data.getType() == 8) {
                                // Type 8 passes the spread title, description and banner to
                                // onShareClick, while other types pass the regular ones. Both pass
                                // the poster picture as customPosterUrl.
                                posterUrl = data.getPosterPic();
                                onShareClick(position, data.getSpreadTitle(), data.getSpreadDescs(),
                                        data.getSpreadBanner(), data.getUrl(), data.getMappUrl(),
                                        data.getPosterPic(), data.getShareTerminal(), data.getType());
                            } else {
                                posterUrl = data.getPosterPic();
                                onShareClick(position, data.getTitle(), data.getDescs(), data.getBanner(),
                                        data.getUrl(), data.getMappUrl(), data.getPosterPic(),
                                        data.getShareTerminal(), data.getType());
                            }
                        }
                    });
                }

                ImageView bannerImageView = (ImageView) holder.getView(R.id.banner_image_view);
                // The banner URL is cached in the ImageView tag, so a rebind with the same banner
                // does not start another load into the recycled view.
                if (bannerImageView.getTag() == null
                        || !bannerImageView.getTag().equals(activityBean.getBanner())) {
                    mImageLoader.displayImage(activityBean.getBanner(), bannerImageView);
                    bannerImageView.setTag(activityBean.getBanner());
                }

                // 是否已绑定 ？ 绑定/未绑定
                holder.setVisibility(R.id.iv_shared_bind, 1 == activityBean.getBind() ? View.VISIBLE : View.GONE);

            }
        };
    }

    /**
     * Returns an empty string when no sales bean is stored. Otherwise it returns the sales id as
     * text.
     */
    private String getSalesId() {
        return salesBean == null ? "" : String.valueOf(salesBean.getSales().getId());
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.share_activity);

        refreshLayout.setAdapter(activityAdapter);
        refreshLayout.setEmptyLayoutTextContent("");
        // Pull-to-refresh repeats the same request as the first load. Handler message 1 ends
        // either the refresh or the loading state.
        refreshLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestStoreActivities();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobSDK.init(mContext, "", "");

        // Must exist before any share call, because every ShareUtils call passes shareListener as
        // its callback.
        shareListener = new ShareHelper(mContext);

        AppUtils.setNewIndicator(mContext, mApp.getSalesId(), "new_activity_index", false, "com.qiakr.guide.minus_my_new_indicator");

        // The loading layout is cleared by handler message 1, whether or not the request succeeds.
        refreshLayout.showLoadingLayout();
        requestStoreActivities();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_image_view:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Requests activities for the current sales user, store and supplier. It reads salesBean
     * without a null check, so a stored sales bean is required here.
     */
    private void requestStoreActivities() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("salesId", String.valueOf(salesBean.getSales().getId()));
        params.put("storeId", String.valueOf(salesBean.getStore().getId()));
        params.put("supplierId", String.valueOf(salesBean.getStoreSales().getSupplierId()));
        sendHttpRequest(params, UserHttpAction.GET_STORE_ACTIVITY);
    }

    /**
     * 获取商品分享列表
     */
    public void getShareListData() {
        // The reply is parsed in onReceiveHttpResponseEvent, which fills goodsList and starts the
        // QR requests.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("promotionId", String.valueOf(selectedActivity.getId()));
        params.put("type", String.valueOf(selectedActivity.getType()));
        sendHttpRequest(params, GoodsHttpAction.GET_PROMOTIONPRODUCTLIST);
    }

    /**
     * 记录分享
     */
    private void recordShare() {
        // Sends the share log request only when an activity is selected and its type is 3 or 9.
        if (selectedActivity != null) {
            //仅类型3和9记录分享
            if (selectedActivity.getType() == 3 || selectedActivity.getType() == 9) {
                Map<String, String> params = new HashMap<>();
                params.put("token", mApp.getToken());
                params.put("promotionId", String.valueOf(selectedActivity.getId()));
                params.put("promotionType", String.valueOf(selectedActivity.getType()));
                sendHttpRequest(params, UserHttpAction.ADD_SHARE_LOGGER);
            }
        }
    }

    /**
     * Handles only events that the base class did not consume, and always returns true. Each
     * action's result is forwarded to ShareHandler or loadQrBitmap rather than updating views
     * here.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        System.out.println("");
        if (!super.onReceiveHttpResponseEvent(msg)) {
            System.out.println("");
            if (UserHttpAction.GET_STORE_ACTIVITY.equals(msg.actionEnum)) {
                // Message 1 is sent on both success and failure. On failure, or when there is no
                // "list" key, its obj stays null, the handler leaves the current list in place,
                // and it still stops the spinner.
                Message message = mHandler.obtainMessage(1);
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject jsonObject = JSONObject.parseObject((String) msg.obj);
                    if (jsonObject != null && jsonObject.containsKey("list")) {
                        List<ActivityBean> list = JSONArray.parseArray(
                                jsonObject.getString("list"), ActivityBean.class);
                        message.obj = list;
                    }
                } else {
                    AppUtils.handleHttpError(mContext, msg);
                }

                mHandler.sendMessage(message);
            } else if (GoodsHttpAction.GET_GOODS_QR_CODE.equals(msg.actionEnum)) {
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (msg.obj != null) {
                        JSONObject jsonObject = JSONObject
                                .parseObject((String) msg.obj);
                        System.out.println("" + jsonObject.getString("index"));
                        // A missing index or index -1 marks the activity-wide QR code. Here null
                        // comes from requestQrCode(null) in the single-poster flow, and -1 comes
                        // from the goods flow. Positive indexes are per-product replies from
                        // getAllQRpic.
                        if (jsonObject != null
                                && (jsonObject.getString("index") == null || Integer.valueOf(jsonObject.getString("index")) == -1)) {
                            if (!jsonObject.isEmpty()
                                    && jsonObject.containsKey("url")) {
                                int imgSize = getResources()
                                        .getDimensionPixelSize(R.dimen.image_150);
                                // Loads the returned QR URL with a resize query sized to the
                                // image_150 dimension, or the store logo when the URL is empty.
                                // The boolean is true only for index -1, which tells loadQrBitmap
                                // to skip the avatar and single-poster steps.
                                if (!TextUtils.isEmpty(jsonObject.getString("url"))) {
                                    loadQrBitmap(jsonObject.getString("url") + String.format("?imageView2/1/w/%d/h/%d", imgSize, imgSize),
                                            jsonObject.getString("index") != null && Integer.valueOf(jsonObject.getString("index")) == -1);
                                } else {
                                    loadQrBitmap(salesBean.getStore().getLogo() + String.format("?imageView2/1/w/%d/h/%d", imgSize, imgSize),
                                            jsonObject.getString("index") != null && Integer.valueOf(jsonObject.getString("index")) == -1);
                                }
                            }

                        } else {
                            // For a per-product reply, index n fills the QR URL of goodsList entry
                            // n - 1, then posts that entry so that its poster can be drawn once
                            // the QR URL is known. For example, index 2 updates the second
                            // product.
                            int index = Integer.valueOf(jsonObject.getString("index"));
                            if (index > 0) {
                                ActiviteGoodsInfo info = goodsList.get(index - 1);
                                info.setQrUrl(jsonObject.getString("url"));
                                goodsList.set(index - 1, info);
                            }

                            Message message = mHandler.obtainMessage(DOWNLOAD_ALLQRCODE);
                            message.obj = goodsList.get(index - 1);
                            mHandler.sendMessage(message);
                        }

                    }
                } else {
                    dismissLoading();
                    AppUtils.handleHttpError(mContext, msg);
                }

            } else if (GoodsHttpAction.GET_PROMOTIONPRODUCTLIST.equals(msg.actionEnum)) {//获取分享商品信息列表
                // A null body posts DOWNLOAD_FAIL. Otherwise the previous goods list is replaced
                // by the parsed "list", and an empty list posts GOODSLIST_EMPTY instead of
                // starting the QR requests.
                String result = (String) msg.obj;
                if (result != null) {

                    JSONObject jsonObject = JSONObject
                            .parseObject(result);
                    if (goodsList.size() > 0) {
                        goodsList.clear();
                    }
                    goodsList.addAll(JSONArray.parseArray(jsonObject.getString("list"), ActiviteGoodsInfo.class));
                    if (goodsList.size() == 0) {
                        mHandler.sendEmptyMessage(GOODSLIST_EMPTY);
                    } else {
                        mHandler.sendEmptyMessage(DOWNLOAD_ALLGOODSPIC);
                    }

                } else {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                }
            }
        }

        return true;
    }

    /**
     * 生成商品海报
     */
    public void startGeneratePoster(ActiviteGoodsInfo info) {
        // Called once per per-product QR reply, in whatever order the replies arrive. The counter
        // therefore counts replies, not positions.
        generatedCount++;
        final SalesBean bean = AppUtils.getSalesBean(mContext);
        // The container is an off-screen host in the activity layout. Posters are inflated into it
        // so they are laid out before startDownLoad draws them into a Bitmap.
        if (posterContainer == null) {
            posterContainer = (RelativeLayout) findViewById(R.id.customer_try_history);
        }
        final View goodsview = View.inflate(this, R.layout.layout_multshare_goods, null);
        posterContainer.addView(goodsview);
        final ConstraintLayout cl_shopshare_root = (ConstraintLayout) goodsview.findViewById(R.id.cl_shopshare_root);
        TextView tv_shopshare_shopname = (TextView) goodsview.findViewById(R.id.tv_shopshare_shopname);
        CircleImageView cl_shopshare_headicon = (CircleImageView) goodsview.findViewById(R.id.cl_shopshare_headicon);
        TextView tv_shopshare_salename = (TextView) goodsview.findViewById(R.id.tv_shopshare_salename);
        ImageView im_shopshare_mainimg = (ImageView) goodsview.findViewById(R.id.im_shopshare_mainimg);
        im_shopshare_mainimg.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView tv_shopshare_des = (TextView) goodsview.findViewById(R.id.tv_shopshare_des);
        TextView tv_shopshare_afterprice = (TextView) goodsview.findViewById(R.id.tv_shopshare_afterprice);
        TextView tv_shopshare_price = (TextView) goodsview.findViewById(R.id.tv_shopshare_price);
        ImageView im_shopshare_qrcode = (ImageView) goodsview.findViewById(R.id.im_shopshare_qrcode);

        tv_shopshare_shopname.setText(bean.getStore().getName());
        tv_shopshare_salename.setText(bean.getSales().getName());
        tv_shopshare_des.setText(info.getProductName());
        tv_shopshare_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Prices are shown with exactly two decimals, rounding half up. For example, 19.996
        // becomes "20.00".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        tv_shopshare_price.setText("" + df.format(info.getTagPrice()));
        String sspannableString = "" + df.format(info.getMarketPrice());

        SpannableString spanString = new SpannableString(sspannableString);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan((int) AppUtils.dp2px(this, 14));
        // Sets three font sizes: 14dp on the first character, 18dp on the middle and 14dp on the
        // last two digits. For "128.50", that gives "1" at 14dp, "28." at 18dp and "50" at 14dp. A
        // string shorter than three characters would make the middle range invalid.
        spanString.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int) AppUtils.dp2px(this, 18));
        spanString.setSpan(span2, 1, sspannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span3 = new AbsoluteSizeSpan((int) AppUtils.dp2px(this, 14));
        spanString.setSpan(span3, sspannableString.length() - 2, sspannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_shopshare_afterprice.setText(spanString);

        // Uses the avatar cached on disk by downloadAvatar, falling back to a default picture when
        // the file is missing or cannot be decoded.
        Bitmap sd_Bitmap = getLoacalBitmap(getAvatarPath());
        if (sd_Bitmap != null) {
            cl_shopshare_headicon.setImageBitmap(sd_Bitmap);
        } else {
            cl_shopshare_headicon.setImageResource(R.drawable.avatar_default_white);
        }
        // One listener serves both the product image and the QR image. Its counter reaches 2 only
        // after both have loaded, and only then is the poster drawn as type 1. A failure in either
        // image shows a toast and stops this poster.
        ImageLoadingListener loadingListener = new ImageLoadingListener() {
            int loadCount = 0;

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                dismissLoading();
                ToastUtils.show(ShareActivityActivity.this, "图片下载失败");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                loadCount++;
                if (loadCount == 2) {
                    loadCount = 0;
                    startDownLoad(cl_shopshare_root, 1);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
        if (info.getProductPic() != null && !info.getProductPic().isEmpty()) {
            mImageLoader.displayImage(info.getProductPic(), im_shopshare_mainimg, ImageDisplayOptionEnum.DESIGN_PIC.getImageOption(), loadingListener);
        } else {
            mImageLoader.displayImage("", im_shopshare_mainimg, ImageDisplayOptionEnum.DESIGN_PIC.getImageOption(), loadingListener);
        }
        // The QR URL was set on this entry by the GET_GOODS_QR_CODE reply just before
        // DOWNLOAD_ALLQRCODE was posted.
        mImageLoader.displayImage(info.getQrUrl(), im_shopshare_qrcode, ImageDisplayOptionEnum.DESIGN_PIC.getImageOption(), loadingListener);

        // The last reply also builds the combined activity poster. It uses the shared qrBitmap and
        // the custom or regular poster URL, and is drawn as type 2.
        if (generatedCount == goodsList.size()) {
            //绘制通用海报
            View multview = View.inflate(this, R.layout.layout_multactiviteshare, null);
            posterContainer.addView(multview);
            final ConstraintLayout cl_multshare_root = (ConstraintLayout) multview.findViewById(R.id.cl_multshare_root);
            CircleImageView im_multshare_headicon = (CircleImageView) multview.findViewById(R.id.im_multshare_headicon);
            TextView tv_multshare_salesname = (TextView) multview.findViewById(R.id.tv_multshare_salesname);
            ImageView im_multshare_mainimg = (ImageView) multview.findViewById(R.id.im_multshare_mainimg);
            im_multshare_mainimg.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView tv_multshare_storename = (TextView) multview.findViewById(R.id.tv_multshare_storename);
            ImageView im_multshare_qrcode = (ImageView) multview.findViewById(R.id.im_multshare_qrcode);

            tv_multshare_salesname.setText(bean.getSales().getName());
            tv_multshare_storename.setText(bean.getStore().getName());

            Bitmap m_Bitmap = getLoacalBitmap(getAvatarPath());
            if (m_Bitmap != null) {
                im_multshare_headicon.setImageBitmap(m_Bitmap);
            } else {
                im_multshare_headicon.setImageResource(R.drawable.ic_empty);
            }

            im_multshare_qrcode.setImageBitmap(qrBitmap);
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance();
            }

            mImageLoader.displayImage(isCustomPoster ? customPosterUrl : posterUrl, im_multshare_mainimg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    dismissLoading();
                    ToastUtils.show(ShareActivityActivity.this, "图片下载失败");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    startDownLoad(cl_multshare_root, 2);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the customer picker always logs the share, whatever the result code.
            case REQUEST_SEND_CUSTOMER:
                //记录分享
                recordShare();
                break;
            // Request 1043 comes from onPreViewClick in modes 1 and 2. The web view returns the
            // row position as "select_item", which is range-checked against activityList before
            // use.
            case 1043:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = null;
                    int index = data.getExtras().getInt("select_item");
                    if (index >= 0 && index < activityList.size()) {
                        ActivityBean activityBean = activityList.get(index);
                        if (activityBean != null) {
                            // In select mode, the chosen activity goes back to the caller. In
                            // batch mode, the share fields are filled from the activity and the
                            // batch message is sent.
                            if (dataType == 1) {
                                Intent intent = new Intent();
                                bundle = new Bundle();
                                bundle.putSerializable("data", activityList.get(index));
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                pageUrl = activityBean.getUrl();
                                storeName = salesBean.getStore().getName();
                                title = activityBean.getTitle();
                                imageUrl = AppUtils.getImageUrl(activityBean.getBanner());

                                sendBatchMessage();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Picks the grid items. For the "brandco" mall config, or for share terminal 2, a poster URL
     * is required and item set 6 is used. Otherwise set 5 is used when a poster URL exists and set
     * 7 when it does not.
     */
    private void showShareDialog(int shareType) {
        List<ShareItem> shareItemList;

        // The config key includes a trailing space. It must match the key used where the value is
        // stored.
        if (SpUtils.getString(mContext, "supplier_mall_config ") != null && SpUtils.getString(mContext,
                "supplier_mall_config ").equals("brandco")) {
            if (TextUtils.isEmpty(posterUrl)) {
                ToastUtils.show(mContext, "商家后台未上传分享海报，暂不支持分享！");
                return;
            }
            shareItemList = AppUtils.getShareItems(6);
        } else {
            if (2 == shareTerminal) {
                if (TextUtils.isEmpty(posterUrl)) {
                    return;
                }
                shareItemList = AppUtils.getShareItems(6);
            } else {
                if (TextUtils.isEmpty(posterUrl)) {
                    shareItemList = AppUtils
                            .getShareItems(7);
                } else {
                    shareItemList = AppUtils.getShareItems(5);
                }
            }
            // In the non-brandco branch, activity types 3, 4, 9 and 10 also get the "activity
            // goods" item that starts the per-product poster flow.
            if (shareType == 3 || shareType == 4
                    || shareType == 9 || shareType == 10)
                shareItemList.add(new ShareItem(R.string.active_goods, R.drawable.ic_wx_act));
        }

        shareAdapter = new PosterShareAdapter(mContext, shareItemList, true, false);

        // Builds a four-column grid dialog that shareDialogListener handles. shareAdapter is kept
        // so that trackShareItem can look up the tapped item.
        GridHolder holder = new GridHolder(4);

        shareDialog = DialogPlus.newDialog(mContext).setHeader(R.layout.dialog_plus_social_share_header).setContentHolder(holder)
                .setOnItemClickListener(shareDialogListener).setAdapter(shareAdapter).setExpanded(false).setCancelable(true).create();

        shareDialog.show();
    }

    /**
     * The index is null for a single poster and -1 for the activity-wide QR in the goods flow. The
     * server echoes it back, and onReceiveHttpResponseEvent uses it to route the reply.
     */
    private void requestQrCode(Integer index) {

        // Share terminal 1 builds the QR locally from pageUrl and continues straight to
        // prepareShareImage. Any RuntimeException from the encoder stops the chain and dismisses
        // the loading dialog.
        if (1 == shareTerminal) {
            try {
                qrBitmap = AppUtils.createQrCodeBitmap(mContext, pageUrl, R.dimen.qrcode_width);
                prepareShareImage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                dismissLoading();

                ToastUtils.show(this, "");
            }
        } else {
            if (!TextUtils.isEmpty(mappUrl)) {
                // Splits mappUrl at its first '?' into the page path and the scene. For example,
                // "pages/a?id=5" gives page "pages/a" and scene "id=5". Without a '?', no request
                // is sent and loading is dismissed.
                int index1 = mappUrl.indexOf("?");
                if (-1 != index1) {
                    String page = mappUrl.substring(0, index1);
                    String scene = mappUrl.substring(index1 + 1);

                    Map<String, String> params = new HashMap<>();
                    params.put("page", page);
                    params.put("scene", scene);
                    if (index != null) {
                        params.put("index", index.toString());
                    }

                    // The web page URL is sent URL-encoded in UTF-8. An empty pageUrl sends an
                    // empty mallPage.
                    if (!TextUtils.isEmpty(pageUrl)) {
                        try {
                            params.put("mallPage", URLEncoder.encode(pageUrl, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        params.put("mallPage", "");
                    }

                    params.put("token", mApp.getToken());
                    sendHttpRequest(params, GoodsHttpAction.GET_GOODS_QR_CODE);
                } else {
                    dismissLoading();
                    ToastUtils.show(this, "");
                }
            } else {
                dismissLoading();
                ToastUtils.show(this, "");
            }
        }
    }

    /**
     * Stores the loaded QR image for the poster builders. When customPoster is false, it continues
     * the single-poster chain by fetching the avatar. Load failures are not handled here, so the
     * chain simply stops.
     */
    private void loadQrBitmap(final String qrUrl, final boolean customPoster) {

        ImageLoader.getInstance().loadImage(qrUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                qrBitmap = loadedImage;
                if (!customPoster) {
                    downloadAvatar();
                }
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Sends one QR request per product, carrying index i + 1 so that each reply can find its
     * entry. The scene and mallPage are built from the selected activity type. Types other than 3,
     * 4, 9 and 10 send only the page, index and token.
     */
    public void getAllQRpic() {
        for (int i = 0; i < goodsList.size(); i++) {
            ActiviteGoodsInfo info = goodsList.get(i);
            Map<String, String> params = new HashMap<>();
            params.put("page", "pages/detail/detail");
            // Each scene is a fixed sequence of underscore-separated positional fields. Empty
            // fields are kept as consecutive underscores, so the field count must not change.
            switch (selectedActivity.getType()) {
                case 3:
                    params.put("scene", info.getStockId() + "_" + mApp.getStoreId() + "_1_____" + mApp.getSalesId() + "__");
                    params.put("mallPage", "https://shop.example/mall/getStockInfoForSeckill.htm?stockId=" + info.getStockId() + "&suid=" + selectedActivity.getSupplierId() + "&storeId=" + mApp.getStoreId() + "&shareSalesId=" + mApp.getSalesId() + "");
                    break;
                case 4:
                    params.put("scene", info.getStockId() + "_" + mApp.getStoreId() + "______" + mApp.getSalesId() + "__");
                    params.put("mallPage", "https://shop.example/mall/getStockInfoForCustomer.htm?stockId=" + info.getStockId() + "&salesId=" + mApp.getSalesId() + "");
                    break;
                case 9:
                    params.put("scene", info.getProductId() + "_" + mApp.getStoreId() + "_2___" + selectedActivity.getId() + "__" + mApp.getSalesId() + "__");
                    params.put("mallPage", "");
                    break;
                case 10:
                    params.put("scene", info.getProductId() + "_" + mApp.getStoreId() + "_5_" + selectedActivity.getId() + "____" + mApp.getSalesId() + "___" + info.getStockId());
                    params.put("mallPage", "");
                    break;
            }
            System.out.println("" + (i + 1));
            params.put("index", String.valueOf(i + 1));
            params.put("token", mApp.getToken());
            sendHttpRequest(params, GoodsHttpAction.GET_GOODS_QR_CODE);
        }

    }

    /**
     * Ensures the avatar file exists before the poster is built, then always calls
     * prepareShareImage. That happens with no avatar URL, with an already cached file, after
     * saving a downloaded image, or after a failed download.
     */
    private void downloadAvatar() {
        String avatarUrl = salesBean.getSales().getAvatar();
        if (TextUtils.isEmpty(avatarUrl)) {
            prepareShareImage();
        } else {
            File f = new File(getAvatarPath());
            if (f.exists()) {
                prepareShareImage();
            } else {
                ImageLoader.getInstance().loadImage(avatarUrl,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                BitmapSaver.saveBitmap(loadedImage, AppConstants.SHARE_PICTURES_DIR,
                                        salesIdText);

                                prepareShareImage();
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                prepareShareImage();

                                super.onLoadingFailed(imageUri, view, failReason);
                            }
                        });
            }
        }
    }

    /**
     * The cache path of the sales user's avatar. It is read by every poster builder through
     * getLoacalBitmap.
     */
    private String getAvatarPath() {
        return AppConstants.SHARE_PICTURES_DIR + salesIdText + ".jpg";
    }

    /**
     * Picks the poster background URL: the custom poster in custom mode, otherwise posterUrl,
     * otherwise the store logo with a resize query using the image_720 and image_710 pixel sizes.
     * The URL is posted to the handler, which calls buildShopPoster.
     */
    private void prepareShareImage() {
        if (isCustomPoster && !TextUtils.isEmpty(customPosterUrl)) {
            Message message = mHandler.obtainMessage();
            message.obj = customPosterUrl;
            message.what = DOWNLOAD_IMAGE_POSTER_SUCCESS;
            message.sendToTarget();
        } else if (!isCustomPoster && !TextUtils.isEmpty(posterUrl)) {
            Message message = mHandler.obtainMessage();
            message.obj = posterUrl;
            message.what = DOWNLOAD_IMAGE_POSTER_SUCCESS;
            message.sendToTarget();
        } else {
            int w = getResources().getDimensionPixelSize(R.dimen.image_720);
            int h = getResources().getDimensionPixelSize(R.dimen.image_710);
            Message message = mHandler.obtainMessage();
            message.obj = salesBean.getStore().getLogo() + String.format(
                    "?imageView2/1/w/%1$d/h/%2$d", w, h);
            message.what = DOWNLOAD_IMAGE_POSTER_SUCCESS;
            message.sendToTarget();
        }
    }

    /**
     * Fills the shop poster layout that is already part of the activity's view tree with the QR,
     * avatar and names. The poster is drawn as type -1 only after the background image has loaded.
     */
    private void buildShopPoster(String url) {
        final SalesBean bean = AppUtils.getSalesBean(mContext);
        final ConstraintLayout cl_shareshop_root = (ConstraintLayout) findViewById(R.id.cl_shareshop_root);
        ImageView im_share_shopimg = (ImageView) findViewById(R.id.im_share_shopimg);
        im_share_shopimg.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView im_share_qrcode = (ImageView) findViewById(R.id.im_share_qrcode);
        ImageView im_share_headicon = (ImageView) findViewById(R.id.im_share_headicon);
        // qrBitmap must already be set by requestQrCode or loadQrBitmap, because it is read
        // directly here.
        im_share_qrcode.setImageBitmap(qrBitmap);
        Bitmap sd_Bitmap = getLoacalBitmap(getAvatarPath());
        if (sd_Bitmap != null) {
            im_share_headicon.setImageBitmap(sd_Bitmap);
        } else {
            im_share_headicon.setImageResource(R.drawable.ic_empty);
        }
        if (bean != null && bean.getSales() != null) {
            TextView tv_share_shopname = (TextView) findViewById(R.id.tv_share_shopname);
            tv_share_shopname.setText(bean.getStore().getName());
        }
        if (bean != null && bean.getStore() != null) {
            TextView tv_share_name = (TextView) findViewById(R.id.tv_share_name);
            tv_share_name.setText(bean.getSales().getName());
        }
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
        }
        mImageLoader.displayImage(url, im_share_shopimg, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                dismissLoading();
                ToastUtils.show(ShareActivityActivity.this, "图片下载失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                startDownLoad(cl_shareshop_root, -1);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * Returns null when the file does not exist or cannot be decoded. Callers then show a default
     * picture.
     */
    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(url));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Renders the given layout into a new ARGB_8888 bitmap: 300x300dp for the shop poster (-1),
     * 300x532dp for a product poster (1) and 300x450dp for the combined poster (2). It then routes
     * the bitmap according to shareChannel.
     */
    public void startDownLoad(View v, int type) {
        Bitmap screenBitmap = null;
        if (type == -1)
            screenBitmap = Bitmap.createBitmap((int) AppUtils.dp2px(mContext, 300), (int) AppUtils.dp2px(mContext, 300), Bitmap.Config.ARGB_8888);
        else if (type == 1)
            screenBitmap = Bitmap.createBitmap((int) AppUtils.dp2px(mContext, 300), (int) AppUtils.dp2px(mContext, 532), Bitmap.Config.ARGB_8888);
        else if (type == 2)
            screenBitmap = Bitmap.createBitmap((int) AppUtils.dp2px(mContext, 300), (int) AppUtils.dp2px(mContext, 450), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenBitmap);
        v.draw(canvas);
        // Single and combined posters replace posterBitmap, while product posters accumulate in
        // posterBitmaps for the completion check below.
        if (type == -1 || type == 2)
            posterBitmap = screenBitmap;
        else {
            posterBitmaps.add(screenBitmap);
        }

        //微信好友
        if (shareChannel == 0) {
            // Channels 0 and 2 share the bitmap at once and post no further message, so no send
            // dialog follows.
            ShareUtils.shareImage(screenBitmap, shareListener);
            //微信朋友圈
        } else if (shareChannel == 2) {
            ShareUtils.shareImageToMoments(screenBitmap, shareListener);
            //保存到本地或者发送到客户
        } else if (shareChannel == 1 || shareChannel == 3) {
            // Channels 1 and 3 save to the DCIM/Camera folder on external storage, creating it if
            // needed. A millisecond timestamp names the file, and the bitmap is compressed as JPEG
            // at quality 100.
            String storePath = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Camera" + File.separator;
            File appDir = new File(storePath);

            File file = new File(appDir, System.currentTimeMillis() + ".png");
            if (shareChannel == 3)
                posterFilePath = file.getPath();
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // saved stays false if any stream step throws, and the finally block then shows the
            // failure toast and dismisses loading.
            boolean saved = false;
            try {

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                saved = true;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // A media scan broadcast makes the saved file visible in the gallery.
                if (saved) {
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                    // A shop poster goes straight to the send dialog with arg1 0. Goods posters
                    // remove their view from the off-screen container after saving.
                    if (type == -1) {
                        Message message = mHandler.obtainMessage();
                        message.what = POSTER_SUCCESS;
                        message.sendToTarget();
                    } else {
                        posterContainer.removeView(v);
                        // The goods run finishes when every product poster is stored and the
                        // combined poster exists. POSTER_SUCCESS is then posted with arg1 10,
                        // which showSendDialog treats as the goods case.
                        if (posterBitmaps.size() == goodsList.size() && posterBitmap != null) {


                            ToastUtils.show(this, "图片下载完成");
                            Message message = mHandler.obtainMessage();
                            message.what = POSTER_SUCCESS;
                            message.arg1 = 10;
                            message.sendToTarget();
                        }

                    }


                } else {
                    dismissLoading();
                    ToastUtils.show(this, "图片保存失败");
                }
            }
        }

    }

    /**
     * 保存发送弹窗
     */
    private void showSendDialog(final int shareType) {
        // shareType is the arg1 of POSTER_SUCCESS, so it is 0 for a single poster and 10 for the
        // goods run.
        dismissLoading();

        // A type 12 activity saved for a customer opens the customer picker with the saved file
        // path. The picker's result then triggers recordShare in onActivityResult.
        if (selectedActivity.getType() == 12 && shareChannel == 3) {
            final ShareHintDialog shareHintDialog = new ShareHintDialog(mContext,
                    R.style.pop_window_dialog, 1);
            shareHintDialog.setListener(new ShareHintDialog.OnShareClickListener() {
                @Override
                public void onShare() {
                    // The share data reuses the fields set in onShareClick, so they describe the
                    // same activity as the poster.
                    Map<String, Object> shareData = ImageMessageUtil.buildShareData(storeName, title, imageUrl, pageUrl, 0);
                    Intent intent = new Intent(ShareActivityActivity.this, SelectSendCustomerActivity.class);
                    intent.putExtra("ACT_PIC_PATH", posterFilePath);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("share_data", (Serializable) shareData);
                    bundle.putInt("type", 1002);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_SEND_CUSTOMER);
                    shareHintDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    shareHintDialog.dismiss();
                }
            });
            shareHintDialog.setCancelable(false);
            shareHintDialog.show();
        } else {
            final ShareHintDialog shareHintDialog = new ShareHintDialog(mContext,
                    R.style.pop_window_dialog, 0);
            shareHintDialog.setListener(new ShareHintDialog.OnShareClickListener() {
                @Override
                public void onShare() {
                    //复制分享标题并打开微信
                    if (shareType == 10) {
                        // For the goods run, the share title is copied to the clipboard and
                        // another app is launched by package name. Nothing happens if that package
                        // is not installed.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", selectedActivity.getShareTitle());
                        clipboard.setPrimaryClip(mClipData);
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    } else {
                        // For a single poster, posterBitmap is shared and the share title is
                        // copied, so the user can paste it after sharing.
                        shareSavedPoster();
                        AppUtils.copyText(mContext, selectedActivity.getShareTitle());
                    }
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
    }


    /**
     * Nulls the dialog after dismissing it, so the next showLoading builds a new one.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Runs every message on the thread whose looper created it, which is the main thread in
     * initIntent. The handler therefore sees the posters and the list in the order they were
     * posted.
     */
    private static class ShareHandler extends Handler {
        private WeakReference<ShareActivityActivity> activityRef;

        public ShareHandler(ShareActivityActivity activity) {
            activityRef = new WeakReference<ShareActivityActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShareActivityActivity activity = activityRef.get();

            // Messages that arrive after the activity is collected, or before its views exist, are
            // dropped.
            if (activity == null || activity.refreshLayout == null)
                return;

            switch (msg.what) {
                case 1:
                    List<ActivityBean> list = (List<ActivityBean>) msg.obj;
                    // A null or empty list keeps the rows already shown, so a failed refresh does
                    // not clear the screen.
                    if (list != null && list.size() > 0) {
                        activity.activityList.clear();
                        activity.activityList.addAll(list);

                        activity.activityAdapter.notifyDataSetChanged();
                    }

                    if (activity.refreshLayout.isRefreshing()) {
                        activity.refreshLayout.refreshComplete();
                    } else {
                        activity.refreshLayout.loadingComplete();
                    }
                    break;
                case DOWNLOAD_IMAGE_FAILED:
                    activityRef.get().dismissLoading();
                    activityRef.get().showSendDialog(msg.arg1);
                    break;
                // buildShopPoster is skipped for an empty URL, so the loading dialog then stays
                // open until onStop.
                case DOWNLOAD_IMAGE_POSTER_SUCCESS: {
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        activityRef.get().buildShopPoster(url);
                    }
                }
                break;
                case POSTER_SUCCESS:
                    //弹出发送对话框
                    activityRef.get().showSendDialog(msg.arg1);
                    break;
                // Starts two kinds of request at once: the activity-wide QR request (index -1) and
                // one QR request per product.
                case DOWNLOAD_ALLGOODSPIC:
                    activityRef.get().requestQrCode(-1);
                    activityRef.get().getAllQRpic();
                    break;
                // Each product poster starts only after its own QR URL has been stored in
                // goodsList.
                case DOWNLOAD_ALLQRCODE:
                    activityRef.get().startGeneratePoster((ActiviteGoodsInfo) msg.obj);
                    break;
                case DOWNLOAD_FAIL:
                    activityRef.get().dismissLoading();
                    ToastUtils.show(activityRef.get(), "");
                    break;
                case GOODSLIST_EMPTY:
                    activityRef.get().dismissLoading();
                    ToastUtils.show(activityRef.get(), "商家后台未上传分享海报，暂不支持分享！");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 分享海报给微信好友
     */
    private void shareSavedPoster() {
        // The loading dialog is shown while the image is handed to the share SDK. It is closed by
        // a later dismissLoading call, such as the one in onStop.
        showLoading();
        ShareUtils.shareImage(posterBitmap, shareListener);
    }

    /**
     * 记录分享
     *
     * @param position 分享项位置
     */
    private void trackShareItem(int position) {
        // Logs the share only for link, moments, activity poster, shop poster and activity goods
        // items. recordShare adds its own type 3 or 9 filter.
        if (position >= 0 && position < shareAdapter.getCount() && shareAdapter != null) {
            ShareItem shareItem = shareAdapter.getShareItem(position);
            if (shareItem != null && (
                    shareItem.getDesc() == R.string.active_link
                            || shareItem.getDesc() == R.string.friends_circle
                            || shareItem.getDesc() == R.string.active_posters
                            || shareItem.getDesc() == R.string.shop_posters
                            || shareItem.getDesc() == R.string.active_goods)) {
                recordShare();
            }
        }
    }

    /**
     * 显示 loading dialog
     */
    private void showLoading() {
        // Reuses one non-cancelable indeterminate dialog until dismissLoading clears it.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint).content(R.string.app_loading)
                    .progress(true, 0).progressIndeterminateStyle(false).build();
        }

        loadingDialog.show();
        loadingDialog.setCancelable(false);
    }

    private PosterShareAdapter shareAdapter;

    // 获取二维码
    private void showQrCodeWithLoading() {
        // A null index marks this as the single-poster QR request, so the reply continues to the
        // avatar and shop poster steps.
        showLoading();
        requestQrCode((Integer) null);
    }

    /**
     * Receives the title, description and banner already chosen in convert. For type 8, those are
     * the spread fields, and they arrive as storeName, title and imageUrl.
     */
    public void onShareClick(final int position, String storeName, String title, String imageUrl,
                             String pageUrl, String mappUrl, String customPosterUrl,
                             int shareTerminal, int shareType) {
        // Select mode asks for confirmation and then returns the activity at this row position as
        // a Serializable result.
        if (dataType == DATA_TYPE_SELECT) {
            new MaterialDialog.Builder(mContext)
                    .content(R.string.tip_share_activity).positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.send).negativeColorRes(R.color.grey_text)
                    .negativeText(R.string.cancel).cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", (Serializable) activityList.get(position));
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).show();
        } else if (dataType == 2) {
            // Batch mode copies only the fields that the batch message needs, then sends it
            // without opening the share dialog.
            this.pageUrl = pageUrl;
            this.storeName = storeName;
            this.title = title;
            this.imageUrl = AppUtils.getImageUrl(imageUrl);
            // 群发消息
            sendBatchMessage();
        } else {
            // Normal mode stores the state that the poster chain and the share dialog read later.
            // An empty banner falls back to the store logo as the link share image.
            this.pageUrl = pageUrl;
            this.storeName = storeName;
            this.title = title;
            this.customPosterUrl = customPosterUrl;
            this.mappUrl = mappUrl;
            this.shareTerminal = shareTerminal;
            if (TextUtils.isEmpty(imageUrl)) {
                this.imageUrl = AppUtils.getSalesBean(this).getStore().getLogo();
            } else {
                this.imageUrl = imageUrl;
            }

            showShareDialog(shareType);
        }
    }

    /**
     * 发送给客户
     */
    private void sendToCustomer() {
        // Activities other than type 12 send a link card to chosen customers. Type 12 first builds
        // and saves a QR poster, and showSendDialog then opens the picker with the file.
        if (selectedActivity.getType() != 12) {
            Map<String, Object> shareData = ImageMessageUtil.buildShareData(storeName, title, imageUrl, pageUrl, 0);
            Intent intent = new Intent(this, SelectSendCustomerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_data", (Serializable) shareData);
            bundle.putInt("type", 1002);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_SEND_CUSTOMER);
        } else {
            showQrCodeWithLoading();
        }

    }

    public void onPreViewClick(int position, String pageUrl) {
        // In select and batch modes the preview opens with a "send" button and request code 1043,
        // so the chosen row can come back to onActivityResult. Otherwise it is a plain preview.
        if (dataType == DATA_TYPE_SELECT
                || dataType == 2) {
            Intent intent = new Intent(mContext,
                    WebViewActivity.class);
            intent.putExtra("data", pageUrl);
            intent.putExtra("data_type", WebViewTypeEnum.ACTIVITY_DETAIL);
            intent.putExtra("right_text_view_resid", R.string.send);
            intent.putExtra("select_item", position);
            startActivityForResult(intent, 1043);
        } else {
            Intent intent = new Intent(mContext,
                    WebViewActivity.class);
            intent.putExtra("data", pageUrl);
            startActivity(intent);
        }
    }


    /**
     * 发送信息
     */
    private void sendBatchMessage() {
        Intent intent = getIntent();
        // Does nothing unless the launching intent carries a "group_batch_message" payload.
        if (intent.hasExtra("group_batch_message")) {
            showLoading();
            BatchMsgInfo batchMsginfo = (BatchMsgInfo) intent.getSerializableExtra("group_batch_message");
            Map<String, Object> shareData = ImageMessageUtil.buildShareData(storeName, title, imageUrl, pageUrl, 0);
            BatchMessageSender.send(mContext, mApp.getToken(), batchMsginfo, shareData, new BatchMessageSender.BatchSendCallback() {
                @Override
                public void onResponse(HttpResponseEventMessage msg) {
                    dismissLoading();
                    // Failure, error and non-zero replies show the reply text and offer a retry.
                    // Success opens the group-sent screen and closes this one.
                    if (msg.eventType == EventStatusEnum.FAIL.ordinal()
                            || msg.eventType == EventStatusEnum.ERROR.ordinal()) {
                        String notice = (String) msg.obj;
                        if (TextUtils.isEmpty(notice)) {
                            notice = "";
                        }
                        Toast.makeText(mContext, notice, Toast.LENGTH_SHORT).show();
                        showRetryDialog();
                    } else if (msg.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        String notice = (String) msg.obj;
                        Toast.makeText(mContext, notice, Toast.LENGTH_SHORT).show();
                        showRetryDialog();
                    } else if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        Intent intent = new Intent(mContext, SaleClientsActivity.class);
                        intent.putExtra("name", GroupSentSuccessFragment.class.getSimpleName());
                        startActivity(intent);
                        finish();
                    }

                }

            });
        }
    }

    /**
     * Retry calls sendBatchMessage again with the same fields. Cancel closes the activity.
     */
    private void showRetryDialog() {
        RetryDialog retryDialog = new RetryDialog(mContext, R.style.pop_window_dialog);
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
     * Dismissing on stop keeps the loading dialog from outliving the visible activity, for example
     * while a share target app is in front.
     */
    @Override
    public void onStop() {
        super.onStop();
        dismissLoading();
    }
}
