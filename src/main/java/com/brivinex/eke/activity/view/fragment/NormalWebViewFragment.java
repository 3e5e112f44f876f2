/*
 * Hosts a bridged WebView page that may only load URLs from an allowed list, and turns named
 * JavaScript bridge calls into native actions. Those actions open app screens, finish the activity
 * with a result, dial, copy text, share products or links, refresh the login token and save poster
 * or downloaded images to the gallery. initData does all the wiring: it appends the login token to
 * the launch URL, loads the page, binds WebviewService and registers every handler. Share and
 * refresh events go out through the bound SceneEventService binder, which is rebound if its
 * process dies. Background results come back as MainHandler messages on the main thread, which
 * reload the page or register a saved file.
 */
package com.brivinex.eke.activity.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.PosterShareAdapter;
import com.brivinex.eke.activity.adapter.ShareItemAdapter;
import com.brivinex.eke.activity.app.AppConstants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.aidl.SceneEventService;
import com.brivinex.eke.activity.common.listener.MediaScanCompletedListener;
import com.brivinex.eke.activity.common.share.ShareHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.BitmapSaver;
import com.brivinex.eke.activity.common.utils.ImageMessageUtil;
import com.brivinex.eke.activity.common.utils.PermissionUtils;
import com.brivinex.eke.activity.common.utils.QrCodeUtils;
import com.brivinex.eke.activity.controller.BossTasksActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.ShareActivityActivity;
import com.brivinex.eke.activity.controller.goods.GoodsMultiShareEditFragment;
import com.brivinex.eke.activity.controller.tasks.BossAddOrEditTaskFragment;
import com.brivinex.eke.activity.controller.tasks.SaleTaskPictureUploadFragment;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.JSBridge_DownloadPic;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.brivinex.eke.activity.model.vo.ShareItemInfo;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.service.WebviewService;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.brivinex.eke.activity.view.widget.CustomerSelectDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.qiakr.lib.manager.common.jsbridge.BridgeHandler;
import com.qiakr.lib.manager.common.jsbridge.CallBackFunction;
import com.qiakr.lib.manager.common.jsbridge.DefaultHandler;
import com.qiakr.lib.manager.common.share.ShareUtils;
import com.qiakr.lib.manager.common.utils.DeviceUtils;
import com.qiakr.lib.manager.common.utils.LogUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.http.RequestManager;
import com.qiakr.lib.manager.model.vo.BitmapWidthHeigh;
import com.qiakr.lib.manager.mq.SceneEventMessage;
import com.qiakr.lib.manager.view.wbcontainer.WebViewFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责实现wbcontainer fragment 最初的逻辑
 *
 */
public class NormalWebViewFragment extends WebViewFragment<GuideAppLike> {
    /**
     * Log tag used by the bridge handlers and the token-refresh callback.
     */
    private static final String TAG = NormalWebViewFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the URL whitelist and onAttach reads it back.
     */
    private static final String WEB_CAN_LOAD_URL_KEY = "web_can_load_url";
    /**
     * Request code for the edit-task screen; onActivityResult reloads the page only when this code
     * returns RESULT_OK.
     */
    private static final int EDIT_TASK_REQUEST_CODE = 2;
    /**
     * Message code posted after a successful token refresh; MainHandler answers it by reloading
     * the WebView.
     */
    private static final int RELOAD_MSG = 3;
    /**
     * Message code posted when a downloaded image was written to disk; msg.obj carries the file
     * path.
     */
    public static final int SAVE_IMAGE_MSG = 4;
    /**
     * Message code posted when BitmapSaver could not write the downloaded image.
     */
    public static final int SAVE_IMAGE_FAILED_MSG = 5;
    /**
     * Set once the page delivers a phone number through deliverPhoneEv; onBackPressed uses it to
     * close the whole activity from the "会员卡信息" page.
     */
    private boolean phoneDelivered = false;
    /**
     * Bridge handler name the page asked to run when the right text view is tapped; set or cleared
     * by setMenu and read by onClick.
     */
    private String menuAction;
    private DialogPlus shareDialog;
    private DialogPlus socialShareDialog;
    /**
     * Product most recently passed to showShareDialog; onShareItemSelected reads its stock, so it
     * must be set before a share item is clicked.
     */
    private ProductSkuListPack productPack;
    /**
     * Pixel padding applied to the product share dialog, resolved once in onCreate.
     */
    private int spaceSize;
    private MainHandler handler;
    /**
     * Binder proxy to the scene event service; null until onServiceConnected runs and again after
     * binderDied, and every sendEvent call uses it directly.
     */
    private SceneEventService sceneEventService;
    private PlatformActionListener shareListener = null;
    /**
     * The four share fields below hold the last payload from QKJSBridgeDistributionShareLink;
     * shareMenuListener reads them when a social target is picked.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    /**
     * Created lazily on the first poster request and reused for later ones.
     */
    private ImageLoader imageLoader;
    /**
     * Progress dialog built on the first poster request and reused; it is dismissed by a failed
     * image load, by saveViewAsImage and by onDestroy.
     */
    private MaterialDialog loadingDialog;
    /**
     * Counts completed image loads for the current poster; reset to 0 once both images arrive or
     * as soon as one load fails.
     */
    private int savedImageCount = 0;

