/*
 * Turns a push notification's message type, sub-type and JSON content into an Android Intent that
 * opens the matching screen. buildIntent switches on the message type and hands off to one private
 * builder per category; several builders then branch again on the sub-type passed as type, and
 * most parse content with fastjson to pull out ids. Web destinations get a page URL carrying the
 * login token from AppUtils in the data extra. buildMainTabIntent stands apart, opening the main
 * tab screen for session and sign-status reminders. Several paths return null, so callers must
 * check the result before starting it.
 */
package com.brivinex.eke.activity.common.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.AccountBalanceActivity;
import com.brivinex.eke.activity.controller.AsignOrderActivity;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CouponListActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.SalesCommentActivity;
import com.brivinex.eke.activity.controller.SettingFragmentActivity;
import com.brivinex.eke.activity.controller.ShareActivityActivity;
import com.brivinex.eke.activity.controller.SignInManagerActivity;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.ShareDesignControlActivity;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.controller.tasks.TaskWebViewFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.ChatActionVo;
import com.brivinex.eke.activity.model.vo.CustomerOrderActionVo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.MyPrivilegesContentFragment;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.fragment.ShareDesign.DesignDetailFragment;

import java.util.Locale;

/**
 * ClassName: PushIntentFactory
 */

public class PushIntentFactory {
    /**
     * CUSTOMER
     */
    public static final int CUSTOMER = 1;
    /**
     * ORDER
     */
    public static final int ORDER = 2;
    /**
     * CAMPAIGN
     */
    public static final int CAMPAIGN = 3;
    /**
     * COMMENTS
     */
    public static final int COMMENTS = 4;
    /**
     * APPOINTMENTS
     */
    public static final int APPOINTMENTS = 5;
    /**
     * MESSAGES
     */
    public static final int MESSAGES = 6;
    /**
     * DESIGN
     */
    public static final int DESIGN = 7;
    /**
     * REFUND
     */
    public static final int REFUND = 8;
    /**
     * TASKS
     */
    public static final int TASKS = 9;
    /**
     * ORDER_MSG
     */
    public static final int ORDER_MSG = 10;
    /**
     * SIGN_IN_ORDER
     */
    public static final int SIGN_IN_ORDER = 11;
    /**
     * CHAT_MSG
     */
    public static final int CHAT_MSG = 12;
    /**
     * ACCOUNT_BALANCE
     */
    public static final int ACCOUNT_BALANCE = 15;
    /**
     * CUSTOMER_TASK
     */
    public static final int CUSTOMER_TASK = 20;
    /**
     * MARKET_ACTIVITY
     */
    public static final int MARKET_ACTIVITY = 21;
    /**
     * SALES_MALL
     */
    public static final int SALES_MALL = 27;
    /**
     * 子账号短信发送
     */
    public static final int SUB_SEND_MESSAGES = 38;


    /**
     * 工资条服务
     */
    public static final int SALARY_LIST = 40;

    /**
     * 优惠券
     */
    public static final int COUPONS = 71;

    /**
     * 首页任务栏——订单
     */
    public static final int TASK_ORDER = 60;
    /**
     * 工作台的订单汇总
     */
    public static final int ATTACHED_RECEPTION = 61;
    /**
     * 首页任务栏-指派订单
     */
    public static final int ATTACHED_RECEPTION_ASIGN_ORDER = 63;
    /**
     * 首页任务栏——转移订单
     */
    public static final int TASK_TRANS_ORDER = 72;
    /**
     * 新的转移会话消息
     */
    public static final int SESSION_TRANSFER_NEW = 117;



    /**
     * 停止接待提醒
     */
    public static final int SESSION_REMIND_STOP_RECEIVE = 118;



    /**
     * 设置签到状态
     */
    public static final int SET_SIGN_STATUS = 119;

