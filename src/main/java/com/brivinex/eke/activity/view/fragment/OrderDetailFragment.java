/*
 * Shows one customer order and lets staff attach a unique code to one of its items. onAttach reads
 * the OrderListVo and two store names from the arguments. initData, which updateOrder also reruns,
 * fills the header, receiver, payment, amount, coupon and remark rows from that order and builds
 * the item and package list adapters. Picking an item through the adapter callback records its id
 * and position, then a dialog offers scanning or manual entry through startActivityForResult. A
 * scanned code is sent to the server and written into the item when the EventBus reply succeeds; a
 * manually entered code is written straight from the activity result.
 */
package com.brivinex.eke.activity.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.OrderItemAdapter;
import com.brivinex.eke.activity.adapter.PackageOrderDetailAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.UpdateUserInfoActivity;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.PackageInfoVo;
import com.brivinex.eke.activity.view.widget.OrderDetailPayInfoList;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.qiakr.lib.manager.common.utils.DateUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onItemSelected, called by OrderItemAdapter, starts the unique-code flow. onClick handles the
 * three copy buttons and the scan and manual buttons inside the code-choice dialog.
 */
public class OrderDetailFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener, OrderItemAdapter.OnItemActionListener {

    /**
     * Argument key for the serialized OrderListVo; onAttach reads it back with the same key.
     */
    private static final String ORDER_VO_KEY = "order_vo";
    /**
     * Argument key under which newInstance stores the order id as a primitive long.
     */
    private static final String ORDER_ID_KEY = "order_id";

    /**
     * The order being shown. It is set from the arguments in onAttach or replaced by updateOrder,
     * and every render and code-update step reads it. initData stops early when it or its
     * CustomerOrder is null.
     */
    private OrderListVo orderListVo;

    /**
     * Adapter over the order's item list. onActivityResult and the HTTP reply handler change an
     * item's unique code in place and then call notifyDataSetChanged on it.
     */
    private OrderItemAdapter itemAdapter;

    /**
     * Adapter for the package list, built from the package info list together with the whole
     * order.
     */
    private PackageOrderDetailAdapter packageAdapter;

    /**
     * 头部-订单状态
     */
    private TextView statusText;

    /**
     * 头部-订单号
     */
    private TextView orderNoText;

    /**
     * 复制订单号
     */
    private TextView copyOrderNoText;

    /**
     * 头部-订单类型
     */
    private TextView typeText;

    /**
     * 头部-下单时间
     */
    private TextView timeText;

    /**
     * 头部-引导者信息
     */
    private TextView guideInfoText;

    /**
     * 头部--实际返积分
     */
    private LinearLayout deductLayout;

    /**
     * 头部--实际返积分文本框
     */
    private TextView deductText;

    /**
     * 头部-运货信息
     */
    private LinearLayout expressLayout;

    /**
     * 头部-运货信息文本内容
     */
    private TextView expressText;

    /**
     * 打电话布局
     */
    private LinearLayout phoneLayout;

    /**
     * 收货人名字布局
     */
    private LinearLayout receiverNameLayout;

    /*
    收件人名字
     */
    private TextView receiverNameText;

    /*
    复制收件人名字
    */
    private TextView copyNameText;

    /*
    收件人名字标签
    */
    private TextView receiverLabelText;

    /*
    收件人电话
    */
    private TextView receiverPhoneText;

    /*
    复制收件人电话号码
    */
    private TextView copyPhoneText;

    /**
     * 底部-收货地址
     */
    private TextView addressText;

    /**
     * 底部-是否显示地址布局
     */
    private LinearLayout addressLayout;

    /**
     * 头部--履约门店
     */
    private LinearLayout getStockStoreLayout;

    /**
     * 头部--履约门店名称
     */
    private TextView getStockStoreText;

    /**
     * 头部--履约门店/自提门店
     */
    private TextView getStockStoreLabelText;

    /**
     * 头部--绩效归属门店
     */
    private LinearLayout performanceStoreLayout;

    /**
     * 头部--绩效归属门店名称
     */
    private TextView performanceStoreText;

    /**
     * 头部-支付方式布局
     */
    private LinearLayout payWayLayout;

    /*
    头部-支付方式
     */
    private TextView payWayText;

    /*
    头部-支付时间布局
     */
    private LinearLayout payTimeLayout;

    /**
     * 头部-支付时间
     */
    private TextView payTimeText;

    /**
     * 子订单列表
     */
    private ListView goodsListView;

    /**
     * 套餐列表
     */
    private ListView goodsPackageListView;

    /**
     * 客户头像
     */
    private ImageView headImage;

    /*
    名字
     */
    private TextView nameText;

    /*
    电话
     */
    private TextView phoneText;

    /**
     * 订单金额
     */
    private TextView orderAmountText;

    /**
     * 订单折扣
     */
    private TextView discountText;

    /**
     * 客户折扣
     */
    private TextView customerDiscountText;

    /**
     * 预付款（和金额是同一列）
     */
    private TextView advancePaymentText;

    /**
     * 预付尾款（和金额是同一列）
     */
    private TextView finalPaymentText;

    /**
     * 应付（和金额是同一列）
     */
    private TextView shouldPayText;

    /**
     * 运费
     */
    private TextView expressFeeText;

    /**
     * 取件(自提)信息
     */
    private LinearLayout pickupTimeLayout;

    /**
     * Formatted pickup time; it is filled and shown only when the pickup type is not 0.
     */
    private TextView pickupTimeText;

    /**
     * 自提客户名称布局
     */
    private LinearLayout pickupNameLayout;

