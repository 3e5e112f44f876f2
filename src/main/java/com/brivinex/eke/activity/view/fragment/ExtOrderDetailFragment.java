/*
 * Shows the detail of one external order: status, order code, creation time, sales guide,
 * customer, delivery or pickup data, payment, amounts, remark and its item list. The order arrives
 * as a serialized ExternalOrderListVo, either from the arguments read in onAttach or through
 * setOrderVo. initViews caches the widgets and initData then fills them, so initData must run
 * after initViews. Tapping an item opens goods detail by stock id. Tapping the receiver phone
 * offers to open the dialer, and tapping the avatar opens customer detail once setCustomerBean has
 * supplied a customer.
 */
package com.brivinex.eke.activity.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.ExtOrderItemAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.ExtOrderItemVo;
import com.brivinex.eke.activity.model.vo.ExternalOrder;
import com.brivinex.eke.activity.model.vo.ExternalOrderListVo;
import com.qiakr.lib.manager.common.utils.TimeUtils;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**单个外部订单界面**/
public class ExtOrderDetailFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {


    /**
     * Bundle keys for the arguments written by newInstance; onAttach reads the order back under
     * ARG_ORDER_VO.
     */
    private static final String ARG_ORDER_VO = "order_vo";
    private static final String ARG_ORDER_ID = "order_id";
    /**
     * Order being rendered, from the arguments in onAttach or replaced through setOrderVo;
     * initData renders nothing while this or its ExternalOrder is null.
     */
    private ExternalOrderListVo orderVo;
    private TextView statusTextView;
    private TextView noTextView;
    private TextView timeTextView;
    private TextView expressTextView;
    private TextView receiverNameTextView;
    private TextView receiverLabelTextView;
    private TextView receiverPhoneTextView;
    private TextView addressTextView;
    private TextView guideInfoTextView;
    private TextView nameTextView;
    private TextView phoneTextView;
    private ListView goodsListView;
    private ImageView floatingHeadImage;
    private LinearLayout orderExpressLayout;
    private LinearLayout payTimeLayout;
    private LinearLayout payWayLayout;
    private LinearLayout payWayDetailLayout;
    private TextView payTimeTextView;
    private TextView payWayTextView;
    private TextView payWayDetailTextView;
    private TextView orderAmountTextView;
    private TextView shouldPayTextView;
    private TextView remarkTextView;
    private LinearLayout remarkLayout;
    /**
     * Rebuilt on every initData call, so each call replaces the list the goods view shows.
     */
    private ExtOrderItemAdapter orderItemAdapter;
    /**
     * Used only for navigation from the avatar; while it is null, tapping the avatar does nothing.
     */
    private CustomerBean customerBean;
    private LinearLayout listViewTitleLayout;
    /**收件人姓名布局**/
    private LinearLayout receiverNameLayout;
    /**电话号码布局**/
    private LinearLayout phoneLayout;
    /**地址布局**/
    private LinearLayout addressLayout;
    /**获取库存门店布局**/
    private LinearLayout getStockStoreLayout;
    /**获取库存门店TextView**/
    private TextView getStockStoreTextView;
    /**获取库存门店标题**/
    private TextView getStockStoreLabelTextView;

    public ExtOrderDetailFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     @return A new instance of fragment ExtOrderDetailFragment.
     */
    public static ExtOrderDetailFragment newInstance(ExternalOrderListVo orderListVo, Long orderId) {
        ExtOrderDetailFragment fragment = new ExtOrderDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_VO, orderListVo);
        // putLong takes a primitive long, so orderId must not be null or unboxing throws
        // NullPointerException here.
        args.putLong(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the order and re-renders at once; initData writes straight to the cached widgets,
     * so call this only after initViews has run.
     */
    public void setOrderVo(ExternalOrderListVo orderVo) {
        this.orderVo = orderVo;
        initData();
    }

    /**
     * Takes effect on the next avatar tap; nothing is re-rendered.
     */
    public void setCustomerBean(CustomerBean customerBean) {
        this.customerBean = customerBean;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 打电话弹出窗
     *
     @param phoneNumber 电话号
     */
    @SuppressLint("InflateParams")
    public void showDialPhoneDialog(final String phoneNumber) {
        // Asks for confirmation first; only the positive button builds the tel: URI, and
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        new MaterialDialog.Builder(activity).content(String.format(this.getString(R.string.dial_phone_confirm_hint), phoneNumber)).title(R.string.common_dialog_title)
                .cancelable(true).positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm).negativeColorRes(R.color
                .grey_text)
                .negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" +
                         phoneNumber));