    /**
     * Opens the main tab screen on its first tab (index 0). It adds a type extra of 1 for the two
     * session notices and 2 for SET_SIGN_STATUS; any other type leaves type out, so the screen
     * sees only the index.
     */
    public static Intent buildMainTabIntent(Context context, int type)
    {
        Intent intent = new Intent(context, SaleMainTabActivity.class);
        // NEW_TASK lets the activity be started from a non-Activity context such as a push
        // receiver. CLEAR_TOP reuses an existing instance by closing the screens above it. Each
        // builder in this class sets the same pair.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle mainBundle = new Bundle();
        mainBundle.putInt("index",0);
        // The two session cases fall through to share one value. There is no default branch, so
        // unlisted types add nothing here.
        switch (type){
            case SESSION_TRANSFER_NEW:
            case SESSION_REMIND_STOP_RECEIVE:
                mainBundle.putInt("type",1);
                break;
            case SET_SIGN_STATUS:
                mainBundle.putInt("type",2);
                break;
        }
        intent.putExtras(mainBundle);
        return intent;
    }
    /**
     * 根据推送消息构建意图
     *
     * @param context     上下文
     * @param messageType 消息类型
     * @param content     内容
     * @return 构建后的按意图
     */
    public static Intent buildIntent(Context context, int messageType, String content,int type) {
        // messageType picks the builder. type is only forwarded to the builders that branch on a
        // sub-type (order detail, goods, message, task, order message and chat), and content only
        // to those that read data from it.
        Intent intent = null;
        switch (messageType) {
            case CUSTOMER:
                intent = buildCustomerDetailIntent(context, content);
                break;
            case ORDER:
                intent = buildOrderDetailIntent(context, content,type);
                break;
            case CAMPAIGN:
                intent = buildGoodsIntent(context,type);
                break;
            case COMMENTS:
                intent = buildSalesCommentIntent(context);
                break;
            case APPOINTMENTS:
                intent = buildAppointmentIntent(context, content);
                break;
            case MESSAGES:
                intent = buildMessageIntent(context, content,type);
                break;
            case DESIGN:
                intent = buildShareDesignIntent(context, content);
                break;
            case REFUND:
                intent = buildRefundIntent(context, content);
                break;
            case TASKS:
                intent = buildSalesTaskIntent(context, content,type);
                break;
            case ORDER_MSG:
                intent = buildOrderIntent(context, content,type);
                break;
            case SIGN_IN_ORDER:
                intent = buildSignInIntent(context);
                break;
            case CHAT_MSG:
                intent = buildChatIntent(context, content,type);
                break;
            case ACCOUNT_BALANCE:
                intent = buildAccountBalanceIntent(context, content);
                break;
            // Any value outside these thirteen cases, including sub-type values such as the 20
            // used for CUSTOMER_TASK, lands here and the method returns null.
            default:
                break;
        }
        return intent;

    }