    /**
     * 自提客户名称
     */
    private TextView pickupNameText;

    /**
     * 备注
     */
    private LinearLayout remarkLayout;

    /**
     * Remark text; an empty remark shows a slash instead.
     */
    private TextView remarkText;


    /**
     * 支付明细布局
     */
    private LinearLayout payWayDetailLayout;

    private TextView payWayDetailText;

    /**
     * Custom widget that draws its own rows from the whole order when bindOrder is called at the
     * end of initData.
     */
    private OrderDetailPayInfoList payInfoList;

    /**
     * 关闭原因
     */
    private LinearLayout closeReasonLayout;

    /**
     * Close comment; it is filled only when the order status is 5.
     */
    private TextView closeReasonText;

    /**
     * 关闭人
     */
    private LinearLayout closePersonLayout;

    /**
     * Name of the person who closed the order; it is filled under the same status-5 rule.
     */
    private TextView closePersonText;

    /**
     * 优惠券名称
     */
    private LinearLayout couponNameLayout;

    /**
     * Coupon name in the special-payment coupon block; for coupon type 2 the product name is shown
     * when it is present.
     */
    private TextView couponNameText;

    /**
     * 外部单号
     */
    private LinearLayout extOrderNoLayout;

    private TextView extNoText;

    /**
     * 优惠券码
     */
    private LinearLayout couponBarcodeLayout;

    /**
     * Coupon code in the special-payment block; couponCode is used first, with couponBarCode as
     * the fallback.
     */
    private TextView couponBarcodeText;

    /**
     * 优惠券详情
     */
    private LinearLayout couponDetailLayout;

    /**
     * 分割线布局，如果子订单列表为空则不显示，否则显示
     */
    private LinearLayout listViewTitleLayout;

    /**
     * 使用优惠券布局
     */
    private LinearLayout couponLayout;

    /**
     * 优惠券名称布局
     */
    private LinearLayout couponNameRowLayout;

    /**
     * 优惠券名称文本
     */
    private TextView couponNameValueText;

    /**
     * 优惠券码布局
     */
    private LinearLayout couponBarcodeRowLayout;

    /**
     * 优惠券码文本
     */
    private TextView couponBarcodeValueText;

    /**
     * 使用折扣促销布局
     */
    private LinearLayout discountPromotionLayout;

    /**
     * 促销活动名称
     */
    private TextView discountPromotionNameText;

    private MaterialDialog confirmDialog;

    /**
     * Store names passed through newInstance; initData hides the matching row when a name is null
     * or empty.
     */
    private String handleStoreName, performanceStoreName;

    /**
     * Bottom dialog offering scan or manual code entry. Its buttons are routed to onClick, and it
     * is dismissed and cleared before either path starts and again when the fragment stops.
     */
    private DialogPlus codeSelectDialog;

    /**
     * Must be set by onItemSelected before either entry path runs, because both the manual-entry
     * screen and the HTTP update receive this id.
     */
    private long customerOrderItemId;//选中的订单项id

    /**
     * Code returned by the scanner; it is kept so that the success reply can write the same value
     * into the item.
     */
    private String scannedCode;

    /**
     * Progress dialog built lazily by requestUpdateUniqueCode. It is set to null when the reply
     * arrives or the fragment stops, so the next request builds a fresh one.
     */
    private MaterialDialog loadingDialog;

    /**
     * Fetched at the start of initData; the copy buttons in onClick use it.
     */
    private ClipboardManager clipboardManager;

    /**
     * Index in the order item list that a new code is written to; it starts at 0 and
     * onItemSelected overwrites it.
     */
    private int selectedItemPosition = 0;

    /**
     * True only on the scan path; the HTTP reply handler ignores update results while it is false.
     */
    private boolean isScanMode = false;

    /**
     * Set from outside through setCustomer; tapping the avatar opens customer detail only when
     * this is not null.
     */
    private CustomerBean customer;