                // FLAG_ACTIVITY_NEW_TASK: If set, this activity will become the start of a new
                // task on this history stack.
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
    public void onClick(View v) {
        // Only the avatar id is handled; when customerBean is set, its getCustomerVo() must be
        // non-null or reading the id throws.
        switch (v.getId()) {
            case R.id.floating_head_image:
                if (customerBean != null) {
                    long id = customerBean.getCustomerVo().getId();
                    Intent intent = new Intent(activity, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", id);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Reads the order on every attach, so the fragment must be created through newInstance;
        // without arguments getArguments() returns null and this line throws.
        orderVo = (ExternalOrderListVo) getArguments().getSerializable(ARG_ORDER_VO);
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
        return R.layout.fragment_ext_order_detail;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        // Looks each widget up once in rootView so initData can write to the fields; a missing id
        // leaves that field null.
        statusTextView = (TextView) rootView.findViewById(R.id.status_text_view);
        noTextView = (TextView) rootView.findViewById(R.id.no_text_view);
        timeTextView = (TextView) rootView.findViewById(R.id.time_text_view);
        guideInfoTextView = (TextView) rootView.findViewById(R.id.guide_info_text_view);
        orderExpressLayout = (LinearLayout) rootView.findViewById(R.id.order_express_lay_out);
        expressTextView = (TextView) rootView.findViewById(R.id.express_text_view);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.phone_lay_out);
        //收件人名字布局
        receiverNameLayout = (LinearLayout) rootView.findViewById(R.id.receiver_name_lay_out);
        receiverNameTextView = (TextView) rootView.findViewById(R.id.receiver_name_text_view);
        receiverLabelTextView = (TextView) rootView.findViewById(R.id.receiver_label_text_view);
        receiverPhoneTextView = (TextView) rootView.findViewById(R.id.receiver_phone_text_view);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.address_lay_out);
        addressTextView = (TextView) rootView.findViewById(R.id.address_text_view);
        getStockStoreLayout = (LinearLayout) rootView.findViewById(R.id.get_stock_store_info);
        getStockStoreTextView = (TextView) rootView.findViewById(R.id.get_stock_store_text_view);
        getStockStoreLabelTextView = (TextView) rootView.findViewById(R.id.get_stock_store_label_text_view);

        payWayLayout = (LinearLayout) rootView.findViewById(R.id.pay_way_lay_out);
        payWayTextView = (TextView) rootView.findViewById(R.id.pay_way_text_view);
        payTimeLayout = (LinearLayout) rootView.findViewById(R.id.pay_time_lay_out);
        payTimeTextView = (TextView) rootView.findViewById(R.id.pay_time_text_view);
        goodsListView = (ListView) rootView.findViewById(R.id.goods_list_view);
        floatingHeadImage = (ImageView) rootView.findViewById(R.id.floating_head_image);
        nameTextView = (TextView) rootView.findViewById(R.id.name_text_view);
        phoneTextView = (TextView) rootView.findViewById(R.id.phone_text_view);
        orderAmountTextView = (TextView) rootView.findViewById(R.id.order_amount_text_view);
        shouldPayTextView = (TextView) rootView.findViewById(R.id.should_pay_text_view);

        listViewTitleLayout = (LinearLayout) rootView.findViewById(R.id.list_view_title);
        remarkLayout = (LinearLayout) rootView.findViewById(R.id.remark_lay_out);
        remarkTextView = (TextView) rootView.findViewById(R.id.remark_text_view);
        payWayDetailLayout = (LinearLayout) rootView.findViewById(R.id.pay_way_detail_lay_out);
        payWayDetailTextView = (TextView) rootView.findViewById(R.id.pay_way_detail_text_view);
    }

    /**
     * 填充订单数据信息
     */
    @Override
    protected void initData() {
        // With no order or no ExternalOrder nothing is changed and the layout keeps its XML
        // defaults.
        if (orderVo != null && orderVo.getExternalOrder() != null){
            final ExternalOrder externalOrder = orderVo.getExternalOrder();
            // Customer id 8 is treated the same as a missing customer: anonymous name and a hidden
            // phone.
            if(orderVo.getCustomer() ==  null || 8 == orderVo.getCustomer().getId()){
                nameTextView.setText(R.string.anonymous_user);
                phoneTextView.setVisibility(View.GONE);
            }else{
                nameTextView.setText(AppUtils.getCustomerName(orderVo.getCustomer()));
                phoneTextView.setText(orderVo.getCustomer().getPhone());
                phoneTextView.setVisibility(View.VISIBLE);
            }
            final List<ExtOrderItemVo> orderItemList = orderVo.getExternalOrderItemList();
            orderItemAdapter = new ExtOrderItemAdapter(activity,orderItemList);
            goodsListView.setAdapter(orderItemAdapter);
            goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // l is the adapter's item id and i indexes orderItemList, so adapter positions
                    // must match list order. Only rows with a positive id and giftStatus 0 open
                    // goods detail, which receives the id as stockId. For example, id 1203 on a
                    // non-gift row opens GoodsActivity with stockId 1203, while a gift row or id 0
                    // does nothing.
                    if (l > 0 && orderItemList.get(i).getGiftStatus() == 0) {
                        Intent intent = new Intent(activity, GoodsActivity.class);
                        intent.putExtra("name", GoodsDetailFragment.class.getSimpleName());
                        Bundle bundle = new Bundle();
                        bundle.putLong("stockId", l);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            });

            // The item list header is hidden for a null or empty item list.
            if (orderItemList == null || orderItemList.size() == 0){
                listViewTitleLayout.setVisibility(View.GONE);
            }else{
                listViewTitleLayout.setVisibility(View.VISIBLE);
            }

            // Status text is set only when a delivery type is known. Type 2 with status 2 gets the
            // pickup-pending text, and any other pair is mapped through
            // AppUtils.getOrderStatusText.
            if (externalOrder.getDeliveryType() != null){
                if(2 == externalOrder.getDeliveryType() && 2 == externalOrder.getStatus()){
                    statusTextView.setText("待自提");
                }else {
                    statusTextView.setText(AppUtils.getOrderStatusText(externalOrder.getStatus()));
                }
            }
            noTextView.setText(externalOrder.getExtOrderCode());
            timeTextView.setText(TimeUtils.formatDateTime(externalOrder.getGmtCreate()));
            if (orderVo.getSales() != null){
                guideInfoTextView.setText(orderVo.getSales().getName());
            }
            if (externalOrder.getDeliveryType() != null ) {
                // Type 1 shows the receiver name, phone and address rows. The store row's
                // visibility is not changed here, but its label and text are set to the receiver
                // label and name.
                if(externalOrder.getDeliveryType() == 1) {
                    //收件人布局
                    receiverLabelTextView.setText(R.string.receiver_name_label);
                    //获取库存门店布局
                    getStockStoreLabelTextView.setText(R.string.receiver_name_label);
                    getStockStoreTextView.setText(externalOrder.getReceivePersonName());
                    expressTextView.setText(AppUtils.getDeliveryText(activity,
                            externalOrder)); //发货方式
                    //电话布局
                    phoneLayout.setVisibility(View.VISIBLE);
                    receiverNameLayout.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.VISIBLE);
                     receiverNameTextView.setText(externalOrder.getReceivePersonName());
                    //隐藏电话
                    if (TextUtils.isEmpty(externalOrder.getReceiveMobile())
                           ) {
                        phoneLayout.setVisibility(View.GONE);
                    } else {
                        phoneLayout.setVisibility(View.VISIBLE);
                        receiverPhoneTextView.setText(externalOrder.getReceiveMobile());
                    }
                    receiverPhoneTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialPhoneDialog(externalOrder.getReceiveMobile());
                        }
                    });
                    //填充地址
                    addressTextView.setText(externalOrder.getReceiveAddress());
                }else{
                    // Any delivery type other than 1 lands here. The address row is hidden, and
                    // the store row stays visible only when the order has a pickup store.
                    expressTextView.setText(AppUtils.getDeliveryText(activity,
                            externalOrder));
                    getStockStoreLayout.setVisibility(View.VISIBLE);

                    if(orderVo.getPickupStore()!=null){
                        getStockStoreTextView.setText(orderVo.getPickupStore().getName());
                    }else{
                        getStockStoreLayout.setVisibility(View.GONE);
                    }

                    addressLayout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(externalOrder.getReceiveMobile())) {
                        phoneLayout.setVisibility(View.GONE);
                    } else {
                        phoneLayout.setVisibility(View.VISIBLE);
                        receiverPhoneTextView.setText(externalOrder.getReceiveMobile());
                    }
                    receiverPhoneTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialPhoneDialog(externalOrder.getReceiveMobile());
                        }
                    });
                    // Only type 2 with status 2 shows the receiver row, relabelled for the person
                    // collecting the goods; for other pairs that row keeps its layout visibility.
                    if(externalOrder.getDeliveryType() == 2&&2 == externalOrder.getStatus()){
                        receiverNameLayout.setVisibility(View.VISIBLE);
                        receiverLabelTextView.setText("提货人名");
                        receiverNameTextView.setText(externalOrder.getReceivePersonName());
                    }
                }
            }else{
                // With no delivery type the whole delivery block is hidden.
                orderExpressLayout.setVisibility(View.GONE);
            }


            // getPayTime is a string that must hold a number; Long.parseLong throws
            // NumberFormatException on other text. A null or empty pay time takes the unpaid
            // branch.
            if (!TextUtils.isEmpty(externalOrder.getPayTime())) {
                payTimeLayout.setVisibility(View.VISIBLE);
                payWayLayout.setVisibility(View.VISIBLE);
                payWayDetailLayout.setVisibility(View.GONE);
                payTimeTextView.setText(TimeUtils.formatDateTime(Long.parseLong(externalOrder.getPayTime())));
                List<CustomerOrderPayVo> payVoList = orderVo.getCustomerOrderPayList();
                if (payVoList != null && payVoList.size() > 0) {
                    // One pay record counts as a full payment, and more than one as a deposit plus
                    // balance. Records [phase 1, type A] and [phase 2, type B] give "A（预支付） +
                    // B（支付尾款）", with A and B as returned by getPayTypeText.
                    if (payVoList.size() == 1) {//全额支付
                        payWayTextView.setText(AppUtils.getPayTypeText(payVoList.get(0).getPayType())
                                + "（全额支付）");
                    } else {//分期支付
                        StringBuilder builder = new StringBuilder();
                        for (CustomerOrderPayVo payVo : payVoList) {
                            if (payVo.getPayPhase() == 1) {
                                builder.append(AppUtils.getPayTypeText
                                        (payVo.getPayType())).append("（预支付）");
                            }
                        }
                        // The separator is appended even if no record has phase 1 or phase 2.
                        builder.append(" + ");
                        for (CustomerOrderPayVo payVo : payVoList) {
                            if (payVo.getPayPhase() == 2) {
                                builder.append(AppUtils.getPayTypeText
                                        (payVo.getPayType())).append("（支付尾款）");
                            }
                        }
                        payWayTextView.setText(builder.toString());
                    }
                } else {
                    // A pay time with no pay records falls back to a generic label.
                    payWayTextView.setText("其它支付");
                }
            } else {
                // Unpaid orders hide the pay time and pay way rows; payWayDetailLayout keeps
                // whatever visibility it had.
                payTimeLayout.setVisibility(View.GONE);
                payWayLayout.setVisibility(View.GONE);
            }
            // Runs for every order after the branches above and overwrites payWayTextView with
            // AppUtils.getPayWayText, so its output is the pay-way text finally shown.
            payWayTextView.setText(AppUtils.getPayWayText(orderVo.getCustomerOrderPayList()));
            // The avatar is loaded only for a customer with a non-empty avatar; otherwise the
            // image view keeps what it already shows.
            if (orderVo.getCustomer() != null && !TextUtils.isEmpty(orderVo.getCustomer()
                    .getAvatar())) {
                imageLoader.displayImage(orderVo.getCustomer().getAvatar(),
                        floatingHeadImage); //加载头像
            }

            // Same navigation as the avatar case in onClick; it does nothing until setCustomerBean
            // supplies a customer.
            floatingHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != customerBean) {
                        long customerId = customerBean.getCustomerVo().getId();
                        Intent intent = new Intent(activity, CustomerDetailActivity.class);
                        intent.putExtra("customer_id", customerId);
                        activity.startActivity(intent);
                    }
                }
            });
            if(externalOrder != null){
                    // The total is read as a float before formatting.
                    float totalPrice = externalOrder.getTotalPrice();
                    orderAmountTextView.setText(getString(R.string.order_amount_label) +
                        AppUtils.formatPrice(totalPrice));
            }
            // Status 0 or 1 labels getPayment as still due, and any higher status labels the same
            // amount as actually paid. For example, status 1 gives the should-pay label and status
            // 3 the actual-pay label.
            if (orderVo.getExternalOrder().getStatus() <= 1){
                shouldPayTextView.setText(getString(R.string.should_pay_label) + AppUtils
                        .formatPrice(orderVo.getExternalOrder()
                        .getPayment()));
            }else {
                shouldPayTextView.setText(getString(R.string.actual_pay_label) + AppUtils.formatPrice
                        (orderVo.getExternalOrder().getPayment()));
            }
            // The remark row is shown only for a non-empty remark.
            if(!TextUtils.isEmpty(externalOrder.getRemark())){
                remarkLayout.setVisibility(View.VISIBLE);
                remarkTextView.setText(externalOrder.getRemark());
            }else{
                remarkLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Registered with EventBus at priority 0 on the posting thread; it only forwards to the base
     * handler and returns its result.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        return super.onReceiveHttpResponseEvent(msg);
    }

}
