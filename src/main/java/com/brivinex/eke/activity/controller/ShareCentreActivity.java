/*
 * Runs a share screen that lists share targets in a grid. Most items open another screen, while
 * the store item fills the shared url, image, title and description fields, requests poster info,
 * and opens a share dialog. Server replies arrive through EventBus in onReceiveHttpResponseEvent
 * and are passed to ActivityHandler, which runs the UI steps on the handler's looper. The poster
 * option chains calls in a fixed order: getQrCode, then getSharePic, then three image loads
 * counted in loadCount. startDownLoad then renders the poster layout to a file, and showSaveDialog
 * offers to share the bitmap. The shared state is in fields that later steps read: posterInfo,
 * savedBitmap, loadCount, loadingDialog and the share fields.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.PosterShareAdapter;
import com.brivinex.eke.activity.adapter.ShareItemAdapter2;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.share.ShareHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.ImageMessageUtil;
import com.brivinex.eke.activity.controller.business.ShareDesignControlActivity;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.PosterInfo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.brivinex.eke.activity.view.widget.dialog.ShareHintDialog;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.share.ShareUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.brivinex.eke.activity.model.vo.ShareItem.*;

/**
 * Builds on BaseTitleHttpEventDispatchActivity, whose initIntent, initViews and initData hooks and
 * sendHttpRequest calls this class relies on.
 */
