/*
 * Shows one customer's detail screen and keeps it in step with the server. After the base onCreate
 * it asks the server whether the customer exists. It then requests the full record, and each
 * successful record answer stores customerMore and re-renders the screen through initData, which
 * in turn fetches the coupon list when the customer holds coupons. Labels live in two parallel
 * lists, customerLabels and newCustomerLabels, which refreshLabelViews turns into views and which
 * travel to and from label screens as extras and activity results. Every HTTP answer arrives in
 * onReceiveHttpResponseEvent keyed by action, while preference flags read in onResume, activity
 * results and a local broadcast trigger refreshes or close the screen.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.data.CustomerDataHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.BatchMessageSender;
import com.brivinex.eke.activity.common.utils.ImageMessageUtil;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.ViewUtils;
import com.brivinex.eke.activity.db.ChatMessageHelper;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.brivinex.eke.activity.model.vo.CustomerLabel;
import com.brivinex.eke.activity.model.vo.CustomerMore;
import com.brivinex.eke.activity.model.vo.CustomerPayInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.SerializableMap;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.IdUtils;
import com.qiakr.lib.manager.common.utils.DeviceUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.TimeUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户详情
 */
public class CustomerDetailActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    /**
     * Full customer record from the detail request. It stays null until the first successful
     * GET_CUSTOMER_INFO_MORE answer and is replaced as a whole on each refresh. Code that
     * dereferences it without a null check relies on that answer having arrived.
     */
    private CustomerMore customerMore;

    /**
     * Starts as the intent's customer_id (0 when the extra is missing). It is replaced by the id
     * in the existence-check answer and again by the record's own bean id after every detail
     * answer. All requests and launched screens use the current value.
     */
    private long customerId;
    private ScrollView scrollView;

    private ImageView headImageView;
    private TextView remarkNameTextView;
    private TextView wechatNameTextView;
    private ImageView sexMaleImageView;
    private ImageView sexFemaleImageView;
    private TextView moreLabelTextView;
    private ImageView activeFlagImageView;
    private ImageView followFlagImageView;
    private ImageView bindFlagImageView;
    private ImageView vipImageView;
    private Button sendMessageButton;
    private Button dialPhoneButton;
    private TextView orderInfoTextView;
    private TextView latestOrderTextView;
    private TextView threeMonthOrderTextView;
    private LinearLayout orderInfoLinearLayout;
    private TextView couponCountTextView;
    private TextView sendCouponTextView;
    /**
     * Set only by a successful coupon request that reports a positive count. The coupon row's
     * click listener is attached at that moment, and the click branch also requires a non-empty
     * list.
     */
    private List<CouponModel> couponList;
    private LinearLayout couponLinearLayout;
    private FlowLayout labelFlowLayout;
    private TextView cardInfoTextViewHaiyoumei;
    private TextView cardInfoTextViewQiakr;
    private TextView cardBalanceInfoTextView;
    private TextView cardInfoExperienceTextHaiyoumei;
    private TextView cardInfoLvTextHaiyoumei = null;
    private TextView cardInfoFlowerTextHaiyoumei = null;
    private TextView cardInfoCompanyTextHaiyoumei = null;
    /**
     * One progress dialog shared by the existence check and the detail request. It is built
     * lazily, reused while non-null, and dismissed and nulled by the detail answer, by a failed or
     * rejected check, and by onStop.
     */
    private MaterialDialog loadingDialog;
    /**
     * Labels of the CustomerLabel kind. Seeded from the launching intent, overwritten from the
     * record in initData and from label-screen results, and handed back to the caller in
     * onBackPressed.
     */
    private List<CustomerLabel> customerLabels;
    /**
     * Labels of the LabelItemDetailListVo kind, kept beside customerLabels and passed together
     * with it to every label, chat and detail screen.
     */
    private List<LabelItemDetailListVo> newCustomerLabels;
    /**
     * It is cleared only inside initData, and only when the record carries a CustomerVo. Until
     * then onResume resets the refresh flags instead of acting on them.
     */
    private boolean initialLoad = true; // 界面初次加载，此时不触发客户标签信息和优惠券数据的请求
    private LinearLayout cardLinearQiakr;
    private LinearLayout cardLinearHaiyoumei;
    private LinearLayout cardLinearLayoutHaiyoumei;

    //header 和卡
    private LinearLayout editCommentLinearLayout;
    private LinearLayout cardInfoLinearLayoutHaiyoumei;
    private LinearLayout cardLinearLayoutQiakr;
    private LinearLayout cardBalanceLinearLayout;
    private ImageView cardInfoArrowImageView;



    //临时备注图片与add
    private LinearLayout extraLinearLayout;
    private ImageView extraLinearLayoutArrow;
    private ImageView extraPicImageView;
    private TextView extraPicDescTextView;
    private ConstraintLayout extraHeadLinearLayout;

    /**
     * Obtained in initIntent. The receiver registered through it there is unregistered in
     * onDestroy.
     */
    private LocalBroadcastManager localBroadcastManager = null;

    /**
     * Closes this screen when a local broadcast with the merge action carries a JSON payload whose
     * deleteCustomerId equals the loaded customer's id. Broadcasts with another action or without
     * the extra are ignored.
     */
    private BroadcastReceiver mergeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.qiakr.merge_mock".equals(intent.getAction())) {
                return;
            }
            if (!intent.hasExtra("broad_intent_key")) {
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(intent.getStringExtra("broad_intent_key"));
            // Both ids are compared as decimal strings, so a deleteCustomerId of 42 matches a bean
            // id of 42. A missing deleteCustomerId becomes the text "null" through String.valueOf
            // and matches no id.
            if (String.valueOf(jsonObject.getLong("deleteCustomerId")).equals(String.valueOf(customerMore.getCustomerBean().getId()))) {
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_detail;
    }

    /**
     * Reads the launch extras, then registers the merge receiver. Registration happens even on the
     * path that calls finish, which keeps it paired with the unregister call in onDestroy.
     */
    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // Without customer_id the screen finishes, but execution still continues below and
        // customerId keeps its default of 0.
        if (intent == null || !intent.hasExtra("customer_id")) {
            finish();
        } else {
            customerId = intent.getLongExtra("customer_id", 0);
        }
        if (intent != null && intent.hasExtra("customer_label")) {
            // Unchecked cast: the customer_label extra must hold a serialized List of
            // CustomerLabel. new_customer_label must likewise hold LabelItemDetailListVo items.
            customerLabels = (List<CustomerLabel>) intent.getSerializableExtra("customer_label");
        }
        if (intent != null && intent.hasExtra("new_customer_label")) {
            newCustomerLabels = (List<LabelItemDetailListVo>) intent.getSerializableExtra("new_customer_label");
        }
        // The application context is used so the manager is not tied to this activity instance.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        registerMergeReceiver();
    }


    /**
     * Binds every view field. Later methods use these fields without null checks, so each id
     * looked up here must exist in the layout named by getLayoutId.
     */
    @Override
    protected void initViews() {

        // Only cardLinearQiakr is made visible here. cardLinearHaiyoumei is looked up but its
        // visibility is left to the layout.
        cardLinearQiakr = (LinearLayout) findViewById(R.id.card_linear_qiakr);
        cardLinearHaiyoumei = (LinearLayout) findViewById(R.id.card_linear_haiyoumei);
        cardLinearQiakr.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) findViewById(R.id.container_scroll_view);
        headImageView = (ImageView) findViewById(R.id.head_image_view);
        vipImageView = (ImageView) findViewById(R.id.vip_image_view);
        remarkNameTextView = (TextView) findViewById(R.id.remark_name_text_view);
        wechatNameTextView = (TextView) findViewById(R.id.wechat_name_text_view);
        sexMaleImageView = (ImageView) findViewById(R.id.sex_male_image_view);
        sexFemaleImageView = (ImageView) findViewById(R.id.sex_female_image_view);
        activeFlagImageView = (ImageView) findViewById(R.id.active_flag_image_view);
        followFlagImageView = (ImageView) findViewById(R.id.follow_flag_image_view);
        bindFlagImageView = (ImageView) findViewById(R.id.bind_flag_image_view);

        extraHeadLinearLayout = (ConstraintLayout) findViewById(R.id.extrahead_linear_layout);
        extraPicDescTextView = (TextView) findViewById(R.id.extra_pic_destxt_tv);
        extraPicImageView = (ImageView) findViewById(R.id.extra_pic_im);
        editCommentLinearLayout = (LinearLayout) findViewById(R.id.edit_comment_linear_layout);


        cardLinearLayoutQiakr = (LinearLayout) findViewById(R.id.card_linear_layout_qiakr);
        cardLinearLayoutHaiyoumei = (LinearLayout) findViewById(R.id.card_linear_layout_haiyoumei);

        cardBalanceLinearLayout = (LinearLayout) findViewById(R.id.card_balance_linear_layout);
        cardInfoLinearLayoutHaiyoumei = (LinearLayout) findViewById(R.id.card_info_linear_layout_haiyoumei);
        cardInfoTextViewQiakr = (TextView) findViewById(R.id.card_info_text_view_qiakr);

        cardInfoArrowImageView = (ImageView) findViewById(R.id.card_info_text_view_qiakr_right);
        cardInfoTextViewHaiyoumei = (TextView) findViewById(R.id.card_info_text_view_haiyoumei);
        cardBalanceInfoTextView = (TextView) findViewById(R.id.card_balance_info_tv);
        cardInfoExperienceTextHaiyoumei = (TextView) findViewById(R.id.card_info_experience_text_haiyoumei);
        cardInfoLvTextHaiyoumei = (TextView) findViewById(R.id.card_info_lv_text_haiyoumei);
        cardInfoFlowerTextHaiyoumei = (TextView) findViewById(R.id.card_info_flower_text_haiyoumei);
        cardInfoCompanyTextHaiyoumei = (TextView) findViewById(R.id.card_info_company_text_haiyoumei);

        orderInfoLinearLayout = (LinearLayout) findViewById(R.id.order_info_linear_layout);
        orderInfoTextView = (TextView) findViewById(R.id.order_info_text_view);
        latestOrderTextView = (TextView) findViewById(R.id.latest_order_text_view);
        threeMonthOrderTextView = (TextView) findViewById(R.id.threemonth_order_text_view);
        labelFlowLayout = (FlowLayout) findViewById(R.id.label_flow_layout);
        moreLabelTextView = (TextView) findViewById(R.id.more_label_text_view);
        couponLinearLayout = (LinearLayout) findViewById(R.id.coupon_linear_layout);
        couponCountTextView = (TextView) findViewById(R.id.coupon_count_text_view);
        sendCouponTextView = (TextView) findViewById(R.id.send_coupon_text_view);
        extraLinearLayout = (LinearLayout) findViewById(R.id.extra_linear_layout);
        extraLinearLayoutArrow = (ImageView) findViewById(R.id.extra_linear_layout_right);

        sendMessageButton = (Button) findViewById(R.id.send_message_button);
        dialPhoneButton = (Button) findViewById(R.id.dial_phone_button);
    }

    /**
     * Renders the screen from customerMore and runs again after every successful detail answer.
     * Each run rebuilds the labels and re-evaluates names, flags, card, order, coupon and button
     * state from the new record.
     */
    @Override
    protected void initData() {
        mTitleTextView.setText("会员信息");
        // The header is wired before the null check, so the picture editor can open before the
        // record loads. In that case onClick passes only the customer id.
        extraHeadLinearLayout.setOnClickListener(this);
        if (customerMore == null) {
            return;
        }
        CustomerBean customerBean = customerMore.getCustomerBean();
        CustomerVo customerVo = customerMore.getCustomerBean().getCustomerVo();
        if (customerVo != null) {
            // A non-null avatarComment shows the picture and hides the placeholder text. A null
            // one does the reverse.
            if (customerVo.getAvatarComment() != null) {
                extraPicDescTextView.setVisibility(View.GONE);
                extraPicImageView.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(customerVo.getAvatarComment(), extraPicImageView);
            } else {
                extraPicImageView.setVisibility(View.GONE);
                extraPicDescTextView.setVisibility(View.VISIBLE);
            }
            initialLoad = false;
            // Requests the avatar scaled to the avatar_xxl_width dimension in pixels, displayed
            // with the AVATAR_XXL image options.
            String headUrl = AppUtils.getImageUrl(customerVo.getAvatar(),
                    AppUtils.getDimensionPixelSize(mContext, R.dimen.avatar_xxl_width),false);

            mImageLoader.displayImage(headUrl, headImageView, ImageDisplayOptionEnum.AVATAR_XXL.getImageOption());
            // The literal text "null" is treated like an empty value. With no real name and a
            // comment X, X is the title and the WeChat nickname goes below. With neither, the
            // nickname is the title and the second line is hidden. A real name is always the
            // title, with the comment or, lacking one, the nickname below.
            if (TextUtils.isEmpty(customerVo.getRealName()) || customerVo.getRealName().equals("null")) {
                if (!TextUtils.isEmpty(customerVo.getNameComment()) && !customerVo.getNameComment().equals("null")) {
                    remarkNameTextView.setText(customerVo.getNameComment());
                    wechatNameTextView.setText("微信昵称：" + customerVo.getName());
                } else {
                    remarkNameTextView.setText(customerVo.getName());
                    wechatNameTextView.setVisibility(View.GONE);
                }
            } else {
                remarkNameTextView.setText(customerVo.getRealName());
                if (TextUtils.isEmpty(customerVo.getNameComment()) || customerVo.getNameComment().equals("null")) {
                    wechatNameTextView.setText("微信昵称：" + customerVo.getName());
                } else {
                    wechatNameTextView.setText("备注昵称：" + customerVo.getNameComment());

                }
            }

            // Editing the comment is only wired once a CustomerVo exists.
            editCommentLinearLayout.setOnClickListener(this);


            // Sets an initial dial button text from the dial_phone string. The block after
            // updateCouponInfo later decides the button's final text, visibility and listener.
            if (TextUtils.isEmpty(customerVo.getPhone()) || customerVo.getPhone().equals("null")) {
                dialPhoneButton.setVisibility(View.GONE);
            } else {
                String phoneStr = getString(R.string.dial_phone) + " " + customerVo.getPhone();
                dialPhoneButton.setText(phoneStr);
            }
            // Gender "1" shows the male icon and "2" the female icon, and other values change
            // neither. Neither icon is set back to hidden on a later run.
            if (!TextUtils.isEmpty(customerVo.getGender()) && !customerVo.getGender().equals("null")) {
                //客户性别
                if (customerVo.getGender().equals("1")) {
                    sexMaleImageView.setVisibility(View.VISIBLE);
                } else if (customerVo.getGender().equals("2")) {
                    sexFemaleImageView.setVisibility(View.VISIBLE);
                }
            }
            //最近互动时间与现在的时间间隔小于2天
            if (customerBean.getLastActiveTime() != null && System.currentTimeMillis() - customerBean.getLastActiveTime() < 1000 * 60 * 60 * 24 * 2) {
                // The window is 1000*60*60*24*2 = 172,800,000 ms, which fits in an int. A last
                // activity one day ago (86,400,000 ms) shows the active flag. Three days ago, or a
                // null time, hides it.
                activeFlagImageView.setVisibility(View.VISIBLE);
            } else {
                activeFlagImageView.setVisibility(View.GONE);
            }
            // A subscribe value of exactly 1 shows the follow flag. Null or any other value hides
            // it.
            if (customerBean.getSubscribe() != null && customerBean.getSubscribe() == 1) {
                followFlagImageView.setVisibility(View.VISIBLE);
            } else {
                followFlagImageView.setVisibility(View.GONE);

            }
            // relBind is a nullable Boolean, so null counts as not bound.
            if (customerVo.getRelBind() != null && customerVo.getRelBind()) {
                bindFlagImageView.setVisibility(View.VISIBLE);
            } else {
                bindFlagImageView.setVisibility(View.GONE);
            }

        }
        // The card block applies only when the base product id is 1. Otherwise the card row and
        // the extra row are hidden.
        if (mApp.getBaseProductId() == 1) {
            if (customerBean.getHasCard() != null && customerBean.getHasCard()) {
                StringBuilder leftDes = new StringBuilder();
                // Builds "levelName | point" followed directly by the unit, with no space. For
                // example, level "A", point 120 and unit "p" give "A | 120p".
                leftDes.append(customerBean.getLevelName()).append(" | ");
                leftDes.append(customerBean.getPoint()).append(customerBean.getUnit());
                cardInfoTextViewQiakr.setText(leftDes);
                cardInfoTextViewQiakr.setTextColor(getResources().getColor(R.color.grey_text));
                // Levels 1 to 4 pick the matching badge drawable. Any other level leaves the VIP
                // image as it already was.
                switch (customerBean.getVipLevel()) {
                    case 1:
                        vipImageView.setImageResource(R.drawable.ic_vip_level_1);
                        break;
                    case 2:
                        vipImageView.setImageResource(R.drawable.ic_vip_level_2);
                        break;
                    case 3:
                        vipImageView.setImageResource(R.drawable.ic_vip_level_3);
                        break;
                    case 4:
                        vipImageView.setImageResource(R.drawable.ic_vip_level_4);
                        break;
                }
                // Click listeners for the card rows, the card info row and the extra row are
                // attached only in this has-card branch, together with their arrows.
                cardLinearLayoutQiakr.setOnClickListener(this);
                cardLinearLayoutHaiyoumei.setOnClickListener(this);
                cardInfoLinearLayoutHaiyoumei.setOnClickListener(this);
                extraLinearLayout.setOnClickListener(this);
                cardInfoArrowImageView.setVisibility(View.VISIBLE);
                extraLinearLayoutArrow.setVisibility(View.VISIBLE);

            } else {
                // Without a card the row shows the not-opened text in the dominant color, and both
                // arrows become invisible but keep their space.
                cardLinearLayoutQiakr.setVisibility(View.VISIBLE);
                cardInfoTextViewQiakr.setText("尚未开卡");
                //未开卡
                cardInfoTextViewQiakr.setTextColor(getResources().getColor(R.color.dominant_color));
                cardInfoArrowImageView.setVisibility(View.INVISIBLE);
                extraLinearLayoutArrow.setVisibility(View.INVISIBLE);

            }
            // The balance row is clickable for product id 1 whether or not a card exists. onClick
            // then checks a preference before opening the balance screen.
            cardBalanceLinearLayout.setOnClickListener(this);

        } else {
            cardLinearLayoutQiakr.setVisibility(View.GONE);
            extraLinearLayout.setVisibility(View.GONE);
        }

        // This visibility is computed before the layout is cleared. refreshLabelViews runs on both
        // paths below and recomputes it from the rebuilt children, so its result is the one that
        // remains.
        if (labelFlowLayout.getChildCount() == 1) {
            moreLabelTextView.setVisibility(View.VISIBLE);
        } else {
            moreLabelTextView.setVisibility(View.GONE);
        }
        // This listener, and the add-label view built here, are replaced when refreshLabelViews
        // clears the layout and sets the more-label listener again.
        moreLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, CustomerLabelDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) customerLabels);
                bundle.putSerializable("data_another", (Serializable) newCustomerLabels);
                mainIntent.putExtras(bundle);
                startActivity(mainIntent);
            }
        });
        labelFlowLayout.removeAllViews();

        // Inflating with a null parent means the view's XML root layout params are ignored and
        // addView applies default params.
        View newLabelView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_new, null);
        newLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, CustomerLabelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("customer_id", customerId);
                bundle.putSerializable("data", (Serializable) customerLabels);
                bundle.putSerializable("data_another", (Serializable) newCustomerLabels);
                bundle.putBoolean("show_soft_input", true);
                mainIntent.putExtras(bundle);
                startActivityForResult(mainIntent, 1037);
            }
        });
        labelFlowLayout.addView(newLabelView, 0);

        // The server's tag lists replace whatever the intent carried.
        customerLabels = customerMore.getTagInfo();
        newCustomerLabels = customerMore.getTagVolist();
        if (customerLabels != null && customerLabels.size() > 0) {
            // Labels with a larger count come first. On equal counts, the shorter tag name comes
            // first: counts 5 and 3 put the 5 first, and equal counts with names "ab" and "abc"
            // put "ab" first. Equal counts with equal name lengths compare as 0.
            Collections.sort(customerLabels, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    // Raw Comparator: every element must be a CustomerLabel for these casts, and
                    // tag names are dereferenced when counts tie.
                    CustomerLabel label0 = (CustomerLabel) arg0;
                    CustomerLabel label1 = (CustomerLabel) arg1;
                    int flag = 0;
                    if (label0.getCount() > label1.getCount()) {
                        flag = -1;
                    } else {
                        if (label0.getCount() < label1.getCount()) {
                            flag = 1;
                        } else {
                            if (label0.getTagName().length() < label1.getTagName().length()) {
                                flag = -1;
                            } else if (label0.getTagName().length() > label1.getTagName().length()) {
                                flag = 1;
                            }
                        }
                    }
                    return flag;
                }
            });
            // Label views are rebuilt in the sorted order.
            refreshLabelViews();
        } else {
            // An absent or empty tag list becomes an empty mutable list, so refreshLabelViews and
            // later removals can work on it.
            customerLabels = new ArrayList<CustomerLabel>();
            refreshLabelViews();
        }

        CustomerPayInfo customerPayInfo = customerMore.getPayInfo();
        //交易结构
        int orderCount = customerPayInfo.getOrderCount();
        // getPayInfo is dereferenced directly, so the record must carry pay info.
        double orderMoney = customerPayInfo.getOrderMoney();
        long lastPayTime = customerPayInfo.getLastOrderPaytime();
        // With no orders, the row shows the no-purchase text, hides the latest and three-month
        // lines, makes the arrow invisible, and gets no click listener here.
        if (orderCount == 0) {
            orderInfoTextView.setText("无购买记录");
            latestOrderTextView.setVisibility(View.GONE);
            threeMonthOrderTextView.setVisibility(View.GONE);
            View enterImageView = orderInfoLinearLayout.findViewById(R.id.enter_image_view);
            enterImageView.setVisibility(View.INVISIBLE);
        } else {
            orderInfoTextView.setTextColor(getResources().getColor(R.color.black));
            // For 3 orders totalling 120.5 this reads "共3笔订单，" followed by
            // AppUtils.formatPrice(120.5) and "元". The three-month line, by contrast, concatenates
            // its count and amount as returned, without formatPrice.
            orderInfoTextView.setText("共" + String.valueOf(orderCount) + "笔订单，" + AppUtils.formatPrice(orderMoney) + "元");
            latestOrderTextView.setTextColor(getResources().getColor(R.color.black));
            latestOrderTextView.setText("最近消费时间：" + TimeUtils.formatTime(lastPayTime));
            //近三个月
            threeMonthOrderTextView.setText("近三个月共" + customerPayInfo.getOrderCountForThreeMonth() + "笔订单，" + customerPayInfo.getOrderMoneyForThreeMonth() + "元");
            //内容有效
            View enterImageView = orderInfoLinearLayout.findViewById(R.id.enter_image_view);
            enterImageView.setVisibility(View.VISIBLE);
            // Only a customer with at least one order gets a clickable order row, which opens
            // openOrderList.
            orderInfoLinearLayout.setOnClickListener(this);
        }
        // Whatever the order data, the whole row is shown only when the sales account's
        // isOrderRecordConfig is true.
        if (AppUtils.getSalesBean(mContext).isOrderRecordConfig()) {
            orderInfoLinearLayout.setVisibility(View.VISIBLE);
        } else {
            orderInfoLinearLayout.setVisibility(View.GONE);
        }

        // May start the coupon request, whose answer arrives later in onReceiveHttpResponseEvent.
        updateCouponInfo();
        sendMessageButton.setOnClickListener(this);
        ViewUtils.applyButtonStyle(sendMessageButton);
        // This check decides the dial button's final state. It shows, with its click listener,
        // only when hasCard is true, a CustomerVo exists and the phone is non-empty, and then its
        // text is replaced with this prefix plus the number.
        if (customerBean.getHasCard() == null || !customerBean.getHasCard() || customerVo == null || TextUtils.isEmpty(customerVo.getPhone())) {
            dialPhoneButton.setVisibility(View.GONE);
        } else {
            dialPhoneButton.setText("拨打电话 " + customerVo.getPhone());
            dialPhoneButton.setOnClickListener(this);
            dialPhoneButton.setVisibility(View.VISIBLE);
        }
        // The balance is shown as String.valueOf renders it, without price formatting.
        cardBalanceInfoTextView.setText(String.valueOf(customerBean.getBalance()));

        // The scroll container becomes visible only after a record has been rendered.
        scrollView.setVisibility(View.VISIBLE);
    }

    /***
     * 更新优惠券信息
     */
    private void updateCouponInfo() {
        // Reads both counts from the record. A positive customer count, say 2, shows "2张" and the
        // arrow, hides the send hint and fetches the coupon list. Zero shows the no-coupon text
        // and, when the sales account holds for example 5 coupons, offers "你还有5张优惠券，点击送券".
        int userCouponCount = customerMore.getCouponInfo().getCustomerCouponNum();
        if (userCouponCount > 0) {
            couponCountTextView.setText((customerMore.getCouponInfo().getCustomerCouponNum()) + "张");
            couponCountTextView.setTextColor(getResources().getColor(R.color.black));
            View enterImageView = couponLinearLayout.findViewById(R.id.enter_image_view);
            enterImageView.setVisibility(View.VISIBLE);
            sendCouponTextView.setVisibility(View.GONE);
            // The list request is made only when the customer has coupons, so couponList and the
            // row's click listener stay unset otherwise.
            requestCustomerCoupons();
        } else {
            couponCountTextView.setText("无可用优惠券");
            View enterImageView = couponLinearLayout.findViewById(R.id.enter_image_view);
            enterImageView.setVisibility(View.INVISIBLE);
            // The send hint is only made visible here. With a sales count of zero it keeps
            // whatever state it had.
            if (this.customerMore.getCouponInfo().getSalesCouponNum() > 0) {
                sendCouponTextView.setText("你还有" + this.customerMore.getCouponInfo().getSalesCouponNum() + "张优惠券，点击送券");
                sendCouponTextView.setOnClickListener(this);
                sendCouponTextView.setVisibility(View.VISIBLE);
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The existence check starts right after the base onCreate. The detail request is sent
        // only from the check's successful answer.
        super.onCreate(savedInstanceState);
        checkCustomerExist();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before any record is rendered, both flags are cleared and nothing is refreshed, so
        // values set earlier cannot trigger a refresh later.
        if (initialLoad) {
            SpUtils.putBoolean(mContext, "send_coupon", false);
            SpUtils.putBoolean(mContext, "customer_label_change", false);
            return;
        }
        // Once a record has been rendered, either flag being true causes one detail refresh. Both
        // flags are cleared first, so the next resume does not refresh again.
        boolean sendCoupon = SpUtils.getBoolean(mContext, "send_coupon", false);
        boolean customerLabelChange = SpUtils.getBoolean(mContext, "customer_label_change", false);
        if (sendCoupon || customerLabelChange) {
            SpUtils.putBoolean(mContext, "send_coupon", false);
            SpUtils.putBoolean(mContext, "customer_label_change", false);
            requestCustomerInfo();
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the visible window. The next request
        // builds a fresh one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    /**
     * 请求客户详细信息
     */
    private void requestCustomerInfo() {
        // After the existence check, the dialog it opened is still non-null, so the same dialog
        // stays up until the detail answer closes it.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // The key is customerIds, and the answer is parsed as a JSON array of records. Only the
        // first record is used.
        params.put("customerIds", String.valueOf(customerId));

        sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_INFO_MORE);
    }

    /**
     * First request of the screen. Its answer may swap customerId before the detail request is
     * sent.
     */
    private void checkCustomerExist() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerId));
        // The answer is handled under CHECK_CUSTOMER_EXIST in onReceiveHttpResponseEvent.
        sendHttpRequest(params, CustomerHttpAction.CHECK_CUSTOMER_EXIST);
    }

    /**
     * Adds a tag by name. The label travels in the request's extra bundle under "data", so the
     * answer handler gets the same label back.
     */
    private void addCustomerLabel(CustomerLabel customerLabel) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerMore.getCustomerBean().getId()));
        params.put("tagName", customerLabel.getTagName());

        Bundle extra = new Bundle();
        extra.putSerializable("data", customerLabel);
        sendHttpRequest(params, LabelHttpAction.ADD_CUSTOMER_LABEL, extra);
    }

    /**
     * Removes a detail label by tag id under the "data_another" key. removeCustomerLabel uses
     * "data" with the same action, so the handler reads both keys and one of them is null.
     */
    private void removeCustomerLabelVo(LabelItemDetailListVo customerLabel) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerMore.getCustomerBean().getId()));
        params.put("tagId", String.valueOf(customerLabel.getId()));

        Bundle extra = new Bundle();
        extra.putSerializable("data_another", customerLabel);
        sendHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, extra);
    }

    /**
     * Removes a CustomerLabel by tag name. Its views disable the label before calling this, and
     * the answer handler re-enables it.
     */
    private void removeCustomerLabel(CustomerLabel customerLabel) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerMore.getCustomerBean().getId()));
        params.put("tagName", customerLabel.getTagName());

        Bundle extra = new Bundle();
        extra.putSerializable("data", customerLabel);
        sendHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, extra);
    }

    /**
     * Single click handler for every view that registered this activity, dispatched by view id.
     * Most branches return early while customerMore or its nested objects are missing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.edit_comment_linear_layout: {
                if (customerMore == null || customerMore.getCustomerBean().getCustomerVo()== null){
                    return;
                }
                // Starts the editor from the name comment, skipping empty values and the text
                // "null", and otherwise from the WeChat name.
                String mName = "";
                if (!TextUtils.isEmpty(customerMore.getCustomerBean().getCustomerVo().getNameComment()) && !customerMore.getCustomerBean().getCustomerVo().getNameComment().equals("null")) {
                    mName = customerMore.getCustomerBean().getCustomerVo().getNameComment();
                } else {
                    mName = customerMore.getCustomerBean().getCustomerVo().getName();
                }
                // customerId travels inside a SerializableMap under "map", alongside type 5 and
                // the current name. The new comment returns under request code 1025.
                SerializableMap params = new SerializableMap();
                Map<String,String> map = new HashMap<>();
                map.put("customerId", String.valueOf((customerId)));
                params.setMap(map);
                Intent intent = new Intent(mContext, UpdateUserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 5);
                bundle.putString("data", mName);
                intent.putExtra("map", params);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1025);
                break;
            }
            case R.id.card_linear_layout_qiakr:
                if (customerMore == null || customerMore.getCustomerBean() == null) {
                    return;
                }
                String cardUrl = "";
                String pageUrl;
                // hasCard chooses between the card center page and the get-card page. The token
                // and customerId are appended as query parameters, so for customer 42 the data
                // extra ends with "&customerId=42". Whatever the web screen returns is handled
                // under 1051.
                if (customerMore.getCustomerBean().getHasCard()) {
                    pageUrl = "https://portal.example/sales/centerCard.htm";
                } else {
                    pageUrl = "https://portal.example/mall5/appcard.html#/getcard";
                }
                cardUrl = cardUrl + pageUrl + "?token=" + mApp.getToken() + "&customerId=" + customerId;
                Intent intent2 = new Intent(mContext, WebViewUIActivity.class);
                intent2.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                intent2.putExtra("data", cardUrl);
                startActivityForResult(intent2, 1051);
                break;
            // Same behaviour as the previous card row, for the other card layout.
            case R.id.card_linear_layout_haiyoumei:
                if (customerMore == null || customerMore.getCustomerBean() == null) {
                    return;
                }
                String newCardUrl = "";
                String newPageUrl;
                if (customerMore.getCustomerBean().getHasCard()) {
                    newPageUrl = "https://portal.example/sales/centerCard.htm";
                } else {
                    newPageUrl = "https://portal.example/mall5/appcard.html#/getcard";
                }
                newCardUrl = newCardUrl + newPageUrl + "?token=" + mApp.getToken() + "&customerId=" + customerId;
                Intent newIntent = new Intent(mContext, WebViewUIActivity.class);
                newIntent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                newIntent.putExtra("data", newCardUrl);
                startActivityForResult(newIntent, 1051);
                break;
            case R.id.card_info_linear_layout_haiyoumei:
                if (customerMore == null || customerMore.getCustomerBean() == null) {
                    return;
                }
                // Always opens the card center page, whatever hasCard says.
                String cardInfoUrl = "https://portal.example/sales/centerCard.htm" + "?token=" + mApp.getToken() + "&customerId=" + customerId;
                Intent cardInfoUrlIntent = new Intent(mContext, WebViewUIActivity.class);
                cardInfoUrlIntent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                cardInfoUrlIntent.putExtra("data", cardInfoUrl);
                startActivityForResult(cardInfoUrlIntent, 1051);
                break;
            case R.id.card_balance_linear_layout:
                if (customerMore == null || customerMore.getCustomerBean() == null) {
                    return;
                }
                // The balance screen opens only when the is_deposit_manage preference is true.
                // Otherwise a toast is shown.
                boolean isDepositManage = SpUtils.getBoolean(mContext, "is_deposit_manage", false);
                if (isDepositManage) {
                    Intent balanceIntent = new Intent(mContext, AccountBalanceActivity.class);
                    balanceIntent.putExtra("data", customerId);
                    startActivity(balanceIntent);
                }else {
                    ToastUtils.show(mContext, "暂未开通会员储值");
                }

                break;
            case R.id.order_info_linear_layout:
                openOrderList();
                break;
            case R.id.coupon_linear_layout:
                // couponList is filled by the coupon request. With no loaded coupons a click does
                // nothing. data_type 1 is sent along with the list.
                if (couponList != null && couponList.size() > 0) {
                    Intent intent = new Intent(CustomerDetailActivity.this, CustomerCouponListActivity.class);
                    Bundle extra = new Bundle();
                    extra.putSerializable("coupon_list", (Serializable) couponList);
                    extra.putInt("data_type", 1);
                    intent.putExtras(extra);
                    startActivity(intent);
                }
                break;
            case R.id.send_coupon_text_view:
                // The coupon picked in the list comes back under request code 1020 and is sent to
                // this customer as a message in onActivityResult.
                Intent mainIntent = new Intent(CustomerDetailActivity.this, CouponListActivity.class);
                mainIntent.putExtra("type", 2);
                startActivityForResult(mainIntent, 1020);
                break;
            case R.id.extra_linear_layout:
                Intent mainIntent2 = new Intent(CustomerDetailActivity.this, CustomerExtraActivity.class);
                mainIntent2.putExtra("customer_id", customerId);

                startActivity(mainIntent2);
                break;
            case R.id.extrahead_linear_layout:
                // The current avatarComment is passed when the record has one, so the editor
                // receives the existing picture.
                Intent mainIntent3 = new Intent(CustomerDetailActivity.this, EditExtraPicActivity.class);
                mainIntent3.putExtra("customer_id", customerId);
                if (customerMore!=null && customerMore.getCustomerBean()!=null && customerMore.getCustomerBean().getCustomerVo()!=null){
                    mainIntent3.putExtra("extra_pic_avatar",customerMore.getCustomerBean().getCustomerVo().getAvatarComment());
                }
                startActivity(mainIntent3);
                break;

            case R.id.send_message_button: {
                if (customerMore == null || customerMore.getCustomerBean().getCustomerVo() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                Bundle bundle = new Bundle();
                // The chat screen receives the CustomerVo and both label lists.
                bundle.putSerializable("customer_info", customerMore.getCustomerBean().getCustomerVo());
                bundle.putSerializable("customer_label", (Serializable) customerLabels);
                bundle.putSerializable("new_customer_label", (Serializable) newCustomerLabels);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.dial_phone_button:
                // A missing record, CustomerVo or phone shows the no-number toast. Otherwise
                // DeviceUtils.canDial decides whether the dialer may open.
                if (customerMore == null || customerMore.getCustomerBean().getCustomerVo() == null || TextUtils.isEmpty(customerMore.getCustomerBean().getCustomerVo().getPhone())) {
                    ToastUtils.show(mContext, R.string.without_phone_number);
                } else {
                    if (!DeviceUtils.canDial(mContext)) {
                        ToastUtils.show(mContext, R.string.forbid_dial_hint);
                        break;
                    }
                    // ACTION_DIAL opens the dialer with the number filled in and places no call
                    // itself.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerMore.getCustomerBean().getCustomerVo().getPhone()));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialIntent);
                }
                break;
            default:
                break;
        }
    }

    private void openOrderList() {
        // Reached only from the order row, which gets its listener only when the customer has at
        // least one order. The customer id is passed as a string.
        Intent mainIntent = new Intent(mContext, OrderListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putInt("position", 1);
        bundle.putString("data", String.valueOf(customerId));
        bundle.putString("title", getString(R.string.history_order));
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }

    /**
     * Receives HTTP answers posted on the event bus, running in the posting thread. The base class
     * sees each message first, and when it returns true nothing here runs.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage mEventMessage) {
        if (super.onReceiveHttpResponseEvent(mEventMessage)) {
            return true;
        }
        if (CustomerHttpAction.CHECK_CUSTOMER_EXIST.equals(mEventMessage.actionEnum)) {
            // A network failure keeps the screen open with a toast. A NOT_ZERO answer, an empty
            // answer or one without customerId closes the screen.
            if (mEventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtils.show(mContext, R.string.tip_network_error);
            } else if (mEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtils.show(mContext, R.string.customer_check_fail);
                finish();
            } else if (mEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String resultJsonData = (String) mEventMessage.obj;
                JSONObject response = JSONObject.parseObject(resultJsonData);
                if (response == null || response.isEmpty() || !response.containsKey("customerId")) {
                    ToastUtils.show(mContext, R.string.customer_check_fail);
                    finish();
                    return true;
                }

                // The returned id replaces the one from the intent. The loading dialog stays shown
                // and is reused by requestCustomerInfo.
                Long tid = response.getLong("customerId");
                if (tid != null) {
                    customerId = tid;
                    requestCustomerInfo();
                } else {
                    ToastUtils.show(mContext, R.string.customer_check_fail);
                    finish();
                }
            }
        } else if (CustomerHttpAction.GET_CUSTOMER_INFO_MORE.equals(mEventMessage.actionEnum)) {
            // The dialog closes for every outcome of the detail request. FAIL and NOT_ZERO leave
            // the screen as it was.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (mEventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (mEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (mEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String resultJsonData = (String) mEventMessage.obj;
                List<CustomerMore> data = JSONArray.parseArray(resultJsonData, CustomerMore.class);
                if (data != null && data.size() > 0) {
                    // Only the first record counts. Its bean id is copied into customerId, and
                    // initData rebuilds the screen from it.
                    customerMore = data.get(0);
                    if (customerMore != null) {
                        customerId = customerMore.getCustomerBean().getId();
                        initData();
                    }
                }
            }
        } else if (OrderHttpAction.GET_CUSTOMER_COUPON.equals(mEventMessage.actionEnum)) {
            if (mEventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (mEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (mEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String resultJsonData = (String) mEventMessage.obj;
                JSONObject response = JSONObject.parseObject(resultJsonData);

                // couponList is filled and the coupon row wired only for a positive count. Zero or
                // a missing count leaves any earlier list in place.
                if (response != null && !response.isEmpty() && response.containsKey("count")) {
                    int count = response.getIntValue("count");
                    if (count > 0) {
                        this.couponList = JSONObject.parseArray(response.getJSONArray("couponList").toString(), CouponModel.class);
                        couponLinearLayout.setOnClickListener(this);
                    }
                }
            }
        } else if (LabelHttpAction.ADD_CUSTOMER_LABEL.equals(mEventMessage.actionEnum)) {
            CustomerLabel customerLabel = (CustomerLabel) mEventMessage.getData().getSerializable("data");
            // The label's able flag is restored on every outcome.
            customerLabel.setAble(true);
            if (mEventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtils.show(mContext, R.string.tip_network_error);
            } else if (mEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                ToastUtils.show(mContext, R.string.add_label_fail);
            } else if (mEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // The id comes from the tag name through IdUtils.generateId, the same rule
                // refreshLabelViews applies. A matching id therefore means a view showing the same
                // tag name.
                customerLabel.setId(IdUtils.generateId(customerLabel.getTagName()));
                // The first view already showing this tag has its count raised, is marked tagged
                // and is checked, and the handler returns. Without any match, only the
                // new_label_index preference is set.
                for (int i = 0; i < labelFlowLayout.getChildCount(); i++) {
                    View view = labelFlowLayout.getChildAt(i);
                    CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.ctv_label);
                    CustomerLabel tempLabel = (CustomerLabel) checkedTextView.getTag();
                    if (tempLabel != null && tempLabel.getId().equals(customerLabel.getId())) {
                        customerLabel.setCount(customerLabel.getCount() + 1);
                        customerLabel.setHasTag(1);
                        checkedTextView.setText(customerLabel.getTagName());
                        checkedTextView.setChecked(true);
                        return true;
                    }
                }
                SpUtils.putBoolean(mContext, "new_label_index", true);
            }
        } else if (LabelHttpAction.REMOVE_CUSTOMER_LABEL.equals(mEventMessage.actionEnum)) {
            // Only one of the two extras is present, depending on whether removeCustomerLabel or
            // removeCustomerLabelVo sent the request. The able flag is restored only for a
            // CustomerLabel.
            CustomerLabel customerLabel = (CustomerLabel) mEventMessage.getData().getSerializable("data");
            LabelItemDetailListVo customerLabel2 = (LabelItemDetailListVo) mEventMessage.getData().getSerializable("data_another");
            if (customerLabel != null) {
                customerLabel.setAble(true);
            }
            if (mEventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtils.show(mContext, R.string.add_customer_tag_fail);
            } else if (mEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                ToastUtils.show(mContext, R.string.add_customer_tag_fail);
            } else if (mEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // The first view whose tag matches the removed label by id has that label dropped
                // from its own list, the layout rebuilt, and the handler returns. Without a match,
                // only the new_label_index preference is set.
                for (int i = 0; i < labelFlowLayout.getChildCount(); i++) {
                    View view = labelFlowLayout.getChildAt(i);
                    CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.ctv_label);
                    // The view's tag decides which kind of label it holds. CustomerLabel ids are
                    // compared with equals, other tags are read as LabelItemDetailListVo and
                    // compared with ==.
                    if (checkedTextView.getTag() instanceof CustomerLabel) {
                        CustomerLabel tempLabel = (CustomerLabel) checkedTextView.getTag();
                        if (tempLabel != null && customerLabel != null && tempLabel.getId().equals(customerLabel.getId())) {
                            customerLabels.remove(customerLabel);
                            refreshLabelViews();

                            return true;
                        }
                    } else {
                        LabelItemDetailListVo tempLabel = (LabelItemDetailListVo) checkedTextView.getTag();
                        if (tempLabel != null && tempLabel.getId() == customerLabel2.getId()) {
                            newCustomerLabels.remove(customerLabel2);
                            refreshLabelViews();

                            return true;
                        }
                    }

                }
                SpUtils.putBoolean(mContext, "new_label_index", true);
            }
        }
        // Returns true for every action, including ones not handled here.
        return true;
    }

    // 刷新标签
    private void refreshLabelViews() {
        // Rebuilds the label area from scratch: the add-label view at index 0, then one view per
        // CustomerLabel and one per LabelItemDetailListVo, in list order. Both lists must be
        // non-null, since their sizes are read. With 2 and 1 labels there are 4 children and the
        // more link shows; with none, only the add view remains and the link hides.
        labelFlowLayout.removeAllViews();
        View newLabelView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_new, null);
        // This add-label listener reads the id from customerMore and hides the soft keyboard after
        // launching. The edited lists return under request code 1037.
        newLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, CustomerLabelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("customer_id", customerMore.getCustomerBean().getId());
                bundle.putSerializable("data", (Serializable) customerLabels);
                bundle.putSerializable("data_another", (Serializable) newCustomerLabels);
                bundle.putBoolean("show_soft_input", true);
                mainIntent.putExtras(bundle);
                startActivityForResult(mainIntent, 1037);
                hideSoftInput();
            }
        });
        moreLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, CustomerLabelDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) customerLabels);
                bundle.putSerializable("data_another", (Serializable) newCustomerLabels);
                mainIntent.putExtras(bundle);
                startActivity(mainIntent);
            }
        });
        labelFlowLayout.addView(newLabelView, 0);
        for (int i = 0; i < customerLabels.size(); i++) {
            // Each CustomerLabel's id is recomputed from its tag name before its view is added.
            // The add and remove answer handlers match views by this id.
            customerLabels.get(i).setId(IdUtils.generateId(customerLabels.get(i).getTagName()));
            addLabelItemView(customerLabels.get(i));
        }
        for (int i = 0; i < newCustomerLabels.size(); i++) {
            addDetailLabelView(newCustomerLabels.get(i));
        }
        //查看更多，有标签时才显示
        if (labelFlowLayout.getChildCount() == 1) {
            moreLabelTextView.setVisibility(View.GONE);
        } else {
            moreLabelTextView.setVisibility(View.VISIBLE);
        }
    }


    private void addDetailLabelView(LabelItemDetailListVo customerLabel) {
        // Detail labels are always shown checked. A tap asks the server to remove the label by its
        // tag id.
        View labelView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView labelTextView = (CheckedTextView) labelView.findViewById(R.id.ctv_label);
        labelTextView.setTag(customerLabel);
        labelTextView.setText(customerLabel.getName());
        labelTextView.setChecked(true);
        labelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LabelItemDetailListVo labelItemDetailListVo = (LabelItemDetailListVo) v.getTag();
                removeCustomerLabelVo(labelItemDetailListVo);
            }
        });
        labelFlowLayout.addView(labelView);
    }

    private void addLabelItemView(CustomerLabel customerLabel) {
        View labelView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView labelTextView = (CheckedTextView) labelView.findViewById(R.id.ctv_label);
        labelTextView.setTag(customerLabel);
        labelTextView.setText(customerLabel.getTagName());
        // The checked state mirrors hasTag == 1.
        labelTextView.setChecked(customerLabel.getHasTag() == 1);
        labelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerLabel customerLabel = (CustomerLabel) v.getTag();
                // isAble works as an in-flight guard. It is cleared before the remove request and
                // set back by the answer handler, so a second tap before the answer sends nothing.
                if (customerLabel.isAble()) {
                    customerLabel.setAble(false);
                    if (customerLabel.getHasTag() == 1) {
                        removeCustomerLabel(customerLabel);
                    }
                }
            }
        });
        labelFlowLayout.addView(labelView);
    }

    /**
     * 请求客户优惠券
     */
    private void requestCustomerCoupons() {
        // Requests the first page of the customer's coupons, index 0 and length 100, with
        // couponStatus 0. The answer is handled under GET_CUSTOMER_COUPON.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerId));
        params.put("couponStatus", String.valueOf(0));
        params.put("index", String.valueOf(0));
        params.put("length", String.valueOf(100));
        sendHttpRequest(params, OrderHttpAction.GET_CUSTOMER_COUPON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches returning screens by request code: 1037 and 1041 carry edited labels, 1025 a
        // new name comment, 1051 follows the card web page, and 1020 a chosen coupon.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1037) {
            if (resultCode == Activity.RESULT_OK) {
                // The label screen answers under data and data_another. The layout is rebuilt only
                // when both lists came back non-null.
                customerLabels = (List<CustomerLabel>) data.getExtras().getSerializable("data");
                newCustomerLabels = (List<LabelItemDetailListVo>) data.getExtras().getSerializable("data_another");
                if (customerLabels != null && newCustomerLabels != null) {
                    refreshLabelViews();
                }
            }
        } else if (requestCode == 1041) {
            if (resultCode == Activity.RESULT_OK) {
                // Same as 1037, but under the customer_label and new_customer_label keys.
                customerLabels = (List<CustomerLabel>) data.getExtras().getSerializable("customer_label");
                newCustomerLabels = (List<LabelItemDetailListVo>) data.getExtras().getSerializable("new_customer_label");
                if (customerLabels != null && newCustomerLabels != null) {
                    refreshLabelViews();
                }
            }
        } else if (requestCode == 1025) {
            if (resultCode == Activity.RESULT_OK) {
                // Applies the same name rules as initData to the returned comment. The second line
                // is made visible first, so it stays hidden only when there is neither a real name
                // nor a comment.
                String nameComment = data.getStringExtra("data");
                remarkNameTextView.setText(nameComment);
                CustomerVo customerVo = customerMore.getCustomerBean().getCustomerVo();
                wechatNameTextView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(customerVo.getRealName()) || customerVo.getRealName().equals("null")) {
                    if (!TextUtils.isEmpty(nameComment) && !nameComment.equals("null")) {
                        remarkNameTextView.setText(nameComment);
                        wechatNameTextView.setText("微信昵称：" + customerVo.getName());
                    } else {
                        remarkNameTextView.setText(customerVo.getName());
                        wechatNameTextView.setVisibility(View.GONE);
                    }
                } else {
                    remarkNameTextView.setText(customerVo.getRealName());
                    if (TextUtils.isEmpty(nameComment) || nameComment.equals("null")) {
                        wechatNameTextView.setText("微信昵称：" + customerVo.getName());
                    } else {
                        wechatNameTextView.setText("备注昵称：" + nameComment);

                    }
                }
                // Setting the existing layout params again requests a new layout, so the title is
                // resized for the new text. The flag row is then redrawn.
                remarkNameTextView.setLayoutParams(remarkNameTextView.getLayoutParams());
                View headView = findViewById(R.id.flag_linear_layout);
                headView.invalidate();
                // The new comment is written to the record, the local customer table and the
                // stored chat messages, and customer_info_changed_flag is set in preferences.
                customerMore.getCustomerBean().getCustomerVo().setNameComment(nameComment);
                CustomerDataHelper.updateNameComment(mDaoSession, customerMore.getCustomerBean().getId(), nameComment);
                SpUtils.putBoolean(mContext, "customer_info_changed_flag", true);
                ChatMessageHelper.updateNameComment(mDaoSession, AppUtils.getSalesId(mContext), customerId, nameComment);
            }
        } else if (requestCode == 1051) {

            // Runs for any result code. A stored phone when the customer has none refreshes the
            // record and sets customer_info_changed_flag. A stored phone that differs, say "123"
            // against "456", refreshes only. An equal or empty stored phone changes nothing.
            String phone = SpUtils.getString(mContext, "customer_card_phone_number");
            if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(customerMore.getCustomerBean().getCustomerVo().getPhone())) {
                requestCustomerInfo();
                SpUtils.putBoolean(mContext, "customer_info_changed_flag", true);
            } else if (!TextUtils.isEmpty(phone) && !phone.equals(customerMore.getCustomerBean().getCustomerVo().getPhone())) {
                requestCustomerInfo();
            }
        } else if (requestCode == 1020) {
            // Only a RESULT_OK answer carrying a coupon under "data" is sent. A missing coupon
            // stops here.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                SalesCouponVo salesCouponVo = (SalesCouponVo) data.getExtras().getSerializable("data");
                if (salesCouponVo == null || salesCouponVo.getCoupon() == null) {
                    return;
                }
                // Builds a coupon message and sends it to this customer. The callback refreshes
                // the record whatever the response, so the coupon counts are re-read.
                Map<String, Object> map = ImageMessageUtil.buildCouponMessage(salesCouponVo);

                BatchMessageSender.send(mContext, mDaoSession, mApp.getToken(), customerMore.getCustomerBean().getCustomerVo(), map, new BatchMessageSender.BatchSendCallback() {
                    @Override
                    public void onResponse(HttpResponseEventMessage eventMessage) {
                        requestCustomerInfo();
                    }
                });

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK. The caller receives both label lists and, when a bean exists,
        // the name comment from AppUtils.getNameComment, and the screen then finishes.
        Intent intent = new Intent();
        Bundle extra = new Bundle();
        extra.putSerializable("data", (Serializable) customerLabels);
        extra.putSerializable("data_another", (Serializable) newCustomerLabels);
        if (customerMore != null) {
            if (customerMore.getCustomerBean() != null) {
                extra.putString("new_name_comment", AppUtils.getNameComment(customerMore.getCustomerBean().getCustomerVo()));
            }
        }
        intent.putExtras(extra);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void registerMergeReceiver(){
        // Listens only for the merge action, through the app-local broadcast manager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qiakr.merge_mock");
        localBroadcastManager.registerReceiver(mergeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initIntent.
        localBroadcastManager.unregisterReceiver(mergeReceiver);
    }
}