    /**
     * 分享设计页面
     * @param context
     * @param content
     * @return
     */
    private static Intent buildShareDesignIntent(Context context, String content) {
        // content must be the bare decimal id of the design; for example "305" becomes the int
        // extra 305. Anything else makes Integer.parseInt throw NumberFormatException out of
        // buildIntent. The fragment is named by its fully qualified class name here, unlike the
        // name extras elsewhere, which use getSimpleName.
        Intent intent = new Intent(context, ShareDesignControlActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", DesignDetailFragment.class.getName());
        int shareDesignId = Integer.parseInt(content);
        intent.putExtra("data", shareDesignId);
        return intent;
    }

    /**
     * 消息中心及营销活动相关的意图
     *
     * @param context
     * @param content
     * @param type
     * @return
     */
    private static Intent buildMessageIntent(Context context, String content,
                                             int type) {
        // Dispatches on the sub-type. The privilege, comment and coupon screens need no content,
        // while the message-center, sub-account SMS and salary branches read URLs from content and
        // leave the result null when the expected keys are missing. A type matching none of the
        // branches also yields null.
        Intent intent = null;
        if (type == CUSTOMER_TASK || type == MARKET_ACTIVITY) {
            intent = new Intent(context, SettingFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", MyPrivilegesContentFragment.class.getSimpleName());

        } else if (type == SALES_MALL) {
            intent = new Intent(context, SalesCommentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if (type == 26) {
            // 消息中心的跳转
            JSONObject jsonObject = JSONObject.parseObject(content);
            // These checks let a null, empty or type-less parsed object drop through with a null
            // result instead of failing.
            if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("type")) {
                Integer msgType = jsonObject.getInteger("type");
                // msgType is a boxed Integer, so it is null-checked before the comparison unboxes
                // it. Only inner type 7 opens a page.
                if (msgType != null && msgType == 7) {
                    if (jsonObject.containsKey("content")) {
                        // The inner content field is itself JSON text, so it is parsed a second
                        // time; its keys are the capitalised Url and Title. This URL is passed as
                        // is, without the token that the SMS and salary branches add.
                        JSONObject contentJsonObject = JSONObject.parseObject(jsonObject.getString("content"));
                        if (contentJsonObject != null) {
                            String urlJson = contentJsonObject.getString("Url");
                            intent = new Intent(context, WebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("data", urlJson);
                            intent.putExtra("title", contentJsonObject.getString("Title"));
                        }
                    }
                }
            }

        }else if (type == PushIntentFactory.SUB_SEND_MESSAGES){
            //子账号短信发送
            JSONObject jsonObject = JSONObject.parseObject(content);
            // Uses the same capitalised Url and Title keys as the message-center case, but reads
            // them at the top level. The URL goes through appendTokenToUrl.
            if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("Url")){
                String urlJson = jsonObject.getString("Url");
                intent = new Intent(context, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("data", appendTokenToUrl(context, urlJson));
                intent.putExtra("title", jsonObject.getString("Title"));
            }
        }else if (type == PushIntentFactory.SALARY_LIST) {
            JSONObject jsonObject = JSONObject.parseObject(content);
            // Salary payloads use lower-case url and title keys, unlike the two branches above.
            // JSONObject keys are case-sensitive, so a payload keyed Url gives a null intent here.
            if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("url")) {
                String urlJson = jsonObject.getString("url");
                // 加载工资条H5页面
                Intent salaryIntent = new Intent(context,
                        WebViewActivity.class);
                salaryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                salaryIntent.putExtra("data", appendTokenToUrl(context, urlJson));
                salaryIntent.putExtra("title", jsonObject.getString("title"));
                intent = salaryIntent;
            }
        }else if (type == PushIntentFactory.COUPONS){
            //优惠券
            intent = new Intent(context, CouponListActivity.class);
            // Coupons ignore content and open the list screen, the same target buildGoodsIntent
            // uses for COUPONS.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        return intent;
    }

    /**
     * H5拼接url
     * @param url
     * @return
     */
    private static String appendTokenToUrl(Context context,String url) {
        // Adds the login token as a query parameter only to https URLs on the shop host, so other
        // sites never receive it. Empty or null URLs and other hosts come back unchanged. The
        // separator depends on whether a query already exists: a URL ending in ?id=3 gets &token=T
        // appended, one without a query gets ?token=T.
        String token =AppUtils.getToken(context);
        if (!TextUtils.isEmpty(url) && isShopHost(url)){
            if (url.contains("?")){
                url = url + "&token=" + token;
            } else {
                url = url + "?token=" + token;
            }
        }
        return url;
    }

    /**
     * Uri.getHost returns null for a string without an authority part, which counts as not the
     * shop host. Requiring the https scheme, compared case-insensitively, rules out http and
     * custom schemes.
     */
    private static boolean isShopHost(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        // Lower-casing with Locale.ROOT keeps the comparison independent of the device locale,
        // whose case rules can change letters such as I. The leading dot in the suffix check
        // limits matches to the exact host and its real subdomains, not hosts that merely end in
        // the same letters.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("my.shop.example") || host.endsWith(".my.shop.example");
    }

    /**
     * 产品、优惠券、活动的跳转
     *
     * @param context
     * @param type
     * @return
     */
    private static Intent buildGoodsIntent(Context context,
                                           int type) {
        // Never returns null. Sub-type 36 opens ShareActivityActivity and COUPONS the coupon list;
        // every other value, including an unrelated one, falls to the product list screen showing
        // GoodsListViewFragment.
        Intent  intent;
        if (type == 36) {
            intent = new Intent(context, ShareActivityActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if(type==COUPONS){
            //优惠券
            intent = new Intent(context, CouponListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            //产品
            intent = new Intent(context, GoodsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", GoodsListViewFragment.class.getSimpleName());
        }
        return intent;
    }

    /**
     * 预约的跳转
     *
     * @param context
     * @param content
     * @return
     */
    private static Intent buildAppointmentIntent(Context context, String content) {
        // content must hold a numeric appointmentId; getLong yields a boxed Long that is unboxed
        // into the primitive, so the key is required. The id and token are joined straight into
        // the fixed appointment page URL, without appendTokenToUrl, because its host is already
        // the shop host.
        JSONObject jsonObject = JSONObject.parseObject(content);
        long appointmentId = jsonObject.getLong("appointmentId");
        String url = "https://my.shop.example/sales/appointmentDetail.htm?id=" + appointmentId + "&token=" + AppUtils.getToken(context);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", url);
        return intent;
    }

    /**
     * 订单的跳转
     *
     * @param context
     * @param content
     * @param type
     * @return
     */
    private static Intent buildOrderDetailIntent(Context context, String content,
                                                 int type) {
        // Reads orderId as a required number and passes it as a String under order_id_key.
        // Sub-type 107 adds type 2 to the bundle, and clear_new_flag 1 is set for every sub-type.
        // For example {"orderId":88} with type 107 gives order_id_key "88", type 2 and
        // clear_new_flag 1.
        JSONObject jsonObject = JSONObject.parseObject(content);
        long orderId = jsonObject.getLong("orderId");
        Intent intent = new Intent(context, OrderDetailActivity.class);
        Bundle orderBundle = new Bundle();
        orderBundle.putString("order_id_key", String.valueOf(orderId));
        if (type == 107) {
            orderBundle.putInt("type", 2);
        }
        orderBundle.putInt("clear_new_flag", 1);
        intent.putExtras(orderBundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 用户详情的跳转
     *
     * @param context
     * @param content
     * @return
     */
    private static Intent buildCustomerDetailIntent(Context context, String content) {
        JSONObject jsonObject = JSONObject.parseObject(content);
        // getIntValue returns 0 when disable is absent, so a payload without that key is treated
        // as enabled. Any non-zero disable value yields null, and no screen opens.
        boolean asaleCustomer = jsonObject.getIntValue("disable") == 0;
        Intent intent = null;
        if (asaleCustomer) {
            // customerInfoVo is nested JSON text deserialised into CustomerBean. Only the id of
            // its CustomerVo is passed on, cast to long for the customer_id extra.
            String customerInfoVo = jsonObject.getString("customerInfoVo");
            CustomerBean customerBean = JSONObject.parseObject(customerInfoVo, CustomerBean.class);
            CustomerVo customer = customerBean.getCustomerVo();
            intent = new Intent(context, CustomerDetailActivity.class);
            intent.putExtra("customer_id", (long) customer.getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * 销售点评的跳转
     *
     * @param context
     * @return
     */
    private static Intent buildSalesCommentIntent(Context context) {
        Intent intent;
        intent = new Intent(context, SalesCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 退款的跳转
     *
     * @param context
     * @param content
     * @return
     */
    private static Intent buildRefundIntent(Context context, String content) {
        // orderServiceId becomes the serviceId query parameter of the shop's refund page. The page
        // loads inside WebViewUIActivity through the fragment named by the name extra, and the
        // token is appended directly.
        JSONObject jsonObject = JSONObject.parseObject(content);
        Long orderId = jsonObject.getLong("orderServiceId");
        String orderIdString = String.valueOf(orderId);
        Intent intent = null;
        if (!TextUtils.isEmpty(orderIdString)) {
            String url = "https://my.shop.example/mall5/appshare.html#/refundDetail?serviceId=" + orderIdString + "&token=" + AppUtils.getToken(context);
            intent = new Intent(context, WebViewUIActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
            intent.putExtra("data", url);
        }
        return intent;
    }


    /**
     * 任务的跳转
     *
     * @param context
     * @param content
     * @param type
     * @return
     */
    private static Intent buildSalesTaskIntent(Context context, String content,
                                               int type) {
        // salesTaskId is required and numeric. Sub-type 105 uses the taskDetail page with a taskId
        // parameter. Otherwise AppUtils.getAccountType decides: 1 selects the same taskDetail
        // page, and any other value the guide page with a salesTaskId parameter. For example, id
        // 42 with account type 2 gives the guideTaskDetail path with salesTaskId=42 followed by
        // &token=.
        JSONObject jsonObject = JSONObject.parseObject(content);
        long salesTaskId = jsonObject.getLong("salesTaskId");
        Intent intent;
        if (type == 105) {
            String taskUrgeUrl = "https://my.shop.example/sales/taskDetail.htm?taskId=" + salesTaskId + "&token=" + AppUtils.getToken(context);
            intent = new Intent(context, SaleTasksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", taskUrgeUrl);
        } else {
            StringBuilder salesTaskUrl = new StringBuilder();
            salesTaskUrl.append("https://my.shop.example");
            if (AppUtils.getAccountType(context) == 1) {
                salesTaskUrl.append("/sales/taskDetail.htm?taskId=").append(salesTaskId);
            } else {
                salesTaskUrl.append("/sales/guideTaskDetail.htm?salesTaskId=").append(salesTaskId);
            }
            // The token is appended after either path, so both URLs carry it as their last
            // parameter; both open SaleTasksActivity with TaskWebViewFragment.
            salesTaskUrl.append("&token=").append(AppUtils.getToken(context));
            intent = new Intent(context, SaleTasksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", salesTaskUrl.toString());
        }
        return intent;
    }

    /**
     * 签到的跳转
     *
     * @param context
     * @return
     */
    private static Intent buildSignInIntent(Context context) {
        Intent intent = new Intent(context, SignInManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 订单的消息跳转
     *
     * @param context
     * @param content
     * @param type
     * @return
     */
    private static Intent buildOrderIntent(Context context, String content,
                                           int type) {
        // content is parsed once up front, but only the 64, 65, ATTACHED_RECEPTION and fallback
        // branches read it; the assign and task-order screens open without it. Every branch
        // creates an intent, so this builder does not return null.
        JSONObject jsonObject = JSONObject.parseObject(content);
        // orderId stays 0 unless one of the order-detail branches reads it.
        long orderId = 0;
        Intent intent = null;
        if (type == ATTACHED_RECEPTION_ASIGN_ORDER) {
            // 首页任务栏-指派订单
            intent = new Intent(context, AsignOrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (type == TASK_ORDER || type == TASK_TRANS_ORDER) {
            // 首页任务栏——订单      首页任务栏——转移订单
            intent = new Intent(context, OrdersActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both task-order sub-types open the same screen with the same extras, so the
            // receiving side cannot tell them apart from this intent.
            intent.putExtra("name", "NewOrderManagerFragment");
            intent.putExtra("index", 1);
        } else if (type == ATTACHED_RECEPTION) {
            // 工作台——订单
            String orderJson = jsonObject.getString("vo");
            // Here vo is JSON text parsed into CustomerOrderActionVo. Its id goes into the order
            // detail page URL shown in TaskWebViewFragment.
            CustomerOrderActionVo customerOrderActionVo = JSONObject.parseObject(orderJson, CustomerOrderActionVo.class);
            String orderDetailUrl = "https://my.shop.example/sales/robOrderDetail.htm?id=" + customerOrderActionVo.getId() + "&token=" + AppUtils.getToken(context);
            intent = new Intent(context, SaleTasksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", orderDetailUrl);
        } else if (type == 64) {
            //业务来单确认通知
            orderId = jsonObject.getLong("orderId");
            // Sub-type 64 reads orderId with getLong, so the key is required, and it adds menuType
            // 1 to the usual extras. Sub-type 65 below uses getLongValue instead.
            intent = new Intent(context, OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle orderBundle7 = new Bundle();
            orderBundle7.putString("order_id_key", String.valueOf(orderId));
            orderBundle7.putInt("clear_new_flag", 1);
            orderBundle7.putInt("menuType", 1);
            intent.putExtras(orderBundle7);
        } else if (type == 65) {
            //业务员来单通知
            orderId = jsonObject.getLongValue("orderId");
            // getLongValue gives 0 for a missing orderId, so this branch still opens the detail
            // screen, passing order_id_key "0".
            intent = new Intent(context, OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle orderBundle7 = new Bundle();
            orderBundle7.putString("order_id_key", String.valueOf(orderId));
            orderBundle7.putInt("clear_new_flag", 1);
            intent.putExtras(orderBundle7);
        } else {
            // Any other sub-type expects orderId nested inside a vo object; for example
            // {"vo":{"orderId":7}} gives order_id_key "7". Unlike the ATTACHED_RECEPTION branch,
            // vo is read as an object here rather than as text.
            JSONObject orderOrderJsonObj = jsonObject.getJSONObject("vo");
            orderId = orderOrderJsonObj.getLong("orderId");
            intent = new Intent(context, OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle orderBundle7 = new Bundle();
            orderBundle7.putString("order_id_key", String.valueOf(orderId));
            orderBundle7.putInt("clear_new_flag", 1);
            intent.putExtras(orderBundle7);
        }
        return intent;
    }

    /**
     * 账户余额的跳转
     *
     * @param context
     * @param content
     * @return
     */
    private static Intent buildAccountBalanceIntent(Context context, String content) {
        JSONObject jsonObject = JSONObject.parseObject(content);
        // getLongValue turns a missing customerId into 0, so the balance screen still opens, with
        // data "0". The id is sent as a String rather than a number.
        long customerId = jsonObject.getLongValue("customerId");
        Intent intent = new Intent(context, AccountBalanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", String.valueOf(customerId));
        return intent;
    }

    /**
     * 聊天的跳转
     *
     * @param context
     * @param content
     * @param type
     * @return
     */
    private static Intent buildChatIntent(Context context, String content,
                                          int type) {
        // Only sub-types 66, 67 and 62 build an intent; any other value returns null. content is
        // parsed before branching even though sub-type 66 does not read it.
        Intent intent = null;
        JSONObject jsonObject = JSONObject.parseObject(content);
        if (type == 66) {
            // 指派客户
            intent = new Intent(context, AsignOrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (type == 67) {
            // 客户催促
            JSONObject jsonVo = jsonObject.getJSONObject("vo");
            // The chat screen receives a CustomerVo assembled from the vo fields customerId,
            // customerAvatar and customerName. The same id is also set through setQiakrCustomerId.
            CustomerVo customer = new CustomerVo();
            customer.setId(jsonVo.getLong("customerId"));
            customer.setAvatar(jsonVo.getString("customerAvatar"));
            customer.setName(jsonVo.getString("customerName"));
            customer.setQiakrCustomerId(customer.getId());
            if (customer != null) {
                intent = new Intent(context, ChatCustomerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //传递对象类，就必须实现Serializable的接口
                Bundle bundleStrangeCustomer = new Bundle();
                bundleStrangeCustomer.putSerializable("customer_info", customer);
                intent.putExtras(bundleStrangeCustomer);
            }
        } else if (type == 62) {
            // 转移会话
            String chatObjectVoJSONStr = jsonObject.getString("vo");
            // vo is JSON text parsed into ChatActionVo. Its id selects the chat detail page,
            // opened in the same activity and fragment as the ATTACHED_RECEPTION branch of
            // buildOrderIntent.
            ChatActionVo chatObjectsVo = JSONObject.parseObject(chatObjectVoJSONStr, ChatActionVo.class);
            String chatDetailUrl = "https://my.shop.example/sales/robChatDetail.htm?id=" + chatObjectsVo.getId() + "&token=" + AppUtils.getToken(context);
            intent = new Intent(context, SaleTasksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", chatDetailUrl);
        }
        return intent;
    }


}