    /**
     * Only factory that stores the whitelist in the arguments; onAttach reads them without a null
     * check, so the fragment must be created here.
     */
    public static NormalWebViewFragment newInstance(ArrayList<String> canLoadUrlList) {
        NormalWebViewFragment webViewFragment = new NormalWebViewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(WEB_CAN_LOAD_URL_KEY, canLoadUrlList);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // ArrayList.addAll throws NullPointerException for a null list, so the arguments must
        // contain this key.
        ArrayList<String> canLoadUrlList = getArguments().getStringArrayList(WEB_CAN_LOAD_URL_KEY);
        // Appends to the inherited allowedUrlList, which initData later hands to the WebView as
        // its load whitelist.
        allowedUrlList.addAll(canLoadUrlList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initData runs so request and download callbacks always have a target; the
        // Handler binds to the current thread's looper, which here is the main thread.
        handler = new MainHandler(this);
        spaceSize = this.context.getResources().getDimensionPixelSize(R.dimen.medium_large_space_size);
        // ShareHelper acts as the platform share callback; it needs the context resolved by the
        // superclass.
        shareListener = new ShareHelper(this.context);
    }

    @Override
    protected void initData() {
        super.initData();
        // The launching intent can supply the page URL as "data" and a login token as "token";
        // either extra may be absent.
        Intent intent = getActivity().getIntent();
        String url = null;
        if (intent.hasExtra("data")) {
            url = intent.getStringExtra("data");
        }
        String token = null;
        if (intent.hasExtra("token")) {
            token = intent.getStringExtra("token");
        }

        ImageView finishIv = (ImageView) rootView.findViewById(R.id.finish_image_view);
        finishIv.setOnClickListener(this);
        webView.setDefaultHandler(new DefaultHandler());

        finishIv.setVisibility(View.VISIBLE);
        finishIv.setImageResource(R.drawable.ic_close);

        GuideAppLike guideAppLike = GuideAppLike.getInstance();
        // A token passed in the intent takes precedence over the one already stored; in both
        // branches it is synced first and then appended to the URL through the app singleton. With
        // neither token the URL is loaded unchanged.
        if (!TextUtils.isEmpty(token)) {
            AppUtils.syncToken(context, token);
            url = AppUtils.appendToken(url, guideAppLike);
        } else if (!TextUtils.isEmpty(guideAppLike.getToken())) {//已登录状态
            AppUtils.syncToken(context,guideAppLike.getToken());
            url = AppUtils.appendToken(url, guideAppLike);
        }
        // Image loader setup must happen before the poster and download handlers call
        // ImageLoader.getInstance.
        guideAppLike.initializeImageLoader();
        menuImageView.setImageResource(R.drawable.ic_menu_black);
        menuImageView.setOnClickListener(this);

        //只允许访问指定的url
        webView.setCanLoadUrlList(allowedUrlList);
        // With no "data" extra nothing loads, but the handlers are still registered.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // Binding is asynchronous: sceneEventService stays null until onServiceConnected, and
        // every handler that sends a scene event relies on that callback having run first.
        Intent wbIntent = new Intent(context, WebviewService.class);
        getActivity().bindService(wbIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Expects a payload such as {"orderId":"123"} and opens the order detail screen with it
        // under "order_id_key"; a missing or empty id does nothing.
        webView.registerHandler("gotoOrderDetail", new BridgeHandler() {
            /**
             * @param data     接收js返回的数据
             * @param callBack 给js的回调
             */
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("orderId")) {
                    String orderId = jsonObject.getString("orderId");
                    if (!TextUtils.isEmpty(orderId)) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id_key", orderId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        // Opens the task editor in edit mode for the given taskId; it is started for a result so
        // that a RESULT_OK return reloads this page.
        webView.registerHandler("editTaskUrl", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("taskId")) {
                    String taskId = jsonObject.getString("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        Intent intent = new Intent(context, BossTasksActivity.class);
                        intent.putExtra("name", BossAddOrEditTaskFragment.class.getSimpleName());
                        intent.putExtra("add_or_edit", false);
                        intent.putExtra("task_id", taskId);
                        startActivityForResult(intent, EDIT_TASK_REQUEST_CODE);
                    }
                }
            }
        });

        // Closes the hosting activity once a non-empty taskId arrives; the id itself is not used
        // further.
        webView.registerHandler("deleteTaskUrl", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("taskId")) {
                    String taskId = jsonObject.getString("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        getActivity().finish();
                    }
                }
            }
        });

        // Submitting a task builds a full URL by appending callbackUrl, a path, to a fixed base
        // host. With uploadPic true it opens the picture upload screen carrying that URL and
        // salesTaskId and closes this one. Otherwise it loads the URL in place, but only when
        // callbackUrl is non-empty.
        webView.registerHandler("submitTaskUrl", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("taskId")) {
                    String taskId = jsonObject.getString("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        boolean isUpload = jsonObject.getBoolean("uploadPic");
                        String submitUrl = jsonObject.getString("callbackUrl");
                        String salesTaskId = jsonObject.getString("salesTaskId");
                        StringBuilder sb = new StringBuilder("https://my.store.example");
                        sb.append(submitUrl);
                        if (isUpload) {
                            Intent intent = new Intent(context, SaleTasksActivity.class);
                            intent.putExtra("task_id", salesTaskId);
                            intent.putExtra("web_url", sb.toString());
                            intent.putExtra("name", SaleTaskPictureUploadFragment.class.getSimpleName());
                            context.startActivity(intent);
                            getActivity().finish();
                        } else {
                            GuideAppLike guideAppLike = GuideAppLike.getInstance();
                            // Logs only whether a token is present, never the token itself.
                            LogUtils.debug(TAG, "GuideApp token loaded: "
                                    + !TextUtils.isEmpty(guideAppLike.getLoginBean().getToken()));
                            if (!TextUtils.isEmpty(submitUrl)) {
                                webView.loadUrl(sb.toString());
                            }
                        }
                    }
                }
            }
        });

        // Any payload closes the activity; the data is only logged.
        webView.registerHandler("doOtherTaskUrl", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                getActivity().finish();
            }
        });

        // A "title" key shows the subtitle with that text; a payload without it hides the
        // subtitle.
        webView.registerHandler("setTitleAction", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("title")) {
                    String title = jsonObject.getString("title");
                    subtitleTextView.setText(title);
                    subtitleTextView.setVisibility(View.VISIBLE);
                } else {
                    subtitleTextView.setVisibility(View.GONE);
                }
            }
        });

        // Example: {"text":"Save","action":"onSave"} shows "Save" on the right, and a tap calls
        // the page's onSave handler through onClick. Text without an action clears menuAction, so
        // the tap then does nothing. A payload without text hides the view.
        webView.registerHandler("setMenu", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("text")) {
                    String  rightTv= jsonObject.getString("text");
                    if(jsonObject.containsKey("action")) {
                        menuAction = jsonObject.getString("action");
                        rightTextView.setOnClickListener(NormalWebViewFragment.this);
                    } else {
                        menuAction = null;
                    }
                    rightTextView.setText(rightTv);
                    rightTextView.setVisibility(View.VISIBLE);
                } else {
                    rightTextView.setVisibility(View.GONE);
                }
            }
        });

        // Ignores the payload and re-logs in with the stored credentials; on success the page
        // reloads with the new token.
        webView.registerHandler("updateToken", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                requestTokenRefresh();
            }
        });

        // Marks the phone as delivered for onBackPressed, then forwards the number to the scene
        // service as event 1054, with the number in the bundle under "data".
        webView.registerHandler("deliverPhoneEv", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("phone")) {
                    String phone = jsonObject.getString("phone");
                    phoneDelivered = true;
                    try {
                        SceneEventMessage message = SceneEventMessage.obtain();
                        message.eventType = 1054;
                        Bundle bundle = new Bundle();
                        bundle.putString("data", phone);
                        message.setData(bundle);
                        sceneEventService.sendEvent(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The two navigation handlers below ignore the payload and simply open their screen.
        webView.registerHandler("hrefToShareActivity", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                Intent intent = new Intent(context,ShareActivityActivity.class);
                startActivity(intent);
            }
        });

        webView.registerHandler("hrefToConnectCutomer", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                Intent intent = new Intent(context,MemberActivity.class);
                startActivity(intent);
            }
        });

        // productInfo is itself a JSON string that is parsed a second time into a
        // ProductSkuListPack before the share dialog opens; an empty payload does nothing.
        webView.registerHandler("shareProducts", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    String productJson = jsonObject.getString("productInfo");
                    ProductSkuListPack pack = JSONObject.parseObject(productJson, ProductSkuListPack.class);
                    showShareDialog(pack);
                }
            }
        });

        webView.registerHandler("returnToHomePage", new BridgeHandler() {
            @Override
            public void handle(String s, CallBackFunction callBack) {
                getActivity().finish();
            }
        });

        // The raw payload string is copied as is, without JSON parsing.
        webView.registerHandler("copyMessageText", new BridgeHandler() {
            @Override
            public void handle(String s, CallBackFunction callBack) {
                AppUtils.copyText(context, s);
            }
        });

        // appLogin, linkToAccount and linkToBankCard all end this screen with RESULT_OK, so the
        // caller decides what happens next.
        webView.registerHandler("appLogin", new BridgeHandler() {
            @Override
            public void handle(String s, CallBackFunction callBack) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        // Dialing is refused with a hint when the device cannot dial. Otherwise ACTION_DIAL only
        // opens the dialer with the number filled in and does not place the call.
        webView.registerHandler("phoneToCustomer", new BridgeHandler() {
            /**
             * @param data     接收js返回的数据
             * @param callBack 给js的回调
             */
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                if (!DeviceUtils.canDial(context)) {
                    ToastUtils.show(context, R.string.forbid_dial_hint);
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("phone")) {
                    String phone = jsonObject.getString("phone");
                    if (!TextUtils.isEmpty(phone)) {
                        Uri uri = Uri.parse("tel:" + phone);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                }
            }
        });

        // Sends event 1056 with no data, leaving the refresh itself to the receiving service.
        webView.registerHandler("dataRefresh", new BridgeHandler() {
            /**
             * @param data     接收js返回的数据
             * @param callBack 给js的回调
             */
            @Override
            public void handle(String data, CallBackFunction callBack) {
                try {
                    SceneEventMessage event = SceneEventMessage.obtain();
                    event.eventType = 1056;
                    sceneEventService.sendEvent(event);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // customerId is read as a long and passed to the customer detail screen under
        // "customer_id".
        webView.registerHandler("deliverCustomerId", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callBack) {
                LogUtils.debug(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("customerId")) {
                    long customerId = jsonObject.getLong("customerId");
                    Intent intent = new Intent(context, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", customerId);
                    startActivity(intent);
                }
            }
        });

        webView.registerHandler("linkToAccount", new BridgeHandler() {
            @Override
            public void handle(String s, CallBackFunction callBack) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        webView.registerHandler("linkToBankCard", new BridgeHandler() {
            @Override
            public void handle(String s, CallBackFunction callBack) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        // Stores url, title, text and image for later and opens the social share menu; the stored
        // fields stay in place until the next call replaces them.
        webView.registerHandler("QKJSBridgeDistributionShareLink", new BridgeHandler() {
            @Override
            public void handle(String s, CallBackFunction callBack) {
                JSONObject jsonObject = JSON.parseObject(s);

                shareUrl = jsonObject.getString("url");
                shareTitle = jsonObject.getString("title");
                shareContent = jsonObject.getString("text");
                shareImageUrl = jsonObject.getString("image");

                showSocialShareMenu();
            }
        });
        // type "0" means the image value is base64 data, decoded and written straight to
        // DCIM/Camera; any other type is treated as a URL and downloaded after the storage
        // permission check. Both keys must be present.
        webView.registerHandler("QKJSBridgeDistributionDownloadImage", new BridgeHandler() {
            @Override
            public void handle(String s, CallBackFunction callBack) {
                System.out.println("oldmode正在下载图片");
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject.containsKey("image") && jsonObject.containsKey("type")) {
                    String str = jsonObject.getString("type");
                    if (str.equals("0")) {
                        String imageBase64 = jsonObject.getString("image");
                        saveBase64Image(imageBase64);
                    } else {
                        String imageUrl = jsonObject.getString("image");
                        checkPermissionAndSave(imageUrl);
                    }
                }

            }
        });

        // Builds a share poster in a layout that belongs to the host activity, so these views are
        // looked up through getActivity and must exist in its layout. The dialog stays on screen
        // until the two image loads finish or one fails.
        webView.registerHandler("QKJSBridgeGeneratePicDownload", new BridgeHandler() {
            @Override
            public void handle(String s, CallBackFunction callBack) {
                System.out.println("newmode正在下载图片" + s.toString());
                JSBridge_DownloadPic jsBridge_DownloadPic = JSON.parseObject(s, JSBridge_DownloadPic.class);
                if (jsBridge_DownloadPic != null) {
                    if (loadingDialog == null) {
                        loadingDialog = new MaterialDialog.Builder(context)
                                .title(R.string.waiting_hint)
                                .content(R.string.app_loading)
                                .progress(true, 0)
                                .progressIndeterminateStyle(false)
                                .build();
                    }
                    loadingDialog.show();

                    ConstraintLayout clRoot = (ConstraintLayout) getActivity().findViewById(R.id.cl_downloadpic_root);
                    TextView tvShopName = (TextView) getActivity().findViewById(R.id.tv_downloadpic_shopname);
                    TextView tvProductName = (TextView) getActivity().findViewById(R.id.tv_downloadpic_goodsdescribe);
                    TextView tvAfterPrice = (TextView) getActivity().findViewById(R.id.tv_downloadpic_afterprice);
                    TextView tvMarketPrice = (TextView) getActivity().findViewById(R.id.tv_downloadpic_goodsprice);
                    ImageView ivQrCode = (ImageView) getActivity().findViewById(R.id.im_downloadpic_scancode);
                    CircleImageView ivHead = (CircleImageView) getActivity().findViewById(R.id.im_downloadpic_headpic);
                    ImageView ivPrimPic = (ImageView) getActivity().findViewById(R.id.im_downloadpic_mainpic);

                    tvShopName.setText(jsBridge_DownloadPic.getUserName());
                    tvProductName.setText(jsBridge_DownloadPic.getProductName());
                    // The after-price view shows getMarketPrice, while the struck-through view
                    // shows "¥" plus getTagPrice.
                    tvAfterPrice.setText(jsBridge_DownloadPic.getMarketPrice());
                    tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvMarketPrice.setText("¥" + jsBridge_DownloadPic.getTagPrice());

                    // The QR code is drawn synchronously at 100x100 before the two loads begin, so
                    // loadAndSaveImage can find its drawable already set when the second image
                    // arrives.
                    if (jsBridge_DownloadPic.getPreviewImage() != null && jsBridge_DownloadPic.getUserPic() != null && jsBridge_DownloadPic.getShareurl() != null) {
//                        设置二维码
                        ivQrCode.setImageBitmap(QrCodeUtils.createQrCode(jsBridge_DownloadPic.getShareurl(), 100, 100, null));
                        //                        保存两张图片
                        loadAndSaveImage(jsBridge_DownloadPic.getUserPic(), ivHead, clRoot, ivQrCode);
                        // Both loads share savedImageCount; whichever finishes second triggers the
                        // render.
                        loadAndSaveImage(jsBridge_DownloadPic.getPreviewImage(), ivPrimPic, clRoot, ivQrCode);
                    }
                }
            }
        });
    }

    /**
     * Loads one poster image into its view and, once the second of the two loads has completed,
     * renders saveView to the gallery. Example: the avatar finishes and the count goes to 1; the
     * main picture then finishes, the count reaches 2, it is reset to 0 and saveViewAsImage runs.
     * Any failure resets the count and dismisses the dialog, so a later success cannot reach 2 on
     * its own.
     */
    public void loadAndSaveImage(String loadUrl, ImageView loadImgView, final View saveView, final ImageView qrCodeView) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        imageLoader.displayImage(loadUrl,
                loadImgView, ImageDisplayOptionEnum.AVATAR_XXL.getImageOption(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        savedImageCount = 0;
                        loadingDialog.dismiss();
                        ToastUtils.show(context, "图片保存失败");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        savedImageCount++;
                        // The render also requires the QR view to already hold a drawable;
                        // otherwise the count stays at 2 and no image is saved.
                        if (savedImageCount == 2 && qrCodeView.getDrawable() != null) {
                            savedImageCount = 0;
                            saveViewAsImage(saveView);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }

    /**
     * Draws the poster view onto a fixed 375x610 dp bitmap, for example 1125x1830 pixels at
     * density 3.0, and writes it into DCIM/Camera under the current time in milliseconds. On
     * success a media scan broadcast makes the file show up in the gallery. In every case the
     * finally block dismisses the loading dialog and shows a result toast.
     */
    public void saveViewAsImage(View view) {
        // The view draws at its current laid-out size; any part outside the bitmap bounds is
        // clipped.
        Bitmap bitmap = Bitmap.createBitmap(dpToPx(context, 375), dpToPx(context, 610), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        String fileUrl = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator
                + "Camera" + File.separator;
        File file = new File(fileUrl, System.currentTimeMillis() + ".png");
        // Creates DCIM/Camera if it does not exist yet; a failed mkdirs shows up as the
        // IOException from the stream below.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        boolean saved = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // saved becomes true only after the stream is flushed and closed, so a partial write
            // never triggers the scan broadcast.
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (saved) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);
            }
            loadingDialog.dismiss();
            ToastUtils.show(context, saved ? "图片已保存在相册中" : "图片保存失败");
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before the int cast
     * truncates. Example: 375 dp at density 2.75 gives 1031.25 + 0.5 = 1031.75, which becomes
     * 1031.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 重新刷新页面
     */
    private void reloadWebView(Message msg) {
        // The token carried in msg.obj is not needed here, because the page reloads its current
        // URL.
        if (msg != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the fragment goes away; a dialog still showing after its
        // activity is destroyed leaks its window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // serviceConnection is assigned at field initialisation, so the unbind always runs; it
        // matches the bind made in initData.
        if (null != serviceConnection) {
            this.getActivity().unbindService(serviceConnection);
        }
    }

    /**
     * 保存图片到相册
     */
    public void saveImageToAlbum(String imgUrl) {
        if (context != null) {
            ToastUtils.show(context, "二维码图片已下载至相册");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATA, imgUrl);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }


    }

    /**
     * Turns the raw binder into the service proxy and links the death recipient, so a crash of the
     * service process triggers a rebind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sceneEventService = SceneEventService.SceneEventServiceStub.asInterface(service);
            try {

                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Left empty, so sceneEventService keeps its old proxy after a disconnect until binderDied
        // clears it.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * On remote death it unlinks itself, clears the proxy and binds the service again. The null
     * check keeps a second death notice from causing a second bind.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (sceneEventService != null) {
                sceneEventService.asBinder().unlinkToDeath(deathRecipient, 0);
                sceneEventService = null;
                Intent intent = new Intent(context, WebviewService.class);
                getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit-task screen started by editTaskUrl returns here with a code this fragment
        // handles; any other result goes to the superclass alone.
        if (EDIT_TASK_REQUEST_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                webView.reload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the other views that were given this fragment as their click
        // listener in initData.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_text_view:
                if (!TextUtils.isEmpty(menuAction)) {
                    // Calls the page handler named by setMenu with the fixed payload "test" and
                    // only logs the page's reply. Without a stored action the tap is ignored, and
                    // the case then falls into default, which only breaks.
                    webView.callHandler(menuAction, "test", new CallBackFunction() {

                        @Override
                        public void onCallBack(String callBack) {
                            LogUtils.debug(TAG, "popUpMenu: " + callBack);
                        }
                    });
                }
            default:
                break;
        }
    }

    @Override
    protected void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The right text view stays visible only on these three data pages and is hidden whenever
        // any other title loads, even one that setMenu had shown it for.
        if ("商品数据".equals(title) || "门店数据".equals(title) || "服务顾问数据".equals(title)) {
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs in again with the account and password stored under "current_user_info" and POSTs them
     * to the role login URL. When the response has status "0", "result" becomes the new token: it
     * is saved with the stored credentials, synced, and a RELOAD_MSG is posted so the page
     * reloads. Any parse failure is caught and only printed.
     */
    private void requestTokenRefresh() {
        final RequestManager requestQueue = RequestManager.getInstance(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestManager.resolveUrl(UserHttpAction.ROLE_LOGIN.getUrl()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("onResponse", "requestWithHttp-onResponse, length: "
                                + (response == null ? 0 : response.length()));
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject responseJson = JSONObject.parseObject(response);
                                if (responseJson != null && !responseJson.isEmpty() && responseJson.containsKey("status") &&
                                        "0".equals(responseJson.getString("status"))) {
                                    String token = responseJson.getString("result");
                                    String loginBeanJson = SpUtils.getString(context, "current_user_info");
                                    // The stored user info is read again here, so a missing record
                                    // skips saving even after a successful response.
                                    if (!TextUtils.isEmpty(loginBeanJson)) {
                                        LoginBean loginBean = JSONObject.parseObject(loginBeanJson, LoginBean.class);
                                        GuideAppLike guideApp = GuideAppLike.getInstance();
                                        AppUtils.saveLoginInfo(context, guideApp, token, loginBean.getAccount(), loginBean.getPassword(), 0);
                                        AppUtils.syncToken(context, guideApp.getToken());
                                        // The reload goes through MainHandler because the weak
                                        // reference drops the message if the fragment has already
                                        // been collected.
                                        Message msg = handler.obtainMessage(RELOAD_MSG);
                                        msg.obj = guideApp.getToken();
                                        msg.sendToTarget();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.debug("onErrorResponse", "requestWithHttp-onErrorResponse: " + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String beanJson = SpUtils.getString(context, "current_user_info");
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(beanJson)) {
                    LoginBean loginBean = JSONObject.parseObject(beanJson, LoginBean.class);
                    params.put("username", loginBean.getAccount());
                    params.put("password", loginBean.getPassword());
                    params.put("enc", String.valueOf(false));
                    params.put("clientType", String.valueOf(AppUtils.getClientType(context)));
                    params.put("ver", DeviceUtils.getVersionName(context));
                    params.put("androidToken", JPushInterface.getRegistrationID(context));
                    params.put("loginRole", String.valueOf(SpUtils.getInt(context, "current_login_role")));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // Allows 10 seconds per attempt with one retry and a backoff multiplier of 1.0, so the
        // retry also waits 10 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        requestQueue.addRequest(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // After a phone delivery, backing out of the "会员卡信息" page pops this fragment's back-stack
        // entry inclusively (flag 1) and closes the activity. Every other case hides the right
        // menu text and falls back to the default back handling.
        if (phoneDelivered && titleTextView != null) {
            if (titleTextView.getText().toString().equals("会员卡信息")) {
                getActivity().getSupportFragmentManager().popBackStackImmediate(getClass().getSimpleName(), 1);
                getActivity().finish();
            } else {
                rightTextView.setVisibility(View.GONE);
                super.onBackPressed();
            }
        } else {
            rightTextView.setVisibility(View.GONE);
            super.onBackPressed();
        }
    }


    /**
     * 商品分享
     *
     */
    public void showShareDialog(final ProductSkuListPack productSkuListPack) {
        if (productSkuListPack != null) {
            productPack = productSkuListPack;
            // Capacity 8 leaves room for the seven items added below.
            List<ShareItemInfo> shareItemInfos = new ArrayList<ShareItemInfo>(8);

            ShareItemInfo weixinFriends = new ShareItemInfo();
            weixinFriends.imgResId = R.drawable.ic_wx_hy;
            weixinFriends.titleResId = R.string.weixin_friends;
            shareItemInfos.add(weixinFriends);

            ShareItemInfo friendCircle = new ShareItemInfo();
            friendCircle.imgResId = R.drawable.ic_wx_pyq;
            friendCircle.titleResId = R.string.friends_circle;
            shareItemInfos.add(friendCircle);

            ShareItemInfo qqFriends = new ShareItemInfo();
            qqFriends.imgResId = R.drawable.qq;
            qqFriends.titleResId = R.string.qq_friends;
            shareItemInfos.add(qqFriends);

            ShareItemInfo qqSpace = new ShareItemInfo();
            qqSpace.imgResId = R.drawable.ic_qq_kj;
            qqSpace.titleResId = R.string.qq_space;
            shareItemInfos.add(qqSpace);

            ShareItemInfo myCustomers = new ShareItemInfo();
            myCustomers.imgResId = R.drawable.ic_my_kh;
            myCustomers.titleResId = R.string.my_customer;
            shareItemInfos.add(myCustomers);

            ShareItemInfo copyLink = new ShareItemInfo();
            copyLink.imgResId = R.drawable.share_link;
            copyLink.titleResId = R.string.copy_link;
            shareItemInfos.add(copyLink);

            ShareItemInfo companyWechat = new ShareItemInfo();
            companyWechat.imgResId = R.drawable.share_wwk;
            companyWechat.titleResId = R.string.company_wechat;
            shareItemInfos.add(companyWechat);

            ShareItemAdapter itemAdapter = new ShareItemAdapter(context, true, shareItemInfos);
            GridHolder gridHolder = new GridHolder(4);
            DialogPlusBuilder plusBuilder = DialogPlus.newDialog(context)
                    .setHeader(R.layout.goodslist_social_share_header)
                    .setContentHolder(gridHolder)
                    .setPadding(spaceSize, 0, spaceSize, spaceSize)
                    .setOnItemClickListener(shareItemListener)
                    .setAdapter(itemAdapter)
                    .setExpanded(false)
                    .setCancelable(true);
            View footerView = LayoutInflater.from(context).inflate(R.layout.button_footer, null);
            plusBuilder.setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    if(view.getId() == R.id.cancel_bt) {
                        dialog.dismiss();
                    }
                }
            });
            plusBuilder.setFooter(footerView);
            shareDialog = plusBuilder.create();
            shareDialog.show();
        }
    }

    /**
     * 控制好友、朋友圈、QQ好友和空间、复制链接、企业微信等事件
     */
    private OnItemClickListener shareMenuListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            switch (position) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    try {
                        SceneEventMessage eventMessage = SceneEventMessage.obtain();
                        eventMessage.eventType = 1055;

                        // Maps the outer position to the string resource the service uses to
                        // choose the share platform.
                        switch (position) {
                            case 0:
                                eventMessage.msgId = R.string.weixin_friends;
                                break;
                            case 1:
                                eventMessage.msgId = R.string.friends_circle;
                                break;
                            case 2:
                                eventMessage.msgId = R.string.qq_friends;
                                break;
                            case 3:
                                eventMessage.msgId = R.string.qq_space;
                                break;
                            default:
                                break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", shareUrl);
                        bundle.putString("imageUrl", shareImageUrl);
                        bundle.putString("title", shareTitle);
                        bundle.putString("content", shareContent);
                        eventMessage.setData(bundle);
                        sceneEventService.sendEvent(eventMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 4: {
                    AppUtils.copyText(context, shareUrl);
                }
                break;
                case 5: {
                    ShareUtils.shareToWework(
                            shareUrl,
                            shareImageUrl,
                            shareTitle,
                            shareContent,
                            context.getPackageName(),
                            String.valueOf(context.getApplicationInfo().labelRes),
                            context);
                }
                break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    };

    /**
     * Acts on a product share target picked by its title resource id. Without a sales bean nothing
     * happens and the dialog stays open. The customer link is built from the stock id and the
     * sales id; the image is the first comma-separated product picture, or the store logo when
     * there is none. Example: "a.jpg,b.jpg" gives "a.jpg".
     */
    private void onShareItemSelected(DialogPlus dialog, ShareItemInfo shareItemInfo) {
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean != null) {
            Store store = salesBean.getStore();
            // getStock is dereferenced here for the URL, so the null checks on it further down
            // never change the outcome.
            Stock stock = productPack.getStock();
            final String url = String.format(
                    "https://mall.store.example/mall/getStockInfoForCustomer.htm?stockId=%s&salesId=%s", stock.getId(),
                    salesBean.getSales().getId());
            switch (shareItemInfo.titleResId) {
                case R.string.weixin_friends:
                case R.string.friends_circle:
                case R.string.qq_friends:
                case R.string.qq_space: {
                    String imageUrl = null;
                    if (productPack.getStock() != null && !TextUtils.isEmpty(productPack.getStock().getProductPicUrl())) {
                        String original = productPack.getStock().getProductPicUrl();
                        imageUrl = original.split(",")[0];
                    }
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = store.getLogo();
                    }
                    String saveUrl = url;
                    // For the two QQ targets, the stock and owner ids are also added as extra
                    // query parameters on the shared link.
                    if (shareItemInfo.titleResId == R.string.qq_space || shareItemInfo.titleResId == R.string.qq_friends) {
                        saveUrl = url + "&stock=" + stock.getId() + "&owner=" + salesBean.getSales().getId();
                    }
                    try {
                        SceneEventMessage eventMessage = SceneEventMessage.obtain();
                        eventMessage.eventType = 1055;
                        // The target's title resource id doubles as the message id, matching what
                        // shareMenuListener sends for the same platforms.
                        eventMessage.msgId =  shareItemInfo.titleResId;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", saveUrl);
                        bundle.putString("imageUrl", AppUtils.getImageUrl(imageUrl));
                        bundle.putString("title", store.getName());
                        bundle.putString("content", stock.getProductName());
                        eventMessage.setData(bundle);
                        sceneEventService.sendEvent(eventMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.string.multi_share: {
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("name", GoodsMultiShareEditFragment.class.getSimpleName());
                    intent.putExtra("data", productPack);
                    startActivity(intent);
                }
                break;
                // Opens the customer picker for this product; choices come back through
                // customerSelectListener.
                case R.string.my_customer: {
                    GuideAppLike guideApp = GuideAppLike.getInstance();
                    CustomerSelectDialog customerDialog = new CustomerSelectDialog(context, R.style.pop_window_dialog,
                            productPack, guideApp.getDaoSession());
                    customerDialog.setPopClickListener(customerSelectListener);
                    customerDialog.show(3, true);
                }
                break;
                // Copies the bare customer link, without the extra QQ parameters.
                case R.string.copy_link: {
                    AppUtils.copyText(context, url);
                }
                break;
                // Uses the same image fallback as the social targets but hands the link straight
                // to ShareUtils instead of going through the scene service.
                case R.string.company_wechat: {
                    String imageUrl = null;
                    if (productPack.getStock() != null && !TextUtils.isEmpty(productPack.getStock().getProductPicUrl())) {
                        String original = productPack.getStock().getProductPicUrl();
                        imageUrl = original.split(",")[0];
                    }
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = store.getLogo();
                    }
                    ShareUtils.shareToWework(
                            url,
                            AppUtils.getImageUrl(imageUrl),
                            store.getName(),
                            stock.getProductName(),
                            context.getPackageName(),
                            String.valueOf(context.getApplicationInfo().labelRes),
                            context);
                }
                break;
            }
            dialog.dismiss();
        }
    }

    /**
     * 监听选择客户结果
     */
    private CustomerSelectDialog.CustomerSelectListener customerSelectListener = new CustomerSelectDialog
            .CustomerSelectListener() {
        @Override
        public void onViewClick(View view, ProductSkuListPack productSkuListPack) {
            switch (view.getId()) {
                case R.id.send_goods_size_bt: {
                    SelectGoodsBean goodsBean = new SelectGoodsBean();
                    Stock stock = productSkuListPack.getStock();
                    if (stock != null) {
                        goodsBean.setProductName(stock.getProductName());
                        goodsBean.setProductPicUrl(stock.getProductPicUrl());
                        goodsBean.setPrice(productSkuListPack.getMinSkuPrice());
                        goodsBean.setMaxPrice(productSkuListPack.getMaxSkuPrice());
                        goodsBean.setStockId(stock.getId());
                    }
                    Map<String, Object> msgMap = ImageMessageUtil.buildGoodsMessage(GuideAppLike.getInstance(),
                            context, goodsBean);
                    AppUtils.sendMessage(context, 1002, msgMap);
                }
                break;
            }
        }
    };

    /**
     * Passes the clicked grid item, a ShareItemInfo from the adapter, on to onShareItemSelected.
     */
    private OnItemClickListener shareItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            onShareItemSelected(dialog, (ShareItemInfo)item);
        }
    };

    /**
     * Shows the poster-share grid; the item order from getShareItems must match the positions
     * shareMenuListener switches on.
     */
    private void showSocialShareMenu() {
        List<ShareItem> shareItems = AppUtils.getShareItems(4);
        PosterShareAdapter shareAdapter = new PosterShareAdapter(context, shareItems, true, false);
        GridHolder gridHolder = new GridHolder(4);
        socialShareDialog = DialogPlus.newDialog(context)
                .setHeader(R.layout.dialog_plus_social_share_header)
                .setContentHolder(gridHolder)
                .setOnItemClickListener(shareMenuListener)
                .setAdapter(shareAdapter)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        socialShareDialog.show();
    }

    /**
     * Saves base64 image data to DCIM/Camera under the current time in milliseconds. Everything up
     * to and including the first comma is dropped, so a data URL prefix is removed; without a
     * comma indexOf returns -1 and the whole string is decoded. The early return in the try still
     * runs the finally block, which broadcasts a media scan and shows a toast for success or
     * failure.
     */
    private boolean saveBase64Image(String str){
        boolean isDone = false;

        String imgBytes = str.substring(str.indexOf(",") + 1, str.length());
        // 2、解码
        String fileUrl = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator
                + "Camera" + File.separator;
        File file = new File(fileUrl, System.currentTimeMillis()+".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The same timestamped file is used for the stream and for the scan URI, so the broadcast
        // names exactly the file written.
        String filePathName = file.toString();
        byte[] bytes = android.util.Base64.decode(imgBytes, android.util.Base64.DEFAULT);
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {// 调整异常数据  
                bytes[i] += 256;
            }
        }
        // 3、写入sd卡
        OutputStream os = null;
        try {
            os = new FileOutputStream(filePathName);
            os.write(bytes);
            os.flush();
            os.close();
            isDone = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            if (isDone) {
                Intent intent = new android.content.Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                android.net.Uri uri = android.net.Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
                ToastUtils.show(context, "图片已保存在相册中");
            } else {
                ToastUtils.show(context, "图片保存失败");
            }
        }
        return isDone;
    }

    /**
     * Proceeds only when PermissionUtils reports both storage and camera permission granted
     * (request code 101); otherwise nothing is saved from here. The context is cast to Activity,
     * so the fragment must be hosted by an activity. The download runs asynchronously, and the
     * scan requests below are issued right after it starts.
     */
    private void checkPermissionAndSave(String url) {
        String[] requestArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.checkPermissions((Activity) context, requestArray, 101)) {
            downloadAndScanImage(url);
            // API 19 and above scan the public Pictures directory and send a scan broadcast for
            // the storage root; older versions send ACTION_MEDIA_MOUNTED for the storage root
            // instead.
            if (Build.VERSION.SDK_INT >= 19) {
                String[] paths = new String[]{Environment.
                        getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()};
                MediaScannerConnection.scanFile(context.getApplicationContext(), paths,
                        null, new MediaScanCompletedListener());

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                context.sendBroadcast(intent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                        Environment.getExternalStorageDirectory())));
            }
        }
    }

    /**
     * Downloads the bitmap, writes it to AppConstants.PICTURES_DIR under the current time in
     * milliseconds and posts the expected ".jpg" path to MainHandler. A null result from
     * BitmapSaver counts as a failure, so the handler shows a download-failed toast instead of
     * registering the file.
     */
    private void downloadAndScanImage(String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String fileName = String.valueOf(System.currentTimeMillis());
                BitmapWidthHeigh bitmapWidthHeigh = BitmapSaver.saveBitmap(loadedImage,
                        AppConstants.PICTURES_DIR, fileName);
                String imageFileUrl = AppConstants.PICTURES_DIR + fileName + ".jpg";
                Message msg = handler.obtainMessage();
                msg.obj = imageFileUrl;
                if (bitmapWidthHeigh != null) {
                    msg.what = SAVE_IMAGE_MSG;
                } else {
                    msg.what = SAVE_IMAGE_FAILED_MSG;
                }
                msg.sendToTarget();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * 屏蔽内存泄露问题
     */
    private static class MainHandler extends Handler {
        private WeakReference<NormalWebViewFragment> activityRef;

        public MainHandler(NormalWebViewFragment activity) {
            activityRef = new WeakReference<NormalWebViewFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case RELOAD_MSG:
                        activityRef.get().reloadWebView(msg);
                        break;
                    case SAVE_IMAGE_MSG: {
                        // The path is only registered with MediaStore when it is non-empty.
                        String path = (String)msg.obj;
                        if (!TextUtils.isEmpty(path)) {
                            activityRef.get().saveImageToAlbum(path);
                        }
                    }
                    break;
                    case SAVE_IMAGE_FAILED_MSG: {
                        ToastUtils.show(activityRef.get().context, "图片下载失败");
                    }
                    break;
                }
            }
        }
    }
}
