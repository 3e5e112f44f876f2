/*
 * Gathers static helpers for the guide app. Login data is kept in SharedPreferences via SpUtils
 * under three keys. saveLoginInfo writes the LoginBean, the raw staff JSON and the role;
 * getSalesBean, getSalesId, getStoreId and getAccountType read them back; clearLoginInfo resets
 * them. The other helpers turn order, payment and customer fields into display text, build image
 * URLs and share-panel items, start the customer picker and show request errors, keeping no state
 * of their own.
 */
package com.brivinex.eke.activity.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesStatus;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.http.RequestManager;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.ycdyng.refreshnestedlayout.widget.adapter.BaseAdapterHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 导购端公共方法：登录信息、金额和订单文字、图片地址、分享项、错误提示
 */
public class AppUtils {
    /** 客户端类型：Android */
    private static final int CLIENT_TYPE_ANDROID = 2;
    /**
     * These are preference keys. KEY_DEFAULT_GUIDE is a prefix completed with the staff id, so
     * each account keeps its own default guide.
     */
    private static final String KEY_USER_INFO = "current_user_info";
    private static final String KEY_LOGIN_ROLE = "current_login_role";
    private static final String KEY_SALES_INFO = "current_sales_info";
    private static final String KEY_DEFAULT_GUIDE = "default_guide_";
    /** 网页所在的域名，登录 token 以 cookie 写给它们 */
    private static final String[] WEB_HOSTS = {"https://my.shop.example", "https://shop.example",
            "https://portal.example", "https://my.store.example"};
    /** 微信分享缩略图的边长 */
    private static final int SHARE_THUMB_SIZE = 120;

    /**
     * 保存登录信息。answer 为登录返回的 result（LoginBean 各项，员工信息在 salesInfo 里），
     * 或角色登录只返回的新 token；role 为 0 时沿用登录返回的角色
     */
    public static void saveLoginInfo(Context context, GuideAppLike app, String answer, String account, String password, int role) {
        // A full login reply is recognised by its leading brace after trimming. The staff JSON is
        // taken from salesInfo when present, otherwise the whole reply is stored; getSalesBean
        // later parses it as SalesBean.
        LoginBean bean;
        if (answer != null && answer.trim().startsWith("{")) {
            JSONObject json = JSON.parseObject(answer);
            bean = json.toJavaObject(LoginBean.class);
            JSONObject sales = json.containsKey("salesInfo") ? json.getJSONObject("salesInfo") : json;
            SpUtils.putString(context, KEY_SALES_INFO, sales.toJSONString());
        } else {
            // A bare token reply reuses the in-memory LoginBean, so details from the earlier login
            // are kept and only the token changes.
            bean = app.getLoginBean() == null ? new LoginBean() : app.getLoginBean();
            bean.setToken(answer);
        }
        bean.setAccount(account);
        bean.setPassword(password);
        // With role 0 the bean's current role is kept. The role is also stored on its own so
        // getAccountType can read it without parsing the bean.
        if (role != 0) {
            bean.setLoginRole(role);
        }
        SpUtils.putString(context, KEY_USER_INFO, JSON.toJSONString(bean));
        SpUtils.saveInt(context, KEY_LOGIN_ROLE, bean.getLoginRole());
    }

    /** 退出登录：清掉保存的登录信息，下次启动要重新登录 */
    public static void clearLoginInfo(Context context) {
        // Resets all three entries that saveLoginInfo writes.
        SpUtils.putString(context, KEY_USER_INFO, null);
        SpUtils.putString(context, KEY_SALES_INFO, null);
        SpUtils.saveInt(context, KEY_LOGIN_ROLE, 0);
    }