public class ShareCentreActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * Message codes passed from the HTTP response callback and from startDownLoad to
     * ActivityHandler; each code selects one branch of handleMessage.
     */
    private static final int MSG_POSTER_INFO = 1;
    private static final int MSG_QR_CODE = 2;
    private static final int MSG_SAVE_DONE = 3;
    private static final int MSG_NO_POSTER = 4;


    /**
     * Created in initIntent and passed to every ShareUtils call, so no share option can run before
     * initIntent.
     */
    private ShareHelper shareHelper = null;

    // 结果集
    private SalesBean salesBean;
    private String shareUrl;// 分享链接
    private String shareImageUrl; // 分享图片
    /**
     * Together with shareUrl and shareImageUrl, this is set only in the SHARE_STORE grid branch,
     * before the poster dialog opens, so every dialog option shares the store values.
     */
    private String shareDesc;
    private String shareTitle;
    /**
     * Holds the last parsed poster response; getQrCode dereferences it, and getSharePic fills the
     * name and image views from it only when it is non-null.
     */
    private PosterInfo posterInfo;
    /**
     * The last rendered poster, kept so the share button in showSaveDialog can send it after the
     * save finishes.
     */
    private Bitmap savedBitmap;
    /**
     * Counts image loads that have completed across the calls to setImageListen; it returns to 0
     * when it reaches 3 or when any load fails.
     */
    private int loadCount = 0;

    //控件
    private GridView gridView;
    private ShareItemAdapter2 shareAdapter;
    private DialogPlus shareDialog;
    private MaterialDialog loadingDialog;
    protected ActivityHandler handler;
    /**
     * Each dialog item's view tag holds a drawable resource id, which picks the share target. The
     * dialog is dismissed after every branch, including tags that match no case. recordShareLog is
     * called only for the first two options and the poster option.
     */
    private OnItemClickListener dialogItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            switch ((Integer) view.getTag()) {

                case R.drawable.ic_wx_hy: // 微信好友
                    ShareUtils.shareToWechatFriends(ShareCentreActivity.this.shareUrl, ShareCentreActivity.this.shareImageUrl, ShareCentreActivity.this.shareDesc, ShareCentreActivity.this.shareTitle, ShareCentreActivity.this.shareHelper);
                    recordShareLog();
                    break;
                case R.drawable.ic_wx_pyq: // 朋友圈
                    ShareUtils.shareToWechatMoments(ShareCentreActivity.this.shareUrl, ShareCentreActivity.this.shareImageUrl, ShareCentreActivity.this.shareTitle, ShareCentreActivity.this.shareDesc, ShareCentreActivity.this.shareHelper);
                    recordShareLog();
                    break;
                case R.drawable.ic_qq_kj: // qq空间
                    ShareUtils.shareToQZone(ShareCentreActivity.this.shareUrl, ShareCentreActivity.this.shareImageUrl, ShareCentreActivity.this.shareDesc, ShareCentreActivity.this.shareTitle, ShareCentreActivity.this.shareHelper);
                    break;
                case R.drawable.qq: // qq
                    ShareUtils.shareToQQ(ShareCentreActivity.this.shareUrl, ShareCentreActivity.this.shareImageUrl, ShareCentreActivity.this.shareDesc, ShareCentreActivity.this.shareTitle, ShareCentreActivity.this.shareHelper);
                    break;
                case R.drawable.ic_my_kh: // 客户
                    Map<String, Object> map = ImageMessageUtil.buildShareData(shareDesc, shareTitle, shareImageUrl, shareUrl, 0);
                    AppUtils.sendMessage(mContext, 1002, map);
                    break;
                case R.drawable.share_link: // 复制链接
                    AppUtils.copyText(mContext, shareUrl);
                    break;
                case R.drawable.share_wwk:
                    String packageName = mContext.getPackageName();
                    // labelRes is the app label's resource id, so the value passed is that integer
                    // as a string, not the label text.
                    String applicationInfo = String.valueOf(mContext.getApplicationInfo().labelRes);
                    ShareUtils.shareToWework(shareUrl, shareImageUrl, shareDesc, shareTitle, packageName, applicationInfo, mContext);
                    break;
                case R.drawable.ic_share_bind:
                    showLoadingDialog();
                    getQrCode(posterInfo);
                    recordShareLog();
                    break;
            }
            dialog.dismiss();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_centre;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initIntent() {
        MobSDK.init(mContext, "", "");
        // The guard stops a second register call from failing if initIntent runs again while the
        // activity is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        shareHelper = new ShareHelper(mContext);
        shareHelper.setShareListener(new ShareHelper.ShareListener() {
            @Override
            public void onPlatformSelected(Platform item, int position) {
                // Only position 9 with one of the two platform names triggers a share here:
                // Wechat.NAME passes true and WechatMoments.NAME passes false to shareToWechat.
                // Any other selection does nothing.
                if (position == 9) {
                    if (Wechat.NAME.equals(item.getName())) {
                        ShareCentreActivity.this.shareHelper.shareToWechat(true, ShareCentreActivity.this.shareUrl, ShareCentreActivity.this.shareDesc, ShareCentreActivity.this.shareTitle);
                        return;
                    } else if (WechatMoments.NAME.equals(item.getName())) {
                        ShareCentreActivity.this.shareHelper.shareToWechat(false, ShareCentreActivity.this.shareUrl, ShareCentreActivity.this.shareDesc, ShareCentreActivity.this.shareTitle);
                        return;
                    }
                }

            }
        });
        // Read once here and dereferenced later by the SHARE_STORE and PREVIEW_STORE branches and
        // by recordShareLog.
        salesBean = AppUtils.getSalesBean(mContext);


        // 根据商城版类型获取分享的项目
        boolean isGyl = (mApp.getBaseProductId() == 7);
        List<ShareItem> shareItemList;
        // getString is checked for null before equals. The value "dusto" selects item set 2, and
        // any other value selects set 1, with isGyl passed through unchanged.
        if (SpUtils.getString(this, "supplier_mall_config ") != null && SpUtils.getString(this, "supplier_mall_config ").equals("dusto")){
            shareItemList = AppUtils.getShareItems(2, isGyl);
        } else {
             shareItemList = AppUtils.getShareItems(1, isGyl);
        }

        shareAdapter = new ShareItemAdapter2(mContext, shareItemList, mApp.getSalesId());
        // Built here so it binds to the looper of the thread running initIntent.
        // onReceiveHttpResponseEvent posts through it, so it must exist before the first request
        // is sent.
        handler = new ActivityHandler(this);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable. Messages that arrive after the activity is collected are dropped by the null
     * check.
     */
    protected static class ActivityHandler extends Handler {

        private WeakReference<ShareCentreActivity> activityRef;


        public ActivityHandler(ShareCentreActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ShareCentreActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {

                    case MSG_POSTER_INFO:
                        activity.dismissLoadingDialog();
                        // The parsed PosterInfo travels in msg.obj. Its poster flag decides which
                        // item set showPosterShareDialog shows.
                        activity.showPosterShareDialog(((PosterInfo) msg.obj).isHasPosterPic());
                        break;
                    case MSG_QR_CODE:
                        // msg.obj is the QR image url taken from the response JSON.
                        String str = (String) msg.obj;
                        activity.getSharePic(str);
                        break;
                    case MSG_SAVE_DONE:
                        activity.loadingDialog.dismiss();
                        activity.showSaveDialog();
                        break;
                    case MSG_NO_POSTER:
                        ToastUtils.show(activity, "商家后台未上传分享海报，暂不支持分享！");
                        break;
                }
            }
        }
    }


    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
    }

    @Override
    protected void initData() {

        mTitleTextView.setText(R.string.share_centre);
        gridView.setAdapter(shareAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's action value picks the branch. Branches that only navigate leave the
                // share fields untouched.
                ShareItem item = (ShareItem) parent.getAdapter().getItem(position);
                Intent intent;
                String shopUrl;
                switch (item.getAction()) {
                    case SHARE_GOODS:// 指定商品
                        intent = new Intent(mContext, GoodsActivity.class);
                        intent.putExtra("name", GoodsListViewFragment.class.getSimpleName());
                        startActivity(intent);
                        break;
                    case SHARE_ACTIVITY:// 活动
                        AppUtils.setNewIndicator(mContext, mApp.getSalesId(), "new_activity_index", false, "com.qiakr.guide.minus_my_new_indicator");
                        intent = new Intent(mContext, ShareActivityActivity.class);
                        startActivity(intent);
                        break;
                    case SHARE_DESIGN:// 设计
                        intent = new Intent(mContext, ShareDesignControlActivity.class);
                        startActivity(intent);
                        break;
                    case SHARE_STORE:// 商家店铺
                        // The share fields are filled before requestPosterInfo, because the dialog
                        // that reads them opens only after the response. The loading dialog is
                        // shown after the request is sent, but the reply comes back through the
                        // handler's queue.
                        shareUrl = "" + salesBean.getStoreSales().getStoreId() + "&salesId=" + salesBean.getSales().getId();
                        shareImageUrl = salesBean.getStore().getLogo();
                        shareDesc = "";
                        shareTitle = "" + salesBean.getStore().getName();
                        requestPosterInfo();
                        showLoadingDialog();

                        break;
                    case PREVIEW_STORE:// 预览商城首页
                        // Opens the store home page in a web view. For storeId 12, salesId 34 and
                        // supplierId 56, the query ends with storeId=12&salesId=34&supplierId=56.
                        shopUrl = "https://mall.shop.example/mall/getStoreHomePage.htm?storeId="
                                + salesBean.getStoreSales().getStoreId() + "&salesId="
                                + salesBean.getSales().getId() + "&supplierId="
                                + salesBean.getStoreSales().getSupplierId();
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("data", shopUrl);
                        startActivity(intent);
                        break;
                    case SHARE_COUPON:
                        AppUtils.setNewIndicator(mContext, mApp.getSalesId(), "new_coupon_index", false, "com.qiakr.guide.minus_my_new_indicator");
                        intent = new Intent(mContext, CouponListActivity.class);
                        startActivity(intent);
                        break;
                    case SHARE_MATERIEL:
                        intent = new Intent(mContext, ShareMaterielActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid each time the screen returns to the front, for example after the
        // SHARE_ACTIVITY or SHARE_COUPON branch called setNewIndicator and opened another screen.
        if (gridView != null) {
            shareAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    /**
     * 推广海报分享
     *
     * @param isHasPoster true有海报,false没海报
     */
    private void showPosterShareDialog(boolean isHasPoster) {
        // There are four cases. With the "dusto" config and a poster, set 9 is used; with "dusto"
        // and no poster, the list is empty, so only the toast appears. Without "dusto", set 8 is
        // used when there is a poster and set 2 when there is none.
        List<ShareItem> shareItemList;
        if (SpUtils.getString(mContext, "supplier_mall_config ") != null
                && SpUtils.getString(mContext, "supplier_mall_config ").equals("dusto")) {
            if (isHasPoster) {
                shareItemList = AppUtils.getPosterShareItems(9);
            } else {
                shareItemList = new ArrayList<ShareItem>();
            }
        } else {
            if (isHasPoster) {
                shareItemList = AppUtils.getPosterShareItems(8);
            } else {
                shareItemList = AppUtils.getPosterShareItems(2);
            }
        }
        if (shareItemList.size() > 0) {
            PosterShareAdapter adapter = new PosterShareAdapter(mContext, shareItemList, true, false);
            // GridHolder(4) lays the share options out four to a row. The dialog routes every tap
            // to dialogItemListener.
            GridHolder holder = new GridHolder(4);
            shareDialog = DialogPlus.newDialog(mContext).setHeader(R.layout.dialog_plus_social_share_header).setContentHolder(holder).setOnItemClickListener(dialogItemListener).setAdapter(adapter).setExpanded(false).setCancelable(true).create();
            shareDialog.show();
        } else {
            ToastUtils.show(mContext, "商家后台未上传分享海报，暂不支持分享！");
        }
    }


    /**
     * 分享记录
     */
    private void recordShareLog() {
        // Logs the share against the store id with promotionType fixed at "0". The reply reaches
        // onReceiveHttpResponseEvent but matches neither of its branches there.
        Map<String, String> map = new HashMap<>();

        map.put("token", mApp.getToken());
        map.put("promotionId", String.valueOf(salesBean.getStore().getId()));
        map.put("promotionType", "0");

        sendHttpRequest(map, UserHttpAction.ADD_SHARE_LOGGER);
    }

    /**
     * 请求海报信息
     */
    private void requestPosterInfo() {
        // Only the token is sent. The reply is handled by the GET_SALES_POSTERPICINFO branch of
        // onReceiveHttpResponseEvent.
        Map<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        sendHttpRequest(map, UserHttpAction.GET_SALES_POSTERPICINFO);
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // An event is handled here only when the base class returns false, and the method always
        // returns true. With ThreadMode.POSTING it runs on the thread that posted the event, so UI
        // work is handed to the handler.
        if (!super.onReceiveHttpResponseEvent(event)) {
            if (UserHttpAction.GET_SALES_POSTERPICINFO.equals(event.actionEnum)) {
                //请求成功的处理
                posterInfo = JSONObject.parseObject((String) event.obj, PosterInfo.class);
                if (posterInfo != null) {
                    Message msg = new Message();
                    msg.what = MSG_POSTER_INFO;
                    msg.obj = posterInfo;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(MSG_NO_POSTER);
                }


            } else if (GoodsHttpAction.GET_GOODS_QR_CODE.equals(event.actionEnum)) {
                JSONObject json = JSONObject.parseObject((String) event.obj);
                // Without a url key, no message is sent, so the poster chain stops at this point.
                if (json.containsKey("url")) {
                    Message msg = new Message();
                    msg.what = MSG_QR_CODE;
                    msg.obj = json.getString("url");
                    handler.sendMessage(msg);
                }

            }
        }
        return true;
    }

    private void showLoadingDialog() {
        // Built lazily because dismissLoadingDialog sets the field to null, so each later show
        // creates a new dialog. Making it non-cancelable keeps the user on this screen while a
        // request is pending.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false).build();
        }
        loadingDialog.show();
        loadingDialog.setCancelable(false);
    }

    /**
     * Requires a non-null posterinfo from an earlier poster response. For storeId 12 and salesId
     * 34, scene becomes storeId=12&salesId=34, and mallPage ends with the same pair.
     */
    public void getQrCode(PosterInfo posterinfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "pages/index/index");
        map.put("scene", "storeId=" + posterinfo.getStoreId()
                + "&salesId=" + posterinfo.getSalesId());
        map.put("mallPage", "https://my.shop.example/mall5/home.html#/index?storeId=" + posterinfo.getStoreId()
                + "&salesId=" + posterinfo.getSalesId());
        map.put("token", mApp.getToken());
        sendHttpRequest(map, GoodsHttpAction.GET_GOODS_QR_CODE);


    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so EventBus stops delivering responses to a destroyed activity. The dialog
        // is closed first so it does not outlive its window.
        dismissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }


    /**
     * Fills the text views and starts three image loads into the poster layout: avatar, poster and
     * QR code. When posterInfo is null, only the QR load starts, so the count in setImageListen
     * cannot reach 3.
     */
    public void getSharePic(String picUrl) {
        //获取view的根id
        ConstraintLayout li = (ConstraintLayout) findViewById(R.id.cl_shareshop_root);
        ImageView shop_share_pic = (ImageView) findViewById(R.id.im_share_shopimg);
        //设置拉伸屏幕适应
        shop_share_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView im_share_qrcode = (ImageView) findViewById(R.id.im_share_qrcode);
        ImageView im_share_headicon = (ImageView) findViewById(R.id.im_share_headicon);
        if (posterInfo != null) {
            TextView tv_share_shopname = (TextView) findViewById(R.id.tv_share_shopname);
            TextView tv_share_name = (TextView) findViewById(R.id.tv_share_name);
            tv_share_shopname.setText(posterInfo.getStoreName());
            tv_share_name.setText(posterInfo.getSalesName());
            setImageListen(posterInfo.getSalesAvatar(), im_share_headicon, li);
            setImageListen(posterInfo.getPosterPic(), shop_share_pic, li);
        }
        setImageListen(picUrl, im_share_qrcode, li);
    }

    /**
     * All loads share loadCount. For example, if the avatar, QR code and poster finish in any
     * order, the third completion resets the count and renders li. One failure resets the count,
     * closes the loading dialog and shows a toast.
     */
    public void setImageListen(String url, ImageView img, View li) {
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
        }
        mImageLoader.displayImage(
                url,
                img,
                ImageDisplayOptionEnum.AVATAR_XXL.getImageOption(),
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                  View view, FailReason failReason) {
                        loadCount = 0;
                        loadingDialog.dismiss();
                        ToastUtils.show(mContext, "");
                        //没提示语
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View loadedView,
                                  Bitmap loadedImage) {
                        //这个逻辑是在所有图片加载成功后回调到这里的逻辑
                        loadCount++;
                        if (loadCount == 3) {
                            loadCount = 0;
                            startDownLoad(li);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    /**
     * 获取本地图片
     */

    public static Bitmap getLoacalBitmap(String url) {
        // Decodes the file at the given path. It returns null when the file is missing, and
        // returns whatever decodeStream gives for data it cannot decode.
        Bitmap bitmap;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Closes the loading dialog before showing the prompt. The prompt cannot be cancelled by back
     * or an outside tap, and its share button sends savedBitmap only when one has been rendered.
     */
    private void showSaveDialog() {
        dismissLoadingDialog();
        final ShareHintDialog dialog = new ShareHintDialog(mContext,
                R.style.pop_window_dialog, 0);
        dialog.setListener(new ShareHintDialog.OnShareClickListener() {

            @Override
            public void onShare() {
                if (savedBitmap != null) {
                    ShareUtils.shareImage(
                            savedBitmap,
                            shareHelper);
                }
                dialog.dismiss();

            }

            @Override
            public void onCancel() {
                dialog.dismiss();

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Renders the view into a square bitmap 300dp on a side, so any layout content outside that
     * square is clipped. The bitmap is kept in savedBitmap before the write, even if the save
     * later fails.
     */
    public void startDownLoad(View li) {
        // 创建Bitmap
        Bitmap bitmap = Bitmap.createBitmap((int) AppUtils.dp2px(mContext, 300f),
                (int) AppUtils.dp2px(mContext, 300f), Bitmap.Config.ARGB_8888);
        // 利用Bitmap创建一个Canvas,这里并没有指定Canvas的显示屏幕
        Canvas canvas = new Canvas(bitmap);
        //将视图内容绘制到canvas上
        li.draw(canvas);
        savedBitmap = bitmap;
        // The file goes under the external storage DCIM/Camera folder and is named by the current
        // millisecond count, and the folder is created if missing.
        String foldPath = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        File file = new File(foldPath, System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) { // 判断父文件夹是否存在
            file.getParentFile().mkdirs();
        }
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,
                    100, fos);
            fos.flush();
            fos.close();
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Only after a successful write does a media scan broadcast add the file to the
            // gallery, and MSG_SAVE_DONE is then posted to the handler. When an IOException
            // occurs, saved stays false, so the loading dialog is closed here and a toast is
            // shown.
            if (saved) {
                // 插入图库
                Intent intent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                Message msg = handler.obtainMessage();
                msg.what = MSG_SAVE_DONE;
                msg.sendToTarget();
            } else {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, "图片保存失败");
            }
        }
    }
}