    /**
     * Builds the fragment with its arguments. putLong unboxes orderId, so a null id throws
     * NullPointerException. The store names may be null, which later hides their rows.
     */
    public static OrderDetailFragment newInstance(OrderListVo orderListVo, Long orderId, String handleStoreName, String performanceStoreName) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_VO_KEY, orderListVo);
        bundle.putLong(ORDER_ID_KEY, orderId);
        bundle.putString("performanceStoreName", performanceStoreName);
        bundle.putString("handleStoreName", handleStoreName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
    更新订单信息
     */
    public void updateOrder(OrderListVo orderVo) {
        // Replaces the shown order and reruns the full render; the views must already be bound by
        // initViews, because initData writes to them directly.
        orderListVo = orderVo;
        initData();
    }

    /*
     * 设置会员信息
     */
    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments are read on attach; orderListVo can still be replaced later by
        // updateOrder.
        orderListVo = (OrderListVo) getArguments().getSerializable(ORDER_VO_KEY);
        // The name was stored with putString; reading it back through getSerializable still gives
        // the String, because String is Serializable.
        performanceStoreName = (String) getArguments().getSerializable("performanceStoreName");
        handleStoreName = getArguments().getString("handleStoreName");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        // Finds each view once in rootView. Each copy button registers this fragment as its click
        // listener, and onClick tells them apart by view id.
        statusText = (TextView) rootView.findViewById(R.id.status_text_view);
        orderNoText = (TextView) rootView.findViewById(R.id.no_text_view);
        copyOrderNoText = (TextView) rootView.findViewById(R.id.copy_order_no_tv);
        copyOrderNoText.setOnClickListener(this);
        typeText = (TextView) rootView.findViewById(R.id.type_text_view);
        timeText = (TextView) rootView.findViewById(R.id.time_text_view);
        guideInfoText = (TextView) rootView.findViewById(R.id.guide_info_text_view);
        deductLayout = (LinearLayout) rootView.findViewById(R.id.order_deduct_lay_out);
        deductText = (TextView) rootView.findViewById(R.id.order_deduct_text_view);
        expressLayout = (LinearLayout) rootView.findViewById(R.id.order_express_lay_out);
        expressText = (TextView) rootView.findViewById(R.id.express_text_view);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.phone_lay_out);
        receiverNameLayout = (LinearLayout) rootView.findViewById(R.id.receiver_name_lay_out);
        receiverNameText = (TextView) rootView.findViewById(R.id.receiver_name_text_view);
        copyNameText = (TextView) rootView.findViewById(R.id.copy_name_tv);
        copyNameText.setOnClickListener(this);
        receiverLabelText = (TextView) rootView.findViewById(R.id.receiver_label_text_view);
        receiverPhoneText = (TextView) rootView.findViewById(R.id.receiver_phone_text_view);
        copyPhoneText = (TextView) rootView.findViewById(R.id.copy_phone_no_tv);
        copyPhoneText.setOnClickListener(this);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.address_lay_out);
        addressText = (TextView) rootView.findViewById(R.id.address_text_view);
        getStockStoreLayout = (LinearLayout) rootView.findViewById(R.id.get_stock_store_info);
        getStockStoreText = (TextView) rootView.findViewById(R.id.get_stock_store_text_view);
        getStockStoreLabelText = (TextView) rootView.findViewById(R.id.get_stock_store_label_text_view);
        payWayLayout = (LinearLayout) rootView.findViewById(R.id.pay_way_lay_out);
        payWayText = (TextView) rootView.findViewById(R.id.pay_way_text_view);
        payTimeLayout = (LinearLayout) rootView.findViewById(R.id.pay_time_lay_out);
        payTimeText = (TextView) rootView.findViewById(R.id.pay_time_text_view);
        goodsListView = (ListView) rootView.findViewById(R.id.goods_list_view);
        goodsPackageListView = (ListView) rootView.findViewById(R.id.goods_package_list_view);
        headImage = (ImageView) rootView.findViewById(R.id.floating_head_image);
        nameText = (TextView) rootView.findViewById(R.id.name_text_view);
        phoneText = (TextView) rootView.findViewById(R.id.phone_text_view);
        performanceStoreLayout = (LinearLayout) rootView.findViewById(R.id.get_performance_affiliation_store);
        performanceStoreText = (TextView) rootView.findViewById(R.id.get_performance_affiliation_store_text_view);//绩效归属门店
        orderAmountText = (TextView) rootView.findViewById(R.id.order_amount_text_view);
        discountText = (TextView) rootView.findViewById(R.id.order_discount_text_view);
        customerDiscountText = (TextView) rootView.findViewById(R.id.customer_discount_text_view);
        advancePaymentText = (TextView) rootView.findViewById(R.id.advance_payment_text_view);
        finalPaymentText = (TextView) rootView.findViewById(R.id.final_payment_text_view);
        shouldPayText = (TextView) rootView.findViewById(R.id.should_pay_text_view);
        expressFeeText = (TextView) rootView.findViewById(R.id.express_fee_text_view);
        closeReasonLayout = (LinearLayout) rootView.findViewById(R.id.order_close_reason_lay_out);
        closeReasonText = (TextView) rootView.findViewById(R.id.order_close_reason_text_view);
        closePersonLayout = (LinearLayout) rootView.findViewById(R.id.order_close_person_name_lay_out);
        closePersonText = (TextView) rootView.findViewById(R.id.order_close_person_name_text_view);
        couponNameLayout = (LinearLayout) rootView.findViewById(R.id.order_coupon_name_lay_out);
        couponNameText = (TextView) rootView.findViewById(R.id.order_coupon_name_text_view);
        couponBarcodeLayout = (LinearLayout) rootView.findViewById(R.id.order_coupon_barcode_lay_out);
        couponBarcodeText = (TextView) rootView.findViewById(R.id.order_coupon_barcode_text_view);
        couponDetailLayout = (LinearLayout) rootView.findViewById(R.id.coupon_detail_lay_out);
        listViewTitleLayout = (LinearLayout) rootView.findViewById(R.id.list_view_title);
        extOrderNoLayout = (LinearLayout) rootView.findViewById(R.id.order_ext_no_lay_out);
        extNoText = (TextView) rootView.findViewById(R.id.ext_no_text_view);
        couponLayout = (LinearLayout) rootView.findViewById(R.id.order_coupon_layout);
        couponNameRowLayout = (LinearLayout) rootView.findViewById(R.id.order_coupon_name_layout);
        couponNameValueText = (TextView) rootView.findViewById(R.id.coupon_name_text_view);
        couponBarcodeRowLayout = (LinearLayout) rootView.findViewById(R.id.order_coupon_barcode_layout);
        couponBarcodeValueText = (TextView) rootView.findViewById(R.id.coupon_barcode_text_view);
        discountPromotionLayout = (LinearLayout) rootView.findViewById(R.id.discount_promotion_layout);
        discountPromotionNameText = (TextView) rootView.findViewById(R.id.discount_promotion_name_text_view);
        pickupNameLayout = (LinearLayout) rootView.findViewById(R.id.pickup_name_info);
        pickupNameText = (TextView) rootView.findViewById(R.id.pickup_name_text_view);
        pickupTimeLayout = (LinearLayout) rootView.findViewById(R.id.pickup_time_info);
        pickupTimeText = (TextView) rootView.findViewById(R.id.pickup_time_text_view);
        remarkLayout = (LinearLayout) rootView.findViewById(R.id.remark_lay_out);
        remarkText = (TextView) rootView.findViewById(R.id.remark_text_view);
        payWayDetailLayout = (LinearLayout) rootView.findViewById(R.id.pay_way_detail_lay_out);
        payWayDetailText = (TextView) rootView.findViewById(R.id.pay_way_detail_text_view);
        payInfoList = (OrderDetailPayInfoList) rootView.findViewById(R.id.order_pay_info);

    }

    @Override
    protected void initData() {
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no order or no CustomerOrder nothing else is drawn. The clipboard is fetched before
        // this check, so the copy buttons still have it.
        if (orderListVo == null || orderListVo.getCustomerOrder() == null) {
            return;
        }
        // The anonymous listeners below capture this local, so they act on the CustomerOrder of
        // this render even after updateOrder swaps orderListVo.
        CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        // 客户 id 为 8 时按匿名用户显示
        if (orderListVo.getCustomer() != null && 8L != orderListVo.getCustomer().getId()) {
            nameText.setText(AppUtils.getCustomerName(orderListVo.getCustomer()));
            phoneText.setText(orderListVo.getCustomer().getPhone());
            phoneText.setVisibility(View.VISIBLE);
        } else {
            nameText.setText(R.string.anonymous_user);
            phoneText.setVisibility(View.GONE);
        }

        // Final so the click listener can index it; the listener keeps using the list captured at
        // this render.
        final List<OrderItemVo> orderItems = orderListVo.getOrderItemList();
        itemAdapter = new OrderItemAdapter(activity, orderItems);
        itemAdapter.setCustomerOrder(orderListVo.getCustomerOrder());
        // Registers this fragment so that an item action in the adapter reaches onItemSelected and
        // starts the code flow.
        itemAdapter.setOnItemActionListener(this);
        goodsListView.setAdapter(itemAdapter);
        // The row id is used as the stock id for the goods detail page. Example: a row with id
        // 1203 and giftStatus 0 in an order whose flashSale is 1 opens GoodsActivity with stockId
        // 1203. The same row with id 0, or in a flashSale-3 order, does nothing.
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 排除赠品及 flashSale 为 3 的订单
                if (id > 0L && orderItems.get(position).getGiftStatus() == 0 && customerOrder.getFlashSale() != 3) {
                    Intent intent = new Intent(activity, GoodsActivity.class);
                    intent.putExtra("name", GoodsDetailFragment.class.getSimpleName());
                    Bundle bundle = new Bundle();
                    bundle.putLong("stockId", id);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });

        List<PackageInfoVo> packageList = orderListVo.getPackageInfoVoList();
        packageAdapter = new PackageOrderDetailAdapter(activity, packageList, orderListVo);
        goodsPackageListView.setAdapter(packageAdapter);

        //当子订单集合为空时，则整条列表隐藏
        if (orderItems != null && orderItems.size() != 0) {
            listViewTitleLayout.setVisibility(View.VISIBLE);
        } else {
            listViewTitleLayout.setVisibility(View.GONE);
        }

        //自提订单待提货时显示"待自提"
        if (2 == customerOrder.getDeliveryType() && 2 == customerOrder.getStatus()) {
            statusText.setText("待自提");
        } else {
            // Every other combination of status and delivery type takes its text from AppUtils by
            // status code.
            statusText.setText(AppUtils.getOrderStatusText(customerOrder.getStatus()));
        }
        orderNoText.setText(customerOrder.getCode());
        typeText.setText(AppUtils.getBuyWayText(customerOrder.getBuyWay()));
        timeText.setText(DateUtils.formatDateTime(customerOrder.getGmtCreate()));
        // The guide name is written only when a sales record exists; otherwise the view keeps
        // whatever it already shows.
        if (orderListVo.getSales() != null) {
            guideInfoText.setText(orderListVo.getSales().getName());
        }

        deductText.setText(AppUtils.formatPrice(customerOrder.getTotalDetuct()));


        if (customerOrder.getDeliveryType() != null) {
            if (customerOrder.getDeliveryType() != 1 && customerOrder.getDeliveryType() != 3) {
                // For a delivery type other than null, 1 or 3, the address row is hidden. The
                // receiver name row is shown only when type 2 meets status 2. Example: type 2 with
                // status 2 labels the name row 提货人名, while type 2 with status 3 leaves the name
                // row as it was.
                expressText.setText(AppUtils.getDeliveryText(activity, customerOrder));
                addressLayout.setVisibility(View.GONE);
                // An empty mobile hides the phone row; the dial listener below is attached either
                // way.
                if (TextUtils.isEmpty(customerOrder.getReceiveMobile())){
                    phoneLayout.setVisibility(View.GONE);
                }else {
                    phoneLayout.setVisibility(View.VISIBLE);
                    receiverPhoneText.setText(customerOrder.getReceiveMobile());
                }
                // 点击电话号码拨号
                receiverPhoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the mobile at tap time from the CustomerOrder captured by this
                        // render.
                        dialPhone(customerOrder.getReceiveMobile());
                    }
                });

                if (customerOrder.getDeliveryType() == 2 && 2 == customerOrder.getStatus()) {
                    receiverNameLayout.setVisibility(View.VISIBLE);
                    receiverLabelText.setText("提货人名");
                    receiverNameText.setText(customerOrder.getReceivePersonName());
                }
            } else {
                // Types 1 and 3 reset the label to the receiver label, which the type-2 branch of
                // an earlier render may have changed, and they show the name, phone and address
                // rows.
                receiverLabelText.setText(R.string.receiver_name_label);
                expressText.setText(AppUtils.getDeliveryText(activity, customerOrder));
                phoneLayout.setVisibility(View.VISIBLE);
                receiverNameLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
                receiverNameText.setText(customerOrder.getReceivePersonName());
                if (TextUtils.isEmpty(customerOrder.getReceiveMobile())){
                    phoneLayout.setVisibility(View.GONE);
                }else {
                    phoneLayout.setVisibility(View.VISIBLE);
                    receiverPhoneText.setText(customerOrder.getReceiveMobile());
                }
                // 点击电话号码拨号
                receiverPhoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialPhone(customerOrder.getReceiveMobile());
                    }
                });
                addressText.setText(customerOrder.getReceiveAddress());
            }
        } else {
            // A null delivery type hides only the express row; the receiver, phone and address
            // rows keep their current visibility.
            expressLayout.setVisibility(View.GONE);
        }

        //是否显示支付信息
        if (!TextUtils.isEmpty(customerOrder.getPayTime())) {
            // The pay rows appear only once a pay time exists; the pay detail row is hidden in
            // both branches.
            payTimeLayout.setVisibility(View.VISIBLE);
            payWayLayout.setVisibility(View.VISIBLE);
            payWayDetailLayout.setVisibility(View.GONE);
            // payTime must be a numeric string; Long.parseLong throws NumberFormatException on
            // anything else, which ends the render here.
            payTimeText.setText(DateUtils.formatDateTime(Long.parseLong(customerOrder.getPayTime())));
            List<CustomerOrderPayVo> customerOrderPayVos = orderListVo.getCustomerOrderPayList();
            if (customerOrderPayVos != null && customerOrderPayVos.size() > 0) {
                // A single payment record is shown as a full payment. Two or more are joined as
                // the phase-1 parts, a plus sign, then the phase-2 parts. Example: records with
                // phases 1 and 2 whose pay type texts are A and B give "A（预支付） + B（支付尾款）".
                if (customerOrderPayVos.size() == 1) {
                    payWayText.setText(AppUtils.getPayTypeText(customerOrderPayVos.get(0).getPayType()) + "（全额支付）");
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (CustomerOrderPayVo item : customerOrderPayVos) {
                        if (item.getPayPhase() == 1) {
                            sb.append(AppUtils.getPayTypeText(item.getPayType()));
                            sb.append("（预支付）");
                        }

                    }
                    sb.append(" + ");
                    for (CustomerOrderPayVo item : customerOrderPayVos) {
                        if (item.getPayPhase() == 2) {
                            sb.append(AppUtils.getPayTypeText(item.getPayType()));
                            sb.append("（支付尾款）");
                        }
                    }
                    payWayText.setText(sb.toString());
                }
            } else {
                // A pay time with no pay records still shows a generic label.
                payWayText.setText("其它支付");
            }
        } else {
            payTimeLayout.setVisibility(View.GONE);
            payWayLayout.setVisibility(View.GONE);
            payWayDetailLayout.setVisibility(View.GONE);
        }

        // This call sets the final pay-way text from the pay list and the flashSale value,
        // replacing what the branch above wrote. That branch still decides which pay rows are
        // visible.
        payWayText.setText(AppUtils.getPayWayText(orderListVo.getCustomerOrderPayList(), getFlashSale()));
        // 客户头像
        if (orderListVo.getCustomer() != null && !TextUtils.isEmpty(orderListVo.getCustomer().getAvatar())) {
            // imageLoader is not declared in this class. With no avatar, the head image keeps its
            // current picture.
            imageLoader.displayImage(orderListVo.getCustomer().getAvatar(), headImage);
        }
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customer != null) {
                    // Needs setCustomer to have been called with a customer whose getCustomerVo
                    // returns the detail object; the id goes to CustomerDetailActivity as
                    // customer_id.
                    long customerId = customer.getCustomerVo().getId();
                    Intent intent = new Intent(activity, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", customerId);
                    activity.startActivity(intent);
                }
            }
        });

        //外部单号显示
        if (!TextUtils.isEmpty(customerOrder.getExtOrderCode())) {
            extOrderNoLayout.setVisibility(View.VISIBLE);
            extNoText.setText(customerOrder.getExtOrderCode());
        } else {
            extOrderNoLayout.setVisibility(View.GONE);
        }

        // customerOrder is already known to be non-null after the early return, so this block runs
        // on every full render.
        if (customerOrder != null) {
            // A special-payment string switches the amount row to the coupon total label. Example:
            // "88.5" parses to 88.5f. An unparsable string leaves specialPrice at 0, and the row
            // shows the formatted 0.
            if (!TextUtils.isEmpty(customerOrder.getSpecialPayment())) {
                float specialPrice = 0;
                try {
                    specialPrice = Float.valueOf(customerOrder.getSpecialPayment());
                } catch (NumberFormatException e) {

                }
                orderAmountText.setText(getString(R.string.coupon_order_total_price) + AppUtils.formatPrice(specialPrice));
            } else {
                float totalPrice = customerOrder.getTotalPrice();
                orderAmountText.setText(getString(R.string.order_amount_label) + AppUtils.formatPrice(totalPrice));
            }
            // The discount row shows the sum of the relative discount and the reduce price; for
            // example, 5 and 3 pass 8 to formatPrice.
            discountText.setText(getString(R.string.order_discount_label) + AppUtils.formatPrice(customerOrder.getRelDiscountValue() + customerOrder.getReducePrice()));

            // A null VIP value hides the customer discount row instead of showing an amount.
            if (customerOrder.getVipValue() != null) {
                customerDiscountText.setText(getString(R.string.customer_discount_label) + AppUtils.formatPrice(customerOrder.getVipValue()));
            } else {
                customerDiscountText.setVisibility(View.GONE);
            }
        }

        // 履约门店 handleStoreName
        getStockStoreLayout.setVisibility(View.VISIBLE);
        // The row is made visible first and then hidden when the name is empty, so each render
        // works it out from handleStoreName alone.
        if (!TextUtils.isEmpty(handleStoreName)) {
            getStockStoreText.setText(handleStoreName);
        } else {
            getStockStoreLayout.setVisibility(View.GONE);
        }

        // 绩效门店
        performanceStoreLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(performanceStoreName)) {
            performanceStoreText.setText(performanceStoreName);
        } else {
            performanceStoreLayout.setVisibility(View.GONE);
        }

        // The post fee is read again through orderListVo, which is the same CustomerOrder as the
        // local.
        expressFeeText.setText("运费:" + AppUtils.formatPrice(orderListVo.getCustomerOrder().getPostFee()));

        // Pickup type 0 hides both pickup rows. Type 1 shows the customer name, or the anonymous
        // label for id 8 or a missing customer. Type 2 shows the pickup sales name when it is not
        // empty. Any other non-zero type shows the rows but leaves the name text unchanged.
        if (customerOrder.getPickUpType() == 0) {
            pickupTimeLayout.setVisibility(View.GONE);
            pickupNameLayout.setVisibility(View.GONE);
        } else {
            pickupTimeLayout.setVisibility(View.VISIBLE);
            pickupNameLayout.setVisibility(View.VISIBLE);
            pickupTimeText.setText(DateUtils.formatDateTime(customerOrder.getPickUpTime()));
            if (customerOrder.getPickUpType() == 1) {
                if (orderListVo.getCustomer() != null && 8L != orderListVo.getCustomer().getId()) {
                    pickupNameText.setText(AppUtils.getCustomerName(orderListVo.getCustomer()));
                } else {
                    pickupNameText.setText(R.string.anonymous_user);
                }
            } else if (customerOrder.getPickUpType() == 2 && !TextUtils.isEmpty(customerOrder.getPickUpSalesName())) {
                pickupNameText.setText(customerOrder.getPickUpSalesName());
            }
        }

        List<CustomerOrderPayVo> customerOrderPayVos = orderListVo.getCustomerOrderPayList();
        if (customerOrderPayVos != null && customerOrderPayVos.size() > 1 && customerOrder.getFlashSale() == 3) {// 分阶段支付时，根据支付明细显示预付款和尾款
            // The prepayment and final-payment rows are shown only in this branch. The loop
            // depends on list order: a paid phase-1 record must come before the unpaid phase-2
            // record for the actual-pay line to use the prepayment. Example: phase 1 paid 100,
            // then phase 2 unpaid 400, shows "（预支付款）A：100", "未支付尾款：400" and the actual-pay label
            // with 100.
            advancePaymentText.setVisibility(View.VISIBLE);
            finalPaymentText.setVisibility(View.VISIBLE);
            boolean hasPrepayment = false;
            double prepayment = 0;
            for (CustomerOrderPayVo item : customerOrderPayVos) {
                if (item.getPayPhase() == 1) {
                    String payType = AppUtils.getPayTypeText(item.getPayType());
                    if (item.getPayTime() == null) {
                        advancePaymentText.setText("未付预付款：" + AppUtils.formatPrice(item.getPayment()));
                        // An unpaid prepayment shows the full order payment under the should-pay
                        // label.
                        shouldPayText.setText(getString(R.string.should_pay_label) + AppUtils.formatPrice(orderListVo.getCustomerOrder().getPayment()));
                    } else {
                        hasPrepayment = true;
                        prepayment = item.getPayment();
                        advancePaymentText.setText("（预支付款）" + payType + "：" + AppUtils.formatPrice(item.getPayment()));
                    }
                } else if (item.getPayPhase() == 2) {
                    String payType = AppUtils.getPayTypeText(item.getPayType());
                    if (item.getPayTime() == null) {
                        finalPaymentText.setText("未支付尾款：" + AppUtils.formatPrice(item.getPayment()));
                        if (hasPrepayment) { //已经预支付了，应支付变成了实付
                            shouldPayText.setText(getString(R.string.actual_pay_label) + AppUtils.formatPrice(prepayment));
                        }
                    } else {
                        finalPaymentText.setText("（尾款）" + payType + "：" + AppUtils.formatPrice(item.getPayment()));
                        // A paid final payment switches to the actual-pay label with the full
                        // order payment.
                        shouldPayText.setText(getString(R.string.actual_pay_label) + AppUtils.formatPrice(orderListVo.getCustomerOrder().getPayment()));
                    }
                }
            }

        } else {// 否则根据订单状态显示应付或实付
            // Status 0 or 1 shows the payment as should-pay; any higher status shows it as actual
            // pay.
            if (orderListVo.getCustomerOrder().getStatus() <= 1) {
                shouldPayText.setText(getString(R.string.should_pay_label) + AppUtils.formatPrice(orderListVo.getCustomerOrder().getPayment()));
            } else {
                shouldPayText.setText(getString(R.string.actual_pay_label) + AppUtils.formatPrice(orderListVo.getCustomerOrder().getPayment()));
            }
        }


        // 关闭订单信息
        if (5 == customerOrder.getStatus()) {
            // Status 5 shows both the close comment and the closer's name; every other status
            // hides both rows.
            closeReasonLayout.setVisibility(View.VISIBLE);
            closeReasonText.setText(customerOrder.getCloseComment());
            closePersonLayout.setVisibility(View.VISIBLE);
            closePersonText.setText(customerOrder.getClosePersonName());
        } else {
            closeReasonLayout.setVisibility(View.GONE);
            closePersonLayout.setVisibility(View.GONE);
        }

        // 优惠券、折扣促销信息
        if (!TextUtils.isEmpty(customerOrder.getSpecialPayment())) {
            // Three exclusive cases, checked in this order: a special payment shows the coupon
            // detail block; otherwise a customer coupon id shows the coupon block; otherwise a
            // discount promotion id shows the promotion name. When none applies, this code changes
            // none of these blocks.
            couponDetailLayout.setVisibility(View.VISIBLE);
            couponNameLayout.setVisibility(View.VISIBLE);
            couponBarcodeLayout.setVisibility(View.VISIBLE);

            Coupon coupon = orderListVo.getCoupon();
            // Coupon type 2 prefers the product name and falls back to the order's coupon name
            // when the product name is empty.
            if (coupon != null && coupon.getCouponType() == 2) {
                couponNameText.setText(TextUtils.isEmpty(coupon.getProductName()) ? customerOrder.getCouponName() : coupon.getProductName());
            } else {
                couponNameText.setText(customerOrder.getCouponName());
            }

            // couponCode is used first and couponBarCode is the fallback; when both are empty the
            // text view is left unchanged.
            String couponBarcode = customerOrder.getCouponCode();

            if (TextUtils.isEmpty(couponBarcode)) {
                couponBarcode = customerOrder.getCouponBarCode();
            }

            if (!TextUtils.isEmpty(couponBarcode)) {
                couponBarcodeText.setText(couponBarcode);
            }

        } else if (!TextUtils.isEmpty(customerOrder.getCustomerCouponId())) {
            couponLayout.setVisibility(View.VISIBLE);
            couponNameRowLayout.setVisibility(View.VISIBLE);
            couponBarcodeRowLayout.setVisibility(View.VISIBLE);
            couponNameValueText.setText(customerOrder.getCouponName());

            // The same fallback from code to barcode, written to the customer-coupon block's row.
            String couponBarcodeText = customerOrder.getCouponCode();

            if (TextUtils.isEmpty(couponBarcodeText)) {
                couponBarcodeText = customerOrder.getCouponBarCode();
            }

            if (!TextUtils.isEmpty(couponBarcodeText)) {
                couponBarcodeValueText.setText(couponBarcodeText);
            }
        } else if (customerOrder.getDiscountPromotionId() != null) {
            discountPromotionLayout.setVisibility(View.VISIBLE);
            discountPromotionNameText.setVisibility(View.VISIBLE);
            discountPromotionNameText.setText(customerOrder.getDiscountPromotionName());
        }

        // 备注
        if (!TextUtils.isEmpty(customerOrder.getRemark())) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(customerOrder.getRemark());

        } else {
            // The remark row is shown in both branches; an empty remark prints a slash.
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText("/");
        }

        // Runs last, so the pay info widget draws from the same order object as the rows above.
        payInfoList.bindOrder(orderListVo);
    }

    /**
     * Returns the order's flashSale, or 0 when the order or its CustomerOrder is missing; initData
     * passes the result to the pay-way text.
     */
    private int getFlashSale() {
        int flashSale = 0;
        if (orderListVo != null) {
            CustomerOrder customerOrder = orderListVo.getCustomerOrder();
            if (customerOrder != null) {
                flashSale = customerOrder.getFlashSale();
            }
        }

        return flashSale;
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. The copy buttons come from initViews, and the scan and manual
        // buttons come from the code-choice dialog.
        switch (v.getId()) {
            case R.id.floating_head_image:
                if (customer != null) {
                    long customerId = customer.getCustomerVo().getId();
                    Intent intent = new Intent(activity, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", customerId);
                    activity.startActivity(intent);
                }
                break;
            case R.id.sweep_code_text_view:
                // Closes the choice dialog before leaving, so it is not still showing when the
                // scanner returns.
                if (codeSelectDialog != null) {
                    codeSelectDialog.dismiss();
                    codeSelectDialog = null;
                }
                // Set before launching so that the HTTP reply for this scan is handled; request
                // code 1061 routes the scan result back to onActivityResult.
                isScanMode = true;
                Intent intent = new Intent(context, ZxingCaptureActivity.class);
                Bundle scanExtras = new Bundle();
                scanExtras.putInt("type", 3);
                intent.putExtras(scanExtras);
                startActivityForResult(intent, 1061);
                break;
            case R.id.manual_text_view:
                if (codeSelectDialog != null) {
                    codeSelectDialog.dismiss();
                    codeSelectDialog = null;
                }
                // The manual path clears scan mode, so a late reply from an earlier scan request
                // no longer changes the items.
                isScanMode = false;
                Intent intent_handinput = new Intent(activity, UpdateUserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 6);
                // The selected item id and the CustomerOrder id go to the entry screen; the extra
                // named customer_id carries the order id.
                bundle.putLong("data", customerOrderItemId);
                bundle.putLong("customer_id", orderListVo.getCustomerOrder().getId());
                intent_handinput.putExtras(bundle);
                startActivityForResult(intent_handinput, 1060);
                break;
            case R.id.copy_order_no_tv:
                if (orderNoText.getText().toString()!= null) {
                    // Copies the text the view currently shows, that is, whatever initData last
                    // wrote there.
                    clipboardManager.setText(orderNoText.getText().toString());
                    ToastUtils.show(activity, "复制成功");
                } else {
                    ToastUtils.show(activity, "复制失败");
                }
                break;
            case R.id.copy_name_tv:
                if (receiverNameText.getText().toString()!= null) {
                    clipboardManager.setText(receiverNameText.getText().toString());
                    ToastUtils.show(activity, "复制成功");
                } else {
                    ToastUtils.show(activity, "复制失败");
                }
                break;

            case R.id.copy_phone_no_tv:
                if (receiverPhoneText.getText().toString()!= null) {
                    clipboardManager.setText(receiverPhoneText.getText().toString());
                    ToastUtils.show(activity, "复制成功");
                } else {
                    ToastUtils.show(activity, "复制失败");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    public void dialPhone(final String phone) {
        // Asks for confirmation with the number in the message; only the positive button starts
        // dialing.
        new MaterialDialog.Builder(activity).content(String.format(getString(R.string.dial_phone_confirm_hint), phone))
                .title(R.string.common_dialog_title)
                .cancelable(true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(R.color.grey_text)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        // 确认后跳转到拨号界面
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + phone));
                        // ACTION_DIAL opens the dialer with the number filled in, without placing
                        // the call; the new-task flag is set on the intent before it is started.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1060 is the manual-entry result: the entered code is written straight into the
        // selected item and the list redraws, with no server call here. Request 1061 is the scan
        // result, which goes through requestUpdateUniqueCode first.
        if (requestCode == 1060) {
            if (resultCode == Activity.RESULT_OK) {
                String enterCode = data.getStringExtra("data");
                //刷新item数据
                OrderItemVo orderItemVo = orderListVo.getOrderItemList().get(selectedItemPosition);
                orderItemVo.setUniqueCode(enterCode);
                itemAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1061) {
            if (resultCode == Activity.RESULT_OK) {
                scannedCode = data.getExtras().getString("data");
                // A null scan result or a null app skips the request, so no item changes and no
                // progress dialog appears.
                if (scannedCode != null && app != null) {
                    requestUpdateUniqueCode(scannedCode);
                }
            }
        }
    }

    /**
     * Shows the progress dialog and posts the token, item id, code and order id. The reply arrives
     * as a HttpResponseEventMessage in onReceiveHttpResponseEvent.
     */
    private void requestUpdateUniqueCode(String code) {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(activity).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("customerOrderItemId", String.valueOf(customerOrderItemId));
        params.put("uniqueCode", code);
        params.put("customerOrderId", String.valueOf(orderListVo.getCustomerOrder().getId()));
        sendHttpRequest(params, OrderHttpAction.UPDATE_ITEM_UNIQUE_CODE);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        // Only replies to the update-code action are handled. The loading dialog is dismissed for
        // each such reply, whichever path sent the request.
        if (OrderHttpAction.UPDATE_ITEM_UNIQUE_CODE.equals(msg.actionEnum)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (isScanMode) {
                // FAIL shows a network error. NOT_ZERO parses the body as JSON and shows its
                // errmsg if present, otherwise a generic failure. SUCCESS writes scannedCode into
                // the selected item.
                if (msg.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Toast.makeText(activity, R.string.tip_network_error, Toast.LENGTH_LONG).show();
                } else if (msg.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    // The body is cast to String before parsing; a null parse result or an empty
                    // object falls through to the generic message.
                    JSONObject json = JSONObject.parseObject((String) msg.obj);
                    if (json != null && !json.isEmpty() && json.containsKey("errmsg")) {
                        Toast.makeText(activity, json.getString("errmsg"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.tip_perfect_info_fail, Toast.LENGTH_LONG).show();
                    }
                } else if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    //更新本地信息
                    OrderItemVo checkedItem = orderListVo.getOrderItemList().get(selectedItemPosition);
                    checkedItem.setUniqueCode(scannedCode);
                    itemAdapter.notifyDataSetChanged();
                }
            }
        }
        // Returns false for every message, handled or not.
        return false;
    }

    @Override
    public void onItemSelected(int position) {
        // Records the item's id, which goes to the server or the entry screen, and its position,
        // which is used later to write the code back.
        OrderItemVo checkedItem = orderListVo.getOrderItemList().get(position);
        customerOrderItemId = checkedItem.getId();
        selectedItemPosition = position;
        showCodeSelectDialog();
    }

    private void showCodeSelectDialog() {
        // Each call builds a new dialog and replaces the field; both of its buttons are routed to
        // onClick.
        ViewHolder holder = new ViewHolder(R.layout.select_code_view);
        codeSelectDialog = DialogPlus.newDialog(activity).setContentHolder(holder).setExpanded(false).setCancelable(true)
                .create();
        View contentView = holder.getInflatedView();
        contentView.findViewById(R.id.sweep_code_text_view).setOnClickListener(this);
        contentView.findViewById(R.id.manual_text_view).setOnClickListener(this);
        codeSelectDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();

        // 消除未关闭的dialog
        if (codeSelectDialog != null) {
            // Both dialogs are dismissed and cleared on stop, so a reply arriving later finds
            // loadingDialog null and skips its dismiss.
            codeSelectDialog.dismiss();
            codeSelectDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