    /** 把登录 token 写进网页的 cookie，网页凭它认出导购 */
    public static void syncToken(Context context, String token) {
        // The same token cookie is set for each web host after RequestManager resolves it, and
        // flush writes the cookies to storage so they survive a restart.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String host : WEB_HOSTS) {
            cookieManager.setCookie(RequestManager.resolveUrl(host), "token=" + token);
        }
        cookieManager.flush();
    }

    public static String getToken(Context context) {
        // The context is not used; the token comes from the application singleton.
        GuideAppLike app = GuideAppLike.getInstance();
        return app.getToken();
    }

    /** 链接加上 token 参数，已有参数时接在后面 */
    public static String appendToken(String url, GuideAppLike app) {
        // Returns the URL unchanged when it is empty or already has a token. Otherwise "page?x=1"
        // becomes "page?x=1&token=T" and "page" becomes "page?token=T".
        if (TextUtils.isEmpty(url) || url.contains("token=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + app.getToken();
    }

    /** 登录时保存的员工信息（店铺、职位、权限），未登录时为 null */
    public static SalesBean getSalesBean(Context context) {
        String json = SpUtils.getString(context, KEY_SALES_INFO);
        // Parses the staff JSON saved by saveLoginInfo on every call; empty text means nobody is
        // logged in.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, SalesBean.class);
    }

    public static long getSalesId(Context context) {
        SalesBean bean = getSalesBean(context);
        // Returns 0 for no logged-in staff, both when nothing is saved and when the saved JSON
        // lacks a sales part; getStoreId follows the same rule.
        return bean == null || bean.getSales() == null ? 0 : bean.getSales().getId();
    }

    public static long getStoreId(Context context) {
        SalesBean bean = getSalesBean(context);
        return bean == null || bean.getStoreSales() == null ? 0 : bean.getStoreSales().getStoreId();
    }

    /** 登录角色 */
    public static int getAccountType(Context context) {
        return SpUtils.getInt(context, KEY_LOGIN_ROLE);
    }

    public static int getClientType(Context context) {
        // Always returns the Android code, whatever the context.
        return CLIENT_TYPE_ANDROID;
    }

    /** 有全店顾客权限时按全店查顾客 */
    public static boolean isAllStore(Context context) {
        return hasPrivilege(context, "all_store_customer");
    }

    /** 有门店订单权限时才能切换订单类型 */
    public static boolean canSwitchOrderType(Context context) {
        return hasPrivilege(context, "view_store_orders");
    }

    private static boolean hasPrivilege(Context context, String code) {
        // Permissions are loaded into a fresh set on every check, so each check sees what
        // loadPermissions returns at that moment.
        Set<String> codes = new HashSet<>();
        PermissionHelper.loadPermissions(context, codes);
        return codes.contains(code);
    }

    /** 选定的默认导购，按导购存 */
    public static SalesStatus getDefaultGuide(Context context, long salesId) {
        // The key is the prefix plus the staff id, so staff 42 reads "default_guide_42"; nothing
        // saved gives null.
        String json = SpUtils.getString(context, KEY_DEFAULT_GUIDE + salesId);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, SalesStatus.class);
    }

    public static void saveDefaultGuide(Context context, long salesId, SalesStatus status) {
        SpUtils.putString(context, KEY_DEFAULT_GUIDE + salesId, status == null ? null : JSON.toJSONString(status));
    }

    /** 红点标记，按导购存；有变化时发出 action 广播，首页据此更新红点 */
    public static void setNewIndicator(Context context, long salesId, String key, boolean show, String action) {
        // The flag is stored per staff: key "order" for staff 42 becomes "order_42". Only a real
        // change writes and broadcasts, so repeated calls with the same value do nothing; an empty
        // action writes without broadcasting.
        String spKey = key + "_" + salesId;
        if (SpUtils.getBoolean(context, spKey, false) != show) {
            SpUtils.putBoolean(context, spKey, show);
            if (!TextUtils.isEmpty(action)) {
                context.sendBroadcast(new Intent(action));
            }
        }
    }

    /** 一次请求用的临时 id */
    public static long getTempId() {
        // Returns the current time in milliseconds, so calls within the same millisecond return
        // the same id.
        return System.currentTimeMillis();
    }

    /** 金额保留两位小数，如 12.50 */
    public static String formatPrice(Number value) {
        if (value == null) {
            return "0.00";
        }
        // Goes through the number's string form so a double is rounded as written rather than by
        // its binary value. For example, 2.345 gives "2.35" and 12.5 gives "12.50"; toPlainString
        // avoids exponent notation.
        return new BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 不小于 0、最多两位小数的数（金额、折扣） */
    public static boolean isValidNumber(String text) {
        // Accepts digits with an optional point and one or two decimals: "12", "12.5" and "12.50"
        // pass; "12.", ".5", "-1" and "1.234" fail.
        return text != null && text.matches("\\d+(\\.\\d{1,2})?");
    }

    /** 图片地址：多张时取第一张，补全 // 开头的地址 */
    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // For a comma-separated list only the first entry is kept, trimmed. An entry starting with
        // // gets https: in front.
        String first = url.split(",")[0].trim();
        return first.startsWith("//") ? "https:" + first : first;
    }

    /** 裁成边长 size 的正方形缩略图 */
    public static String getImageUrl(String url, int size) {
        return getImageUrl(url, size, true);
    }

    /** crop 为 false 时按边长等比缩放 */
    public static String getImageUrl(String url, int size, boolean crop) {
        // Sends size as both width and height; crop true passes mode 1 and false passes mode 2 to
        // ImageUriUtil.
        return ImageUriUtil.getResizedImageUrl(getImageUrl(url), size, size, (short) (crop ? 1 : 2));
    }

    public static String getShareThumbUrl(String url) {
        // Share thumbnails are always cropped squares of SHARE_THUMB_SIZE.
        return getImageUrl(url, SHARE_THUMB_SIZE);
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** 二维码图片，边长取 dimenId 的尺寸 */
    public static Bitmap createQrCodeBitmap(Context context, String content, int dimenId) {
        // The dimension is converted to whole pixels and used for both the width and the height of
        // the code.
        int size = getDimensionPixelSize(context, dimenId);
        return QrCodeUtils.createQrCode(content, size, size, null);
    }

    public static void copyText(Context context, String text) {
        copyText(context, text, 0);
    }

    /** 复制到剪贴板并提示，tipResId 为 0 时提示“已复制” */
    public static void copyText(Context context, String text, int tipResId) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null text is copied as an empty string, so the clip always has a value; the label is
        // fixed.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        if (tipResId != 0) {
            ToastUtils.show(context, tipResId);
        } else {
            ToastUtils.show(context, "已复制");
        }
    }

    // 订单状态：1 待付款，2 已发货，3、4 已完成，5 已关闭，10 待发货，11 待付尾款，16 部分发货，17 待接单
    public static String getOrderStatusText(Integer status) {
        // A null status or any code not listed gives an empty string; 3 and 4 both read as
        // completed.
        if (status == null) {
            return "";
        }
        switch (status) {
            case 1:
                return "待付款";
            case 2:
                return "已发货";
            case 3:
            case 4:
                return "已完成";
            case 5:
                return "已关闭";
            case 10:
                return "待发货";
            case 11:
                return "待付尾款";
            case 16:
                return "部分发货";
            case 17:
                return "待接单";
            default:
                return "";
        }
    }

    /** 购买渠道：1 导购开单（顾客扫码付款），2 顾客在商城下单 */
    public static String getBuyWayText(Integer buyWay) {
        // Null and any value other than 1 or 2 give the "other" label.
        if (buyWay != null && buyWay == 1) {
            return "导购开单";
        }
        return buyWay != null && buyWay == 2 ? "商城下单" : "其他";
    }

    /** 支付方式：1 支付宝，2 微信，99 现金，111 余额 */
    public static String getPayTypeText(int payType) {
        // Codes not listed fall back to a generic label.
        switch (payType) {
            case 1:
                return "支付宝支付";
            case 2:
                return "微信支付";
            case 99:
                return "现金支付";
            case 111:
                return "余额支付";
            default:
                return "其它支付";
        }
    }

    /** 一笔为全额支付；多笔时先列预付款，再列尾款 */
    public static String getPayWayText(List<CustomerOrderPayVo> payList) {
        // An empty or missing list also gives the generic label.
        if (payList == null || payList.isEmpty()) {
            return "其它支付";
        }
        if (payList.size() == 1) {
            return getPayTypeText(payList.get(0).getPayType()) + "（全额支付）";
        }
        // Entries are grouped by phase, phase 1 first and then phase 2. For example, an Alipay
        // deposit plus a WeChat balance gives "支付宝支付（预支付） + 微信支付（支付尾款）". The separator is added
        // once between the groups whatever they hold, and entries in other phases are left out.
        StringBuilder sb = new StringBuilder();
        for (CustomerOrderPayVo pay : payList) {
            if (pay.getPayPhase() == 1) {
                sb.append(getPayTypeText(pay.getPayType())).append("（预支付）");
            }
        }
        sb.append(" + ");
        for (CustomerOrderPayVo pay : payList) {
            if (pay.getPayPhase() == 2) {
                sb.append(getPayTypeText(pay.getPayType())).append("（支付尾款）");
            }
        }
        return sb.toString();
    }

    /** flashSale 为 1 的秒杀订单注明秒杀 */
    public static String getPayWayText(List<CustomerOrderPayVo> payList, int flashSale) {
        // flashSale 1 adds the flash-sale suffix after the whole pay text.
        return flashSale == 1 ? getPayWayText(payList) + "（秒杀）" : getPayWayText(payList);
    }

    /** 配送方式：1 快递（带快递公司和单号），2 到店自提，3 同城配送 */
    public static String getDeliveryText(Activity activity, CustomerOrder order) {
        Integer type = order.getDeliveryType();
        if (type == null) {
            return "";
        }
        switch (type) {
            case 1:
                // Company and number are each added with a leading space only when present. With
                // both it reads "快递 <company> <number>"; with neither it reads just "快递".
                String company = TextUtils.isEmpty(order.getExpressCompany()) ? "" : " " + order.getExpressCompany();
                String code = TextUtils.isEmpty(order.getExpressCode()) ? "" : " " + order.getExpressCode();
                return "快递" + company + code;
            case 2:
                return "到店自提";
            case 3:
                return "同城配送";
            default:
                return "";
        }
    }

    /** 顾客显示名：备注名，没有时用昵称，再没有用手机号 */
    public static String getCustomerName(CustomerVo customer) {
        if (customer == null) {
            return "";
        }
        // isBlank also treats the literal text "null" as empty, so such a remark falls through to
        // the name and then the phone; if all are blank the result is an empty string.
        if (!isBlank(customer.getNameComment())) {
            return customer.getNameComment();
        }
        return isBlank(customer.getName()) ? (isBlank(customer.getPhone()) ? "" : customer.getPhone()) : customer.getName();
    }

    /** 备注名，"null" 也算没有 */
    public static String getNameComment(CustomerVo customer) {
        return customer == null || isBlank(customer.getNameComment()) ? "" : customer.getNameComment();
    }

    private static boolean isBlank(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /**
     * 选顾客列表的一行：头像 @android:id/icon，名字 @android:id/text1
     */
    public static void bindCustomerItem(GuideAppLike app, BaseAdapterHelper holder, CustomerBean customer,
                                        ImageLoader imageLoader, int avatarWidth) {
        CustomerVo customerVo = customer.getCustomerVo();
        holder.setText(android.R.id.text1, getCustomerName(customerVo));
        // The avatar URL is a cropped square of avatarWidth. With no CustomerVo it is null, and
        // the AVATAR_M options show the default avatar for an empty URI.
        String avatar = customerVo == null ? null : getImageUrl(customerVo.getAvatar(), avatarWidth);
        imageLoader.displayImage(avatar, (ImageView) holder.getView(android.R.id.icon),
                ImageDisplayOptionEnum.AVATAR_M.getImageOption());
    }

    /**
     * 分享面板的项（名称，图标）：4 网页，5 活动，6 只有海报，7 没有海报的活动
     */
    public static List<ShareItem> getShareItems(int type) {
        // Items are added as (text, icon) pairs in panel order. Type 5 gives link, moments, poster
        // and customer; type 7 gives the same without the poster; any type not listed gives an
        // empty list.
        List<ShareItem> items = new ArrayList<>();
        if (type == 4) {
            add(items, R.string.weixin_friends, R.drawable.ic_wx_hy, R.string.friends_circle, R.drawable.ic_wx_pyq,
                    R.string.qq_friends, R.drawable.qq, R.string.qq_space, R.drawable.ic_qq_kj,
                    R.string.copy_link, R.drawable.share_link, R.string.company_wechat, R.drawable.share_wwk);
        } else if (type == 6) {
            add(items, R.string.active_posters, R.drawable.ic_share_poster);
        } else if (type == 5 || type == 7) {
            add(items, R.string.active_link, R.drawable.ic_wx_hy, R.string.friends_circle, R.drawable.ic_wx_pyq);
            if (type == 5) {
                add(items, R.string.active_posters, R.drawable.ic_share_poster);
            }
            add(items, R.string.my_customer, R.drawable.ic_my_kh);
        }
        return items;
    }

    /**
     * 分享中心的入口：type 2 为独立商城，不预览商城首页；供应链版没有晒搭配
     */
    public static List<ShareItem> getShareItems(int type, boolean supplyChain) {
        // Goods, activity, store, coupon and material are always present. Design is left out for
        // the supply-chain version, and the store preview is left out for type 2.
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(R.string.share_goods, R.drawable.ic_wx_act, ShareItem.SHARE_GOODS));
        items.add(new ShareItem(R.string.share_activity, R.drawable.ic_share_poster, ShareItem.SHARE_ACTIVITY));
        if (!supplyChain) {
            items.add(new ShareItem(R.string.share_design, R.drawable.task_icon, ShareItem.SHARE_DESIGN));
        }
        items.add(new ShareItem(R.string.share_store, R.drawable.ic_share_bind, ShareItem.SHARE_STORE));
        if (type != 2) {
            items.add(new ShareItem(R.string.preview_store, R.drawable.share_link, ShareItem.PREVIEW_STORE));
        }
        items.add(new ShareItem(R.string.share_coupon, R.drawable.ic_my_kh, ShareItem.SHARE_COUPON));
        items.add(new ShareItem(R.string.share_materiel, R.drawable.ic_wx_pyq, ShareItem.SHARE_MATERIEL));
        return items;
    }

    /** 店铺海报的分享项：2 没有海报，8 有海报，9 只分享海报 */
    public static List<ShareItem> getPosterShareItems(int type) {
        List<ShareItem> items = new ArrayList<>();
        // Every type except 9 gets the seven standard targets, and types 8 and 9 add the store
        // poster. So type 9 shows only the poster and type 2 only the standard targets.
        if (type != 9) {
            add(items, R.string.weixin_friends, R.drawable.ic_wx_hy, R.string.friends_circle, R.drawable.ic_wx_pyq,
                    R.string.qq_friends, R.drawable.qq, R.string.qq_space, R.drawable.ic_qq_kj,
                    R.string.my_customer, R.drawable.ic_my_kh, R.string.copy_link, R.drawable.share_link,
                    R.string.company_wechat, R.drawable.share_wwk);
        }
        if (type == 8 || type == 9) {
            add(items, R.string.store_poster, R.drawable.ic_share_bind);
        }
        return items;
    }

    private static void add(List<ShareItem> items, int... descAndIcons) {
        // Reads the varargs two at a time; an odd trailing value is ignored.
        for (int i = 0; i + 1 < descAndIcons.length; i += 2) {
            items.add(new ShareItem(descAndIcons[i], descAndIcons[i + 1]));
        }
    }

    /** 选顾客发送：打开选顾客页，type 为选择方式（1002 单选），data 为消息内容（含 type） */
    public static void sendMessage(Context context, int type, Map<String, Object> data) {
        Intent intent = new Intent();
        // The picker is started by class name rather than by a class reference.
        intent.setClassName(context, "com.brivinex.eke.activity.controller.SelectSendCustomerActivity");
        intent.putExtra("type", type);
        // Intent extras need a Serializable, so a map that is not one is copied into a HashMap.
        intent.putExtra("share_data", data instanceof Serializable ? (Serializable) data : new HashMap<>(data));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void handleHttpError(Context context, HttpResponseEventMessage event) {
        handleHttpError(context, event, 0);
    }

    /**
     * 请求失败的提示：服务端拒绝时提示它的 errmsg，网络出错时提示 defaultResId（为 0 时提示出错信息）
     */
    public static void handleHttpError(Context context, HttpResponseEventMessage event, int defaultResId) {
        String message = null;
        // A NOT_ZERO event carries JSON, and its errmsg is shown; text that is not JSON or lacks
        // errmsg leaves no message. For other failures, the raw object is shown only when no
        // default resource is given.
        if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal() && event.obj != null) {
            try {
                message = JSON.parseObject(String.valueOf(event.obj)).getString("errmsg");
            } catch (RuntimeException e) {
                message = null;
            }
        } else if (defaultResId == 0 && event.obj != null) {
            message = String.valueOf(event.obj);
        }
        // The fallback order is: a non-empty message, then defaultResId, then the generic retry
        // text. For example, a network error with defaultResId set shows that resource, while a
        // refusal with errmsg "x" shows "x" even when defaultResId is set.
        if (TextUtils.isEmpty(message) && defaultResId != 0) {
            ToastUtils.show(context, defaultResId);
        } else {
            ToastUtils.show(context, TextUtils.isEmpty(message) ? "请求失败，请稍后重试" : message);
        }
    }

    /** 曾请求过存储和相机权限又被拒，且没勾选“以后不再提示”时，提示去设置里打开 */
    public static boolean shouldShowSettingDialog(Context context) {
        // Returns false when the user opted out of prompts or the permissions were never
        // requested. Otherwise it returns true as soon as storage or camera is not granted.
        if (SpUtils.getBoolean(context, "not_prompt_tag", false)
                || !SpUtils.getBoolean(context, PermissionUtils.KEY_REQUESTED, false)) {
            return false;
        }
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** 输入法弹出时整页上推，不遮挡输入框 */
    public static void initWindow(Activity activity) {
        // Adjust-pan shifts the window so the focused field stays visible, and state-hidden keeps
        // the keyboard closed when the page opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
