/*
 * Drives the order-confirmation screen for items passed in from a fitting-room list. It totals the
 * items, then lets the user pick a customer, salesperson, payment type, coupon or promotion,
 * points deduction, invoice and remark, and turns these choices into server requests. Every
 * price-affecting change goes through prepareOrder. The PREPARE_ORDER response refreshes the
 * payable amount, the discount footer and the points panel, then either queries gifts or, on
 * submit, creates the order. A created order deletes the stored fitting-room rows, optionally
 * posts the remark, and opens the payment screen. couponType, payType, customerId and the points
 * switch are shared state that every request builder reads.
 */
package com.brivinex.eke.activity.controller.orders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.common.adapter.CommonListAdapter;
import com.common.adapter.ItemViewHolder;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.FittingRoomDetailAdapter;
import com.brivinex.eke.activity.adapter.PaymentTypeAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.LengthInputFilter;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.controller.ConfirmOrderSelectCustomerActivity;
import com.brivinex.eke.activity.controller.CouponListOfOrderActivity;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.controller.SalesListActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.DiscountPromotionVo;
import com.brivinex.eke.activity.model.vo.GiftInfoVo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.StretchListView;
import com.brivinex.eke.activity.view.widget.slidedate.SlideWheelPicker;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.qiakr.lib.manager.common.utils.ScreenUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import de.greenrobot.dao.query.WhereCondition;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */
public class ConfirmOrderFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    /** 订单备注文字 */
    private TextView remarkPanelText;
    /** 订单备注输入框 */
    private EditText remarkEdit;
    /** 选择支付方式 */
    private LinearLayout paymentTypeLayout;
    /** 支付方式文字 */
    private TextView paymentTypeText;
    /** 优惠券 */
    private LinearLayout couponLayout;
    /** 优惠券数量 */
    private TextView couponCountText;
    /** 营业员 */
    private LinearLayout salesLayout;
    /** 营业员名字 */
    private TextView saleNameText;
    /** 商品ListView */
    private ListView goodsListView;
    /** 提交订单 */
    private Button submitButton;
    /** 优惠金额底部布局 */
    private View footView;


    /**
     * Discount line in the list footer. showCouponDiscount fills it with either the gift product
     * name or the difference between the list total and the payable amount.
     */
    private TextView priceText;

    /**
     * Label next to priceText. showCouponDiscount sets it to the gift label when the applied
     * coupon is a gift coupon, and to the use-coupon string otherwise.
     */
    private TextView labelText;

    /** 赠品列表 */
    private StretchListView giftListView;
    /********************** 发票信息fields **********************/
    /** 发票模块整体布局 */
    private LinearLayout invoiceModuleLayout;
    /** 发票类型父布局 */
    private LinearLayout invoiceTypeLayout;
    /** 发票类型Text */
    private TextView invoiceTypeText;
    /** 发票抬头类型Text */
    private TextView invoiceTitleTypeText;
    /** 企业名称父布局 */
    private RelativeLayout companyNameLayout;
    /** 企业名称Edit */
    private EditText companyNameEdit;
    /** 纳税地址识别号父布局 */
    private RelativeLayout taxNumberLayout;
    /** 纳税地址识别号Edit */
    private EditText taxNumberEdit;
    /** 联系电话父布局 */
    private RelativeLayout telephoneLayout;
    /** 联系电话Edit */
    private EditText telephoneEdit;
    /** 开户银行父布局 */
    private RelativeLayout bankNameLayout;
    /** 开户银行Edit */
    private EditText bankNameEdit;
    /** 银行账号父布局 */
    private RelativeLayout bankAccountLayout;
    /** 银行账号Edit */
    private EditText bankAccountEdit;
    /** 收件人姓名父布局 */
    private RelativeLayout personNameLayout;
    /** 收件人姓名Edit */
    private EditText personNameEdit;

    /**
     * Obtained lazily in registerReceiver and reused by unregisterReceiver. unregisterReceiver
     * checks it for null, so onDestroy is harmless if registration never ran.
     */
    private LocalBroadcastManager localBroadcastManager;
    /** 展开图标 */
    private Drawable unfoldDrawable;
    /** 收起图标 */
    private Drawable foldDrawable;
    /** 支付方式适配器 */
    private PaymentTypeAdapter paymentAdapter;
    /**
     * Built on the first gift message and bound to the gifts list instance itself. Later gift
     * messages only refill that list and notify the adapter.
     */
    private CommonListAdapter<GiftInfoVo> giftAdapter;
    /** 加载框 */
    private MaterialDialog loadingDialog;
    /** 支付方式框 */
    private MaterialDialog paymentDialog;
    /** 选择客户框 */
    private MaterialDialog customerDialog;
    /** 订单备注失败框 */
    private MaterialDialog remarkFailDialog;
    /**
     * Recreated on every showInvoiceDialog call. The dialog's button listeners dismiss whatever
     * this field holds, so it must be assigned before they can fire.
     */
    private Dialog invoiceDialog;

    /**
     * Renders fittingDetails as the goods rows beneath the header view; created once in initData.
     */
    private FittingRoomDetailAdapter goodsAdapter;

    /** 客户对象 */
    private CustomerVo customer;
    /** 订单备注 */
    private String remark;
    /** 订单备注是否展开*/
    private boolean remarkExpanded;

    /**
     * Read only by handler message 2, which shows the coupon row with the list size or hides it
     * when the list is null or empty.
     */
    private List<CouponModel> coupons;
    /** 试衣间订单详情 */
    private List<FittingRoomDetail> fittingDetails;

    /**
     * Coupon returned by the coupon list when couponType is modeCoupon. Its customer coupon id
     * becomes the coupon id sent with prepare and create requests. It is nulled whenever coupon
     * selection is reset.
     */
    private CouponModel selectedCoupon;

    /**
     * Taken from the create-order response and then sent with the remark request and in the
     * payment-screen intent. It stays zero until an order has been created.
     */
    private long orderId;
    /** 注册地址布局 */
    private LinearLayout registeredAddressLayout;
    /** 注册地址Text */
    private TextView registeredAddressText;
    /** 详细地址父布局 */
    private RelativeLayout detailAddressLayout;
    /** 详细地址 */
    private EditText detailAddressEdit;
    /** 积分抵扣布局 */
    private LinearLayout pointsDeductionLayout;
    /** 可手动输入积分布局 */
    private LinearLayout inputPointLayout;
    /** 提示线 */
    private View hintLine;
    /** 可用积分 */
    private TextView usePointsText;
    /** 积分抵扣开关 */
    private Switch pointsSwitch;
    /** 抵扣积分 */
    private EditText discountEdit;
    /** 抵扣金额 */
    private TextView deductionMoneyText;
    /** 营业员 */
    private Sales sales;

    /** 营业员优惠券 */
    private SalesCouponVo salesCoupon;
    /** 优惠活动 */
    private DiscountPromotionVo discountPromotion;
    /**
     * Customer coupon id returned after a sales coupon is granted to the customer. It is the
     * coupon id sent while couponType is modeSalesCoupon, and stays 0 until a grant succeeds.
     */
    private long grantedCouponId;
    /** 店铺营业员标识 */
    private StoreSales storeSales;
    /** 默认支付方式，作为 payPassive 提交 */
    private int defaultPayMethod;


    /**
     * Remark row stays hidden until a customer is chosen; refreshCustomer makes it visible and
     * collapses the edit box.
     */
    private LinearLayout remarkLayout;
    private TextView remarkText;
    /**
     * Sales QR image and hint. showSalesQr switches them between the loaded state and a
     * tap-to-retry state.
     */
    private ImageView salesQrImage;
    private TextView salesQrHint;
    /**
     * Tapping this row opens the customer picker with request code 1031. The picked customer comes
     * back through onActivityResult and refreshCustomer.
     */
    private LinearLayout customerLayout;
    private TextView customerNameText;
    private LinearLayout salesQrLayout;

    /**
     * Values of couponType that the request builders read: literal 0 means a discount promotion,
     * modeCoupon a customer coupon, modeSalesCoupon a sales coupon granted on the fly, and -1
     * nothing selected. Each place that sends a coupon id switches on these same values, so a new
     * kind must be added to all of them.
     */
    private final int modeCoupon = 1;
    private final int modeCouponWithGift = 5;
    private final int modeSalesCoupon = 2;
    private final int modeDiscount = 3;
    private final int modeCash = 4;

    private final int modeInvoicePerson = 6;
    private final int modeInvoiceCompany = 7;

    /**************************** Hander 消息Code *****************************/
    /** 刷新提交按钮金额的消息 **/
    private final int messageGiftRefresh = 380;
    /**
     * Loaded from resources in onCreate and indexed by invoiceType - 1. Type 1 reads element 0 and
     * type 3 reads element 2.
     */
    private String[] invoiceTypes = null;
    /** 1：个人 2：企业 3：企业增值税（纸质） */
    private int invoiceType = 1;
    /**
     * canUsePoint from the last prepare-order response, kept as text. While it is empty,
     * pointsWatcher skips its upper-bound check.
     */
    private String availablePoints = "";
    /** 是否显示发票模块 */
    private boolean showInvoice = false;

    /** 省 */
    private String province = "";
    /** 市 */
    private String city = "";
    /** 区 */
    private String district = "";
    /** 支付方式列表 */
    private List<CouponPaymentTypeInfo> paymentTypes = new ArrayList<>(4);
    /** 赠品Vo集合 */
    private List<GiftInfoVo> gifts = new ArrayList<>();
    /**
     * Province/city/district picker. It is initialised in onCreate, given a default config in
     * initInvoiceAndCityViews, and reconfigured with the current selection before each show.
     */
    private CityPickerView cityPicker = new CityPickerView();

    /**
     * Empty public constructor; state is set up later in onCreate, initViews and initData, in that
     * order.
     */
    public ConfirmOrderFragment() {

    }

    /**
     * 商品金额
     */
    private double totalPrice = 0.00D;
    /**
     * 实付款项
     */
    private double payment = 0.00D;
    /**
     * 客户ID
     */
    private long customerId = 0L;
    /** 支付方式标识：1-支付宝 2-微信 111-余额 99-收银台 */
    private int payType = 99;

    /**
     * Permission codes loaded in initData. "cashier_store_sales" switches the flow: a salesperson
     * must be chosen before a customer, and orders go through the counter endpoint. "net_pay" and
     * "cash_pay" gate which payment options are offered.
     */
    private Set<String> permissions = new HashSet<>();

    /**
     * Current discount kind, -1 for none; see modeCoupon for the meaning of each value.
     */
    private int couponType = -1;


    /** 刷新界面的消息处理 */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Bound to the looper of the thread that constructs the fragment. The HTTP response
        // handler posts here for the invoice flag, gifts and the submit amount, and those cases
        // then update views.
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 applies a selected coupon, 2 shows the coupon count, 3 hides the
            // coupon row, 4 refreshes the amount after prepare, 5 clears the discount, 6 sets the
            // invoice flag, 7 shows gifts, and messageGiftRefresh only refreshes the button text.
            switch (msg.what) {
                case 1:// 选中优惠券
                    // Expects selectedCoupon to be set. It shows the threshold/value title and
                    // re-prepares the order with that coupon's id.
                    Coupon coupon = selectedCoupon.getCoupon();

                    String title = String.format(
                            context.getString(R.string.coupon_title_format),
                            String.valueOf(coupon.getOrderLimitValue()),
                            String.valueOf(coupon.getCouponValue()));

                    couponCountText.setText(title);
                    prepareOrder(0, getValidCustomerId(), selectedCoupon
                            .getCustomerCouponId(), JSONObject.toJSONString(buildShoppingList()));
                    break;
                case 2:// 优惠券列表数量
                    // The coupon row is shown only when the list holds at least one entry. For
                    // example, three coupons fill the count format with "3".
                    if (coupons != null && coupons.size() > 0) {
                        couponLayout.setVisibility(View.VISIBLE);
                        couponCountText.setText(String.format(
                                getString(R.string.available_coupon_count_format),
                                String.valueOf(coupons.size())));
                    } else {
                        couponLayout.setVisibility(View.GONE);
                        couponCountText.setText("");
                    }
                    break;
                case 3:// 隐藏优惠券
                    couponLayout.setVisibility(View.GONE);
                    couponCountText.setText("");
                    break;
                case 4:// 准备订单成功
                    // 提示需要支付的金额
                    String submitTile = String.format(getString(R.string.submit_order),
                            AppUtils.formatPrice(payment));
                    submitButton.setText(submitTile);
                    // The paper VAT invoice (type 3) is only allowed when payment is at least
                    // 1000. For example, if a coupon drops payment from 1200 to 950 after type 3
                    // was chosen, the screen warns and falls back to personal type 1 with its
                    // fields.
                    if (invoiceType == 3 && payment < 1000) {
                        ToastUtils.show(context, "订单金额低于1000元时不支持开企业增值税发票（纸质）");
                        invoiceType = 1;
                        invoiceTypeText.setText(invoiceTypes[invoiceType - 1]);
                        invoiceTitleTypeText.setText(R.string.person);
                        showPersonalInvoiceFields();
                    }
                    break;
                case 5:// 不使用优惠
                    couponCountText.setText(R.string.no_selected_coupon);
                    prepareOrder(0, getValidCustomerId(), 0, JSONObject.toJSONString(buildShoppingList()));
                    break;
                case 6:// 是否显示发票模块
                    // msg.obj is the Boolean from the invoice query. When it is true the invoice
                    // block is wired and shown; otherwise the flag stays false and createOrder
                    // sends no invoiceJson.
                    showInvoice = (Boolean) msg.obj;
                    if (showInvoice) {
                        initInvoiceAndCityViews();
                    }
                    break;
                case 7:// 显示赠品
                    // The list is cleared and refilled in place rather than replaced, so an
                    // adapter already bound to gifts sees the new items after
                    // notifyDataSetChanged.
                    gifts.clear();
                    gifts.addAll((ArrayList<GiftInfoVo>) msg.obj);
                    if (giftAdapter == null) {
                        giftAdapter = new CommonListAdapter<GiftInfoVo>(context, R.layout.item_gifts_layout, gifts) {
                            @Override
                            protected void bindItem(int position, ItemViewHolder holder, GiftInfoVo item) {
                                ImageView ivGifts = (ImageView) holder.getView(R.id.iv_gifts);
                                TextView tvGiftsName = (TextView) holder.getView(R.id.tv_gifts_name);
                                TextView tvGiftsNum = (TextView) holder.getView(R.id.tv_gifts_num);
                                imageLoader.displayImage(item.getPicUrl(), ivGifts, ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption());
                                tvGiftsName.setText(item.getProductName());
                                tvGiftsNum.setText("x" + String.valueOf(item.getSendCount()));
                            }
                        };
                        giftListView.setAdapter(giftAdapter);
                    }
                    giftAdapter.notifyDataSetChanged();
                    break;
                // Only rewrites the submit button with the current payment; nothing else is
                // refreshed.
                case messageGiftRefresh:
                    String submitNewTile = String.format(getString(R.string.submit_order),
                            AppUtils.formatPrice(payment));
                    submitButton.setText(submitNewTile);
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra is the only source of fittingDetails. initData and buildShoppingList
        // iterate that list directly, so the launching screen must supply the extra.
        Intent intent = activity.getIntent();
        if (intent.hasExtra("fitting_room_detail")) {
            this.fittingDetails = (List<FittingRoomDetail>) intent.getSerializableExtra("fitting_room_detail");
        }

        // storeSales comes from the saved SalesBean. It supplies the salesId for customer
        // selection and the coupon list when the user lacks cashier permission.
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean != null) {
            storeSales = salesBean.getStoreSales();
        }

        invoiceTypes = getResources().getStringArray(R.array.invoice_type);
        cityPicker.init(context);
        // Stores true under "qr_new_customer" in shared preferences before the receiver starts
        // listening for customers that arrive by broadcast.
        SpUtils.putBoolean(context, "qr_new_customer", true);
        // 顾客扫导购码后，由广播带回顾客
        registerReceiver();
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater) {
        goodsListView = (ListView) findView(R.id.goods_list_view);
        // Header and footers are added before initData sets the adapter. The row order is header,
        // goods rows, gift footer, then the discount footer, which stays hidden until the first
        // discount is shown.
        View headView = View.inflate(context, R.layout.confirm_order_head, null);
        goodsListView.addHeaderView(headView);
        // 赠品列表底部布局
        View giftFooter = View.inflate(context, R.layout.confirm_order_gift_footer, null);
        goodsListView.addFooterView(giftFooter);

        footView = View.inflate(context, R.layout.confirm_order_foot, null);
        goodsListView.addFooterView(footView);
        footView.setVisibility(View.GONE);

        priceText = (TextView) findView(R.id.price_text_view);
        labelText = (TextView) findView(R.id.label_text_view);
        salesQrLayout = (LinearLayout) findView(R.id.ll_sales_QR);
        salesQrImage = (ImageView) findView(R.id.ig_sales_qrcode);
        salesQrHint = (TextView) findView(R.id.tv_sales_qr_hint);

        customerLayout = (LinearLayout) findView(R.id.customer_linear_layout);
        customerNameText = (TextView) findView(R.id.custom_name_text_view);
        remarkLayout = (LinearLayout) findView(R.id.order_remark_linear_layout);
        remarkText = (TextView) findView(R.id.order_remark_text_view);
        remarkPanelText = (TextView) findView(R.id.order_remark_panel_text_view);
        remarkEdit = (EditText) findView(R.id.order_remark_edit_text);
        paymentTypeLayout = (LinearLayout) findView(R.id.payment_type_linear_layout);
        paymentTypeText = (TextView) findView(R.id.payment_type_text_view);
        couponLayout = (LinearLayout) findView(R.id.coupon_linear_layout);
        couponCountText = (TextView) findView(R.id.coupon_count_text_view);
        submitButton = (Button) findView(R.id.submit_order_button);
        salesLayout = (LinearLayout) findView(R.id.sales_linear_layout);
        saleNameText = (TextView) findView(R.id.sale_name_text_view);
        giftListView = (StretchListView) findView(R.id.lv_gift_layout);
        /********************** 发票信息fields **********************/
        invoiceModuleLayout = (LinearLayout) findView(R.id.invoice_module_layout);
        invoiceTypeLayout = (LinearLayout) findView(R.id.invoice_type_linear_layout);
        invoiceTypeText = (TextView) findView(R.id.invoice_type_text_view);
        invoiceTitleTypeText = (TextView) findView(R.id.invoice_title_type_text_view);
        companyNameLayout = (RelativeLayout) findView(R.id.ll_company_name);
        companyNameEdit = (EditText) findView(R.id.ed_company_name);
        taxNumberLayout = (RelativeLayout) findView(R.id.ll_tax_identification_number);
        taxNumberEdit = (EditText) findView(R.id.ed_tax_number);
        telephoneLayout = (RelativeLayout) findView(R.id.ll_telephone);
        telephoneEdit = (EditText) findView(R.id.ed_telephone);
        bankNameLayout = (RelativeLayout) findView(R.id.ll_bank_name);
        bankNameEdit = (EditText) findView(R.id.ed_bank_name);
        bankAccountLayout = (RelativeLayout) findView(R.id.ll_bank_account);
        bankAccountEdit = (EditText) findView(R.id.ed_bank_account);
        personNameLayout = (RelativeLayout) findView(R.id.ll_person_name);
        personNameEdit = (EditText) findView(R.id.ed_person_name);

        /********************* 注册地址 Fields*****************************/
        registeredAddressLayout = (LinearLayout) findView(R.id.registered_address_layout);
        registeredAddressText = (TextView) findView(R.id.tv_registered_address);
        detailAddressLayout = (RelativeLayout) findView(R.id.ll_detail_address);
        detailAddressEdit = (EditText) findView(R.id.ed_detail_address);


        // 积分抵扣
        pointsDeductionLayout = (LinearLayout) findView(R.id.points_deduction_ll);
        inputPointLayout = (LinearLayout) findView(R.id.input_point_ll);
        hintLine = findView(R.id.hint_line);
        usePointsText = (TextView) findView(R.id.use_points);
        pointsSwitch = (Switch) findView(R.id.switch_points_deduction);
        discountEdit = (EditText) findView(R.id.discount_edit);
        deductionMoneyText = (TextView) findView(R.id.deduction_money_tv);
    }

    @Override
    protected void initData() {

        // The right title action cancels the whole flow; see the right_text_view case in onClick.
        titleTextView.setText(getString(R.string.confirm_order));
        rightTextView.setText(getString(R.string.cancel));
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        remarkText.setOnClickListener(this);
        remarkPanelText.setOnClickListener(this);
        paymentTypeLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        salesLayout.setOnClickListener(this);
        /********************** 积分抵扣监听 **********************/
        pointsSwitch.setOnClickListener(this);
        // pointsWatcher debounces edits and re-prepares the order. Code that sets the text
        // programmatically removes and re-adds it to avoid triggering it.
        discountEdit.addTextChangedListener(pointsWatcher);
        goodsAdapter = new FittingRoomDetailAdapter(context, fittingDetails, null, false);
        goodsListView.setAdapter(goodsAdapter);

        // Sums market price × shopping count over all details. For example, 99.5 × 2 + 20 × 1 =
        // 219.0. Both payment and totalPrice start at this value; later prepare responses
        // overwrite payment only, so totalPrice keeps the undiscounted total sent to the coupon
        // list.
        double totalP = 0.00D;
        double priceItem;
        for (FittingRoomDetail detail : fittingDetails) {
            priceItem = detail.getMarketPrice();
            totalP += priceItem * detail.getShoppingCount().intValue();
        }
        payment = totalP;
        totalPrice = totalP;
        // 提示需要支付的金额
        String submitTile = String.format(getString(R.string.submit_order),
                AppUtils.formatPrice(payment));
        submitButton.setText(submitTile);
        // Cleared before reloading so that repeated initData calls never keep stale permission
        // codes.
        permissions.clear();
        PermissionHelper.loadPermissions(context, permissions);
        if (permissions.contains("cashier_store_sales")) {
            // 有，则显示营业员，没有不显示
            salesLayout.setVisibility((View.VISIBLE));
        } else {
            salesLayout.setVisibility((View.GONE));
        }

        // The payment list is built only while empty, so a repeated initData does not append
        // duplicate options.
        if (paymentTypes.size() == 0) {
            defaultPayMethod = SpUtils.getInt(context, "default_payment_method");
            // Online options need the "net_pay" permission and a stored pay status. A status flag
            // of 0 means that option is switched on.
            if (permissions.contains("net_pay")) {
                SalesBean salesBean = AppUtils.getSalesBean(context);
                if (salesBean != null && salesBean.getPayStatus() != null) {
                    SalesBean.PayStatus ps = salesBean.getPayStatus();
                    // 支付宝开关，0 表示开启
                    if (ps.getAlipayStatus() == 0) {
                        CouponPaymentTypeInfo payInfo = new CouponPaymentTypeInfo(
                                R.drawable.zhifubao_payment, R.string.zhifubao_payment,
                                R.string.zhifubao_payment_hint, 1);
                        paymentTypes.add(payInfo);
                    }
                    // 微信开关，0 表示开启
                    if (ps.getWechatStatus() == 0) {
                        CouponPaymentTypeInfo payInfo = new CouponPaymentTypeInfo(
                                R.drawable.wechat_payment, R.string.wechat_payment,
                                R.string.wechat_payment_hint, 2);
                        paymentTypes.add(payInfo);
                    }
                    // 余额支付开关，0 表示开启
                    if (ps.getBalanceStatus() == 0 && defaultPayMethod == 1) {
                        CouponPaymentTypeInfo payInfo = new CouponPaymentTypeInfo(
                                R.drawable.balance_payment, R.string.balance_payment,
                                R.string.balance_payment_hint, 111);
                        paymentTypes.add(payInfo);
                    }
                }
            }
            // The cash-register option (pay type 99, also payType's default) depends only on the
            // "cash_pay" permission.
            if (permissions.contains("cash_pay")) {
                CouponPaymentTypeInfo cnInfo = new CouponPaymentTypeInfo(
                        R.drawable.casher_payment, R.string.cash_payment,
                        R.string.cash_payment_hint, 99);
                paymentTypes.add(cnInfo);
            }
        }
        // The adapter is created once around the same paymentTypes list, so the dialog later shows
        // whatever this list holds.
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentTypeAdapter(context,
                    paymentTypes);
        }
        // If the adapter's selected index is out of range, for example -1 or any index into an
        // empty list, payType keeps its default 99 and the label is left unchanged.
        int position = paymentAdapter.getSelectedIndex();
        if (position >= 0 && position < paymentTypes.size()) {
            paymentTypeText.setText(paymentTypes.get(position).titleResId);
            payType = paymentTypes.get(position).payType;
        }
        // 查询是否显示发票
        queryInvoiceShow();
        loadSalesQr();

    }


    public void initInvoiceAndCityViews() {
        // Listeners for invoice type and registered address are attached only here, so those rows
        // do nothing unless the server enabled invoices.
        invoiceTypeLayout.setOnClickListener(this);
        registeredAddressLayout.setOnClickListener(this);
        invoiceModuleLayout.setVisibility(View.VISIBLE);
        // Length caps via LengthInputFilter: 100 for company name, 100 for the detail address and
        // 20 for the person name.
        companyNameEdit.setFilters(new InputFilter[]{new LengthInputFilter(100)});
        detailAddressEdit.setFilters(new InputFilter[]{new LengthInputFilter(100)});
        personNameEdit.setFilters(new InputFilter[]{new LengthInputFilter(20)});
        // The invoice block starts as personal (type 1), whatever type was held before.
        invoiceTypeText.setText(invoiceTypes[invoiceType - 1]);
        invoiceTitleTypeText.setText(R.string.person);
        showPersonalInvoiceFields();
        // Default picker config starting on the first province. It is replaced before each show by
        // the config built in onClick.
        CityConfig cityConfig = new CityConfig.Builder().title("选择省市区")
                .confirmText(getString(R.string.confirm)).confirTextColor("#FF3B4A")
                .cancelText(getString(R.string.cancel)).showBackground(true).
                        provinceCyclic(false).cityCyclic(false).districtCyclic(false).cancelTextColor("#FF3B4A").setShowGAT(false)
                        .province("北京市").drawShadows(false)
                        .build();
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean provinceBean, CityBean cityBean, DistrictBean districtBean) {

                super.onSelected(provinceBean, cityBean, districtBean);
                // Each level is overwritten only when the picker returns it, so a null city or
                // district keeps the previous value.
                if (provinceBean != null) {
                    province=provinceBean.getName();
                }
                if (cityBean != null) {
                    city=cityBean.getName();
                }
                if (districtBean != null) {
                    district=districtBean.getName();
                }
                // Joins the three names with no separator. buildInvoiceJson only checks this text
                // for emptiness but sends the separate province, city and district fields.
                registeredAddressText.setText(province + city + district);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Single click handler for the title bar, rows, submit button and points switch,
        // dispatched by view id.
        switch (view.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            // Cancel closes the fitting-room activity, looked up by simple class name, and then
            // this screen.
            case R.id.right_text_view://取消，关闭试衣间页面和当前页面
            {
                app.finishActivityByName(FittingRoomActivity.class.getSimpleName());
                finish();
                break;
            }
            case R.id.invoice_type_linear_layout: {
                hideSoftInput();
                showInvoiceDialog();
                break;
            }
            case R.id.submit_order_button:// 确认订单
            {
                // The remark is re-read here because the user may have typed without collapsing
                // the panel; the collapse branch is the only other place that saves it.
                remark = remarkEdit.getText().toString().trim();
                submitOrder();
                break;
            }
            case R.id.sales_linear_layout: {// 选择营业员
                Intent salesIntent = new Intent(context, SalesListActivity.class);
                // Request code 12248 returns the chosen salesperson through onActivityResult.
                startActivityForResult(salesIntent, 12248);
                break;
            }
            case R.id.payment_type_linear_layout: {// 选择支付方式
                showPaymentTypeDialog();
                break;
            }
            case R.id.coupon_linear_layout: {
                onCouponClick();
                break;
            }
            case R.id.customer_linear_layout: {
                // With cashier permission a salesperson must be chosen first, and the picker gets
                // that salesperson's id with status 1. Otherwise the picker gets the store
                // salesperson's id with status 0.
                if (permissions.contains("cashier_store_sales")) {
                    if (sales == null) {
                        new MaterialDialog.Builder(context)
                                .content(R.string.tip_add_sale_for_order)
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color)
                                .positiveText(R.string.confirm)
                                .negativeColorRes(R.color.grey_text)
                                .negativeText(R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }


                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        Intent salesIntent = new Intent(context, SalesListActivity.class);
                                        startActivityForResult(salesIntent, 12248);
                                    }
                                })
                                .build()
                                .show();
                    } else {
                        long salesId = sales.getId();
                        Intent intent = new Intent(activity, ConfirmOrderSelectCustomerActivity.class);
                        intent.putExtra("salesId", salesId);
                        intent.putExtra("status", 1);
                        startActivityForResult(intent, 1031);
                    }
                } else {
                    Intent intent = new Intent(activity, ConfirmOrderSelectCustomerActivity.class);
                    intent.putExtra("salesId", storeSales.getSalesId());
                    intent.putExtra("status", 0);
                    startActivityForResult(intent, 1031);
                }
                break;
            }
            case R.id.switch_points_deduction: {
                // Picks the coupon id for the current couponType the same way prepareOrder's other
                // callers do; it stays 0 when nothing is selected.
                long ledgerId=0;
                switch (this.couponType) {
                    case 0: {
                        ledgerId = this.discountPromotion.getId();
                        break;
                    }
                    case modeCoupon: {
                        ledgerId = this.selectedCoupon.getCustomerCouponId();
                        break;
                    }
                    case modeSalesCoupon: {
                        ledgerId = this.grantedCouponId;
                        break;
                    }

                }
                // Both branches send the same request. prepareOrder itself reads the switch state
                // to decide usePoint and deductionPoint, so only the input row visibility differs.
                if (pointsSwitch.isChecked()) {
                    inputPointLayout.setVisibility(View.VISIBLE);
                    hintLine.setVisibility(View.VISIBLE);
                    prepareOrder(0, customerId, ledgerId, JSONObject.toJSONString(this.buildShoppingList()));
                } else {
                    inputPointLayout.setVisibility(View.GONE);
                    hintLine.setVisibility(View.GONE);
                    prepareOrder(0, customerId, ledgerId, JSONObject.toJSONString(this.buildShoppingList()));
                }
                break;
            }
            case R.id.order_remark_text_view:
            case R.id.order_remark_panel_text_view: {
                // Collapsing saves the trimmed text into remark and shows it, or the add-remark
                // prompt when empty. Expanding puts the saved remark back into the edit box. The
                // fold/unfold drawables are loaded in refreshCustomer, which is also what makes
                // this row visible.
                if (remarkExpanded) {
                    remarkExpanded = false;
                    remarkPanelText.setText(R.string.fold);
                    remarkPanelText.setCompoundDrawables(null, null, foldDrawable, null);

                    remarkEdit.setVisibility(View.GONE);
                    remark = remarkEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(remark)) {
                        remarkText.setText(R.string.add_order_remark);
                    } else {
                        remarkText.setText(remark);
                    }
                    hideSoftInput();
                } else {
                    remarkExpanded = true;
                    remarkPanelText.setText(R.string.unfold);
                    remarkPanelText.setCompoundDrawables(null, null, unfoldDrawable, null);

                    // While editing, a non-empty remark is replaced in the summary by the
                    // add-remark prompt; the text returns on collapse.
                    if (!TextUtils.isEmpty(remark)) {
                        remarkText.setText(R.string.add_order_remark);
                    }
                    remarkEdit.setVisibility(View.VISIBLE);
                    remarkEdit.setText(remark);
                }
                break;
            }
            case R.id.registered_address_layout: {
                hideSoftInput();
                // The config is rebuilt with the current province, city and district so the picker
                // reopens on the last selection.
                CityConfig cityConfig = new CityConfig.Builder().title("选择省市区")
                        .confirmText(getString(R.string.confirm)).confirTextColor("#FF3B4A")
                        .cancelText(getString(R.string.cancel)).showBackground(true).
                                provinceCyclic(false).cityCyclic(false).districtCyclic(false).cancelTextColor("#FF3B4A").setShowGAT(false)
                                .province(province).city(city).district(district).drawShadows(false)
                                .build();
                cityPicker.setConfig(cityConfig);
                cityPicker.showCityPicker();
                break;
            }
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the event first; this fragment handles it only when the base class
        // returns false.
        if (!super.onReceiveHttpResponseEvent(message)) {
            // Sales and counter order creation share one handler, because both end in the same
            // remark-then-payment path.
            if (OrderHttpAction.CREATE_ORDER_SALES.equals(message.actionEnum)
                    || OrderHttpAction.CREATE_ORDER_FROM_COUNTER.equals(message.actionEnum)) {
                // On every failure path the loading dialog is dismissed and nulled, and the submit
                // button is re-enabled so the user can try again.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    submitButton.setEnabled(true);
                    //创建订单失败
                    ToastUtils.show(context, R.string.create_order_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    submitButton.setEnabled(true);
                    if (message.obj != null) {
                        JSONObject json = JSONObject.parseObject((String) message.obj);
                        if (json != null && json.containsKey("errmsg")) {
                            String errMsg = json.getString("errmsg");
                            ToastUtils.show(context, errMsg);
                        } else {
                            ToastUtils.show(context, R.string.create_order_fail);
                        }
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS
                        .ordinal()) {
                    // The orderId read here is later used by submitRemark and goToPayment.
                    if (message.obj != null) {
                        JSONObject json = JSONObject.parseObject((String) message.obj);
                        orderId = json.getLongValue("orderId");

                        // Deletes the stored fitting-room rows whose sales id and store id match
                        // the current login, using greenDAO's delete without detaching loaded
                        // entities.
                        daoSession.queryBuilder(FittingRoomDetail.class).where(FittingRoomDetailDao.Properties.SalesId.eq(Long.valueOf(AppUtils.getSalesId(context))),
                                new WhereCondition[]{FittingRoomDetailDao.Properties.StoreId.eq(Long.valueOf(AppUtils.getStoreId(context)))}).buildDelete().executeDeleteWithoutDetachingEntities();
                        // Stores true under "is_resumed" in shared preferences once the order
                        // exists.
                        SpUtils.putBoolean(context, "is_resumed", true);

                        // With no remark, the flow goes straight to payment. Otherwise the loading
                        // dialog stays up until the ADD_ORDER_MEMO response arrives.
                        if (TextUtils.isEmpty(remark)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            submitButton.setEnabled(true);
                            goToPayment();
                        } else {
                            submitRemark();// 提交备注
                        }
                    }
                }
            } else if (OrderHttpAction.ADD_ORDER_MEMO.equals(message.actionEnum)) {
                // Every memo response ends the loading state. Failure offers retry or direct
                // payment through showRemarkFailDialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                submitButton.setEnabled(true);
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    // 显示对话框
                    showRemarkFailDialog(getString(R.string.new_order_remark_fail));
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    JSONObject obj = JSONObject.parseObject((String) message.obj);
                    if (obj != null && obj.containsKey("errmsg")) {
                        showRemarkFailDialog(obj.getString("errmsg"));
                    } else {
                        showRemarkFailDialog(getString(R.string.new_order_remark_fail));
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS
                        .ordinal()) {
                    goToPayment();
                }
            } else if (OrderHttpAction.PREPARE_ORDER.equals(message.actionEnum)) {
                // The prepare response always dismisses the loading dialog and re-enables submit
                // first, so a later create step starts from an idle button.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                submitButton.setEnabled(true);
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtils.show(context, R.string.create_order_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (message.obj != null) {
                        JSONObject obj = JSONObject.parseObject((String) message.obj);
                        if (obj != null && obj.containsKey("errmsg")) {
                            String errMsg = obj.getString("errmsg");
                            ToastUtils.show(context, errMsg);
                        } else {
                            ToastUtils.show(context, R.string.create_order_fail);
                        }
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS
                        .ordinal()) {
                    if (message.obj != null) {
                        JSONObject obj = JSONObject.parseObject((String) message.obj);
                        // Reads back the flag that prepareOrder put in the request bundle: 0
                        // continues with a gift query, 1 continues with order creation.
                        int data = message.getData().getInt("data");//0：查询赠品，1：创建订单
                        // payment is overwritten with the server's value before it is used by the
                        // footer, the button, the gift query and order creation.
                        double totalP = obj.getDoubleValue("totalPrice");
                        payment = obj.getDoubleValue("payment");
                        showCouponDiscount(totalP);
                        // The points panel shows only when the server allows deduction. Otherwise
                        // the switch is unchecked and hidden, so later requests send
                        // usePoint=false.
                        if(obj.getBoolean("pointDeduction")){
                            pointsDeductionLayout.setVisibility(View.VISIBLE);
                            if(obj.containsKey("canUsePoint")){
                                int canUsePoint=obj.getInteger("canUsePoint");
                                availablePoints= String.valueOf(canUsePoint);
                                int deductionPoint=obj.getInteger("deductionPoint");
                                BigDecimal deductionMoney=obj.getBigDecimal("deductionMoney");
                                usePointsText.setText("可用"+ canUsePoint +"积分");
                                // When the server deducts everything available, for example
                                // canUsePoint 300 and deductionPoint 300, the edit is set to "300"
                                // with the watcher detached so no new prepare is triggered.
                                // Otherwise the user's text is left as typed.
                                if(canUsePoint==deductionPoint){
                                    discountEdit.removeTextChangedListener(pointsWatcher);
                                    discountEdit.setText(String.valueOf(deductionPoint));
                                    discountEdit.addTextChangedListener(pointsWatcher);
                                }
                                deductionMoneyText.setText("￥"+AppUtils.formatPrice(deductionMoney));
                            }
                        }else{
                            pointsSwitch.setChecked(false);
                            pointsDeductionLayout.setVisibility(View.GONE);
                        }
                        // Both branches post message 4 to refresh the submit amount before
                        // continuing.
                        if (data == 0) {
                            handler.sendMessage(handler.obtainMessage(4, customerId));
                            //查询赠品
                            queryGifts(JSONObject.toJSONString(buildShoppingList()));
                        } else {
                            handler.sendMessage(handler.obtainMessage(4, customerId));
                            //创建订单
                            long couponId = 0;
                            // The coupon id is recomputed from couponType rather than taken from
                            // the bundle's coupon_id.
                            switch (couponType) {
                                case 0:
                                    couponId = discountPromotion.getId();
                                    break;
                                case modeCoupon:
                                    couponId = selectedCoupon.getCustomerCouponId();
                                    break;
                                case modeSalesCoupon:
                                    couponId = grantedCouponId;
                                    break;
                            }

                            // With cashier permission the counter endpoint is used with the chosen
                            // salesperson; otherwise the sales endpoint is used with the logged-in
                            // salesperson.
                            if (permissions.contains("cashier_store_sales")) {
                                createCounterOrder(payment, couponId, getValidCustomerId());
                            } else {
                                createOrder(payment, getValidCustomerId(), couponId);
                            }
                        }
                    }
                }
            } else if (OrderHttpAction.GRANT_COUPON_TO_CUSTOMER.equals(message.actionEnum)) {
                // Non-success grant responses are ignored here, so the coupon label keeps its
                // previous text.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                    JSONObject json = JSONObject.parseObject((String) message.obj);
                    if (json != null && json.containsKey("customerCouponId")) {
                        // The granted id becomes the coupon id for modeSalesCoupon. The label
                        // mapping matches onActivityResult: type 2 shows the name, 1 the cash
                        // text, 0 the threshold/value title.
                        grantedCouponId = json.getInteger("customerCouponId");
                        Coupon coupon = salesCoupon.getCoupon();

                        if (coupon.getCouponType() == 2) {
                            couponCountText.setText(coupon.getCouponName());
                        } else if (coupon.getCouponType() == 1) {
                            String cash = String.format(context.getString(R.string.coupon_cash_content), String.valueOf(coupon.getCouponValue()));
                            couponCountText.setText(cash);

                        } else if (coupon.getCouponType() == 0) {
                            String title = String.format(context.getString(R.string.coupon_title_format), String.valueOf(coupon.getOrderLimitValue()), String.valueOf(coupon.getCouponValue()));
                            couponCountText.setText(title);
                        }
                        prepareOrder(0, getValidCustomerId(), grantedCouponId, JSONObject.toJSONString(buildShoppingList()));
                    }
                }
            } else if (OrderHttpAction.HAS_SHOW_INVOICE.equals(message.actionEnum)) {
                // Posts the flag to the handler so the view setup in initInvoiceAndCityViews runs
                // on the handler's thread.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                    JSONObject json = JSONObject.parseObject((String) message.obj);
                    if (json != null && json.containsKey("showInvoice")) {
                        boolean showInvoice = json.getBooleanValue("showInvoice");
                        handler.sendMessage(handler.obtainMessage(6, showInvoice));
                    }

                }
            } else if (OrderHttpAction.GET_GIFTS_INFO.equals(message.actionEnum)) {
                // An empty or missing voList posts nothing, so the gift list keeps whatever it
                // last showed.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                    JSONObject json = JSONObject.parseObject((String) message.obj);
                    if (json != null && json.containsKey("voList")) {
                        List<GiftInfoVo> giftInfoVos = JSONArray.parseArray(json.getString("voList"), GiftInfoVo.class);
                        if (giftInfoVos != null && giftInfoVos.size() > 0) {
                            handler.sendMessage(handler.obtainMessage(7, giftInfoVos));
                        }
                    }
                }
            } else if (OrderHttpAction.GET_SALES_QR.equals(message.actionEnum)) {
                // A response without qrcode_url passes an empty url, which puts the QR area into
                // its retry state.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                    JSONObject json = JSONObject.parseObject((String) message.obj);
                    if (json != null && json.containsKey("qrcode")) {
                        JSONObject qrObject = json.getJSONObject("qrcode");
                        String url = "";
                        if (qrObject != null && qrObject.containsKey("qrcode_url")) {
                            url = qrObject.getString("qrcode_url");
                        }
                        showSalesQr(url);
                    }
                }
            }
        }
        // Every path returns true, including events of actions this fragment does not recognise.
        return true;
    }


    public void showSalesQr(String url) {
        // A non-empty url shows the image. An empty url hides it and makes the whole QR layout a
        // retry button that calls loadSalesQr again.
        if (!TextUtils.isEmpty(url)) {
            salesQrImage.setVisibility(View.VISIBLE);
            salesQrHint.setText("扫一扫绑定会员收银");
            imageLoader.displayImage(url, salesQrImage);
        } else {
            salesQrImage.setVisibility(View.GONE);
            salesQrHint.setText("加载服务顾问二维码失败，点击重试");
            salesQrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadSalesQr();
                }
            });
        }
    }

    /** 提交订单备注失败的Dialog */
    private void showRemarkFailDialog(String failReason) {
        String message = "";
        // An empty reason gives the generic prompt; otherwise the server message is placed inside
        // the parentheses.
        if (TextUtils.isEmpty(failReason)) {
            message += "订单备注创建失败，是否重新创建订单备注？";
        } else {
            message += "订单备注创建失败（" + failReason + "），是否重新创建订单备注？";
        }
        // Any earlier fail dialog is dismissed first, so repeated failures never stack dialogs.
        if (remarkFailDialog != null) {
            remarkFailDialog.dismiss();
            remarkFailDialog = null;
        }
        // Not cancelable, so the user must choose between retrying the remark and paying without
        // it. The pay path passes the remark to AppUtils.copyText with a tip string before
        // leaving.
        remarkFailDialog = new MaterialDialog.Builder(context)
                .content(message).positiveColorRes(R.color.dominant_color)
                .positiveText("重试").negativeColorRes(R.color.grey_text)
                .negativeText("直接支付").cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        submitRemark();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        AppUtils.copyText(context, remark, R.string.order_remark_copy_tip);
                        goToPayment();
                    }
                }).build();
        remarkFailDialog.show();
    }

    /** 提交订单备注 */
    private void submitRemark() {
        // Needs orderId from a successful create response; the response arrives as ADD_ORDER_MEMO.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(orderId));
        params.put("remarkContent", remark);
        params.put("token", app.getToken());
        sendHttpRequest(params, OrderHttpAction.ADD_ORDER_MEMO);
    }

    /** 跳转到支付页面 */
    private void goToPayment() {
        // The payment screen gets the order id, payable amount, chosen pay type and default pay
        // method. This screen finishes, so back does not return to an already created order.
        Intent intent = new Intent(context, WechatPaymentActivity.class);
        intent.putExtra("data_type", PaymentEnum.CONFIRM_ORDER);
        intent.putExtra("order_id_key", orderId);
        intent.putExtra("order_payment", payment);
        intent.putExtra("order_payment_type", payType);
        intent.putExtra("order_default_payment_method", defaultPayMethod);
        startActivity(intent);
        finish();
    }

    /** 选择支付方式Dialog */
    private void showPaymentTypeDialog() {
        // Built once and reused until onStop nulls it. Its list shares paymentAdapter and
        // paymentTypes with initData.
        if (paymentDialog == null) {
            paymentDialog = new MaterialDialog.Builder(context)
                    .title(R.string.payment_type_choice_hint)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(R.color.grey_text)
                    .negativeText(R.string.cancel)
                    .customView(new android.widget.ListView(context) { final MaterialDialog.ListCallback cb = new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView,
                                                int position, CharSequence text) {
                            // 更新选中位置
                            if (position >= 0 && position < paymentTypes.size()) {
                                paymentAdapter.setSelectedIndex(position);
                                paymentAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                    }; { setAdapter(paymentAdapter); setOnItemClickListener((parent, view, which, id) -> cb.onSelection(paymentDialog, view, which, null)); } }, false).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            // Confirm reads the adapter's index. Only a real change of pay type
                            // triggers a new prepare, because the server price may depend on
                            // payType.
                            int currentPosition = paymentAdapter.getSelectedIndex();
                            if (currentPosition >= 0 && currentPosition < paymentTypes.size()) {
                                int oldPayTypeVal = payType;
                                payType = paymentTypes.get(currentPosition).payType;
                                paymentTypeText.setText(paymentTypes.get(currentPosition).titleResId);
                                if (oldPayTypeVal != payType) {
                                    // 支付方式不同时，刷新订单价格
                                    refreshPrepareOrder();
                                }
                            }
                            super.onPositive(dialog);
                        }
                    }).build();
        }
        paymentDialog.show();
    }

    private List<Map<String, Object>> buildShoppingList() {
        // Rebuilt from fittingDetails on every call, one map per detail with count, sku, stock and
        // market price as changePrice. For example, two details give a list of two maps.
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (FittingRoomDetail detail : fittingDetails) {
            Map<String, Object> shoppingMap = new HashMap<>();
            shoppingMap.put("shoppingCount", detail.getShoppingCount());
            shoppingMap.put("skuId", detail.getSkuId());
            shoppingMap.put("stockId", detail.getStockId());
            shoppingMap.put("changePrice", detail.getMarketPrice());
            mapList.add(shoppingMap);
        }
        return mapList;
    }

    /** 优惠券列表 */
    private void onCouponClick() {
        // Gatekeeper for the coupon list. Without cashier permission a customer is needed; with
        // it, a salesperson and then a customer are needed before the list opens.
        if (customerId == 0L && !permissions.contains("cashier_store_sales")) {
            customerDialog = new MaterialDialog.Builder(context)
                    .content(R.string.tip_add_customer_for_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(R.color.grey_text)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, ConfirmOrderSelectCustomerActivity.class);
                            intent.putExtra("status", 0);
                            intent.putExtra("salesId", storeSales.getSalesId());
                            startActivityForResult(intent, 1031);
                        }

                    })
                    .build();
            customerDialog.show();
        } else if (permissions.contains("cashier_store_sales")) {
            if (sales == null) {
                new MaterialDialog.Builder(context)
                        .content(R.string.tip_add_sale_for_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Intent salesIntent = new Intent(context, SalesListActivity.class);
                                startActivityForResult(salesIntent, 12248);
                            }
                        })
                        .build()
                        .show();
            } else {
                if (customerId == 0L) {
                    customerDialog = new MaterialDialog.Builder(context)
                            .content(R.string.tip_add_customer_for_order)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .negativeColorRes(R.color.grey_text)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, ConfirmOrderSelectCustomerActivity.class);
                                    intent.putExtra("salesId", sales.getId());
                                    intent.putExtra("status", 1);
                                    startActivityForResult(intent, 1031);
                                }
                            })
                            .build();
                    customerDialog.show();
                } else {
                    openCouponList();
                }
            }
        } else {
            openCouponList();
        }
    }

    /** 跳转到优惠券列表 */
    private void openCouponList() {
        // The salesperson id comes from the chosen salesperson under cashier permission, or from
        // storeSales otherwise; it stays 0 if the cashier has not picked one.
        long salesId = 0L;
        if (permissions.contains("cashier_store_sales")) {
            if (sales != null) {
                salesId = sales.getId();
            }
        } else {
            salesId = storeSales.getSalesId();
        }
        Intent couponIntent = new Intent(context, CouponListOfOrderActivity.class);
        Bundle couponBundle = new Bundle();
        couponBundle.putString("shoppingListJson", JSONObject.toJSONString(buildShoppingList()));
        // The undiscounted totalPrice is sent as payment, not the current discounted payment.
        couponBundle.putString("payment", String.valueOf(totalPrice));
        couponBundle.putLong("salesId", salesId);
        couponBundle.putLong("customerId", getValidCustomerId());
        // The current selection is passed along under the key matching its kind; with couponType
        // -1 neither key is added.
        if (couponType == 0) {
            couponBundle.putLong("discountPromotionId", discountPromotion.getId());
        } else if (couponType == modeCoupon) {
            couponBundle.putLong("coupon_id", selectedCoupon.getCustomerCouponId());
        } else if (couponType == modeSalesCoupon) {
            couponBundle.putLong("coupon_id", grantedCouponId);
        }
        couponIntent.putExtras(couponBundle);
        startActivityForResult(couponIntent, 1020);
    }

    /** 提交订单 */
    private void submitOrder() {
        // Same gating as onCouponClick. Only when the needed parties are present does it move on
        // to the prepare step with data=1.
        if (customerId == 0L && !permissions.contains("cashier_store_sales")) {
            customerDialog = new MaterialDialog.Builder(context)
                    .content(R.string.tip_add_customer_for_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(R.color.grey_text)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, ConfirmOrderSelectCustomerActivity.class);
                            intent.putExtra("status", 0);
                            intent.putExtra("salesId", storeSales.getSalesId());
                            startActivityForResult(intent, 1031);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            customerDialog.show();
        } else if (permissions.contains("cashier_store_sales")) {
            if (sales == null) {
                new MaterialDialog.Builder(context)
                        .content(R.string.tip_add_sale_for_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Intent salesIntent = new Intent(context, SalesListActivity.class);
                                startActivityForResult(salesIntent, 12248);
                            }
                        })
                        .build()
                        .show();
            } else {
                if (customerId == 0L) {
                    customerDialog = new MaterialDialog.Builder(context)
                            .content(R.string.tip_add_customer_for_order)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .negativeColorRes(R.color.grey_text)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, ConfirmOrderSelectCustomerActivity.class);
                                    intent.putExtra("salesId", sales.getId());
                                    intent.putExtra("status", 1);
                                    startActivityForResult(intent, 1031);
                                }
                            })
                            .build();
                    customerDialog.show();
                } else {
                    // Submit is disabled until the prepare response, which re-enables it before
                    // calling createOrder or createCounterOrder.
                    submitButton.setEnabled(false);
                    long couponId = 0L;
                    if (couponType == 0) {
                        couponId = discountPromotion.getId();
                    } else if (modeCoupon == couponType) {
                        couponId = selectedCoupon.getCustomerCouponId();
                    } else if (modeSalesCoupon == couponType) {
                        couponId = grantedCouponId;
                    }
                    prepareOrder(1, customerId, couponId, JSONObject.toJSONString(buildShoppingList()));
                }
            }
        } else {
            submitButton.setEnabled(false);
            long couponId = 0L;
            if (couponType == 0) {
                couponId = discountPromotion.getId();
            } else if (modeCoupon == couponType) {
                couponId = selectedCoupon.getCustomerCouponId();
            } else if (modeSalesCoupon == couponType) {
                couponId = grantedCouponId;
            }
            prepareOrder(1, customerId, couponId, JSONObject.toJSONString(buildShoppingList()));
        }
    }

    /** 支付方式变化,刷新订单 */
    public void refreshPrepareOrder() {
        // Runs after a pay-type change. It prepares again only when a customer, and for cashiers
        // also a salesperson, is already chosen; otherwise nothing is sent.
        long couponId = 0L;
        switch (couponType) {
            case 0:
                couponId = discountPromotion.getId();
                break;
            case modeCoupon:
                couponId = selectedCoupon.getCustomerCouponId();
                break;
            case modeSalesCoupon:
                couponId = grantedCouponId;
                break;
        }
        if (permissions.contains("cashier_store_sales")) {
            if (sales != null && customerId > 0) {
                prepareOrder(0, customerId, couponId, JSONObject.toJSONString(buildShoppingList()));
            }
        } else {
            if (customerId > 0) {
                prepareOrder(0, customerId, couponId, JSONObject.toJSONString(buildShoppingList()));
            }
        }
    }

    /** 创建营业员订单 */
    private void createOrder(double payment, long customerId, long couponId) {
        // Reads the saved SalesBean afresh. The local sales and storeSales shadow the fields, so
        // this order carries the logged-in salesperson.
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean == null) {
            ToastUtils.show(context, R.string.create_order_fail);
            return;
        }
        Sales sales = salesBean.getSales();
        StoreSales storeSales = salesBean.getStoreSales();
        if (sales == null || storeSales == null) {
            ToastUtils.show(context, R.string.create_order_fail);
            return;
        }


        // With invoices enabled, an empty JSON means validation failed and a toast was shown. The
        // method returns before the loading dialog appears, leaving the button enabled by the
        // prepare handler.
        String invoiceJson = "";

        if (showInvoice) {
            invoiceJson = buildInvoiceJson();
            if (TextUtils.isEmpty(invoiceJson)) {
                return;
            }
        }

        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", app.getToken());
        params.put("payment", String.valueOf(payment));
        params.put("customerId", String.valueOf(customerId));
        params.put("salesId", String.valueOf(sales.getId()));
        params.put("storeId", String.valueOf(storeSales.getStoreId()));
        // deliveryType is the fixed value 2, the same value prepareOrder sends.
        params.put("deliveryType", String.valueOf(2));
        params.put("payType", String.valueOf(payType));
        params.put("payPassive", String.valueOf(defaultPayMethod));
        params.put("shoppingListJson", JSONObject.toJSONString(buildShoppingList()));
        //查询是优惠活动还是优惠券，传不同的参数
        params.put("discountPromotionId", getDiscountPromotionId());
        params.put("customerCouponId", getCustomerCouponIdParam(couponId));

        // 积分抵扣参数
        if(this.pointsSwitch.isChecked()){
            params.put("usePoint","true");
            if(this.discountEdit.getText().toString().equals("")){
                params.put("deductionPoint","-1");
            }else{
                params.put("deductionPoint",this.discountEdit.getText().toString());
            }
        }else{
            params.put("usePoint","false");
            params.put("deductionPoint","");
        }

        if (showInvoice) {
            params.put("invoiceJson", invoiceJson);
        }
        sendHttpRequest(params, OrderHttpAction.CREATE_ORDER_SALES);
    }

    /**
     * 选中优惠活动时返回其ID
     *
     * @return
     */
    private String getDiscountPromotionId() {
        // Returns the promotion id only for couponType 0 with a promotion set; otherwise it
        // returns an empty string.
        if (couponType == 0 && discountPromotion != null) {
            return String.valueOf(discountPromotion.getId());
        } else {
            return "";
        }
    }

    /**
     * 选中优惠券或已派发的营业员券时返回券ID
     *
     * @param couponId
     * @return
     */
    private String getCustomerCouponIdParam(long couponId) {
        // A customer coupon id is sent for modeCoupon as given. For modeSalesCoupon it is sent
        // only when non-zero, so a grant that has not returned sends "".
        if (couponType == modeCoupon || (couponType == modeSalesCoupon && couponId != 0)) {
            return String.valueOf(couponId);
        } else {
            return "";
        }
    }

    /**
     * 构建发票Json
     *
     * @return
     */
    private String buildInvoiceJson() {
        // Returns an empty string on validation failure, after toasting the first missing field in
        // display order. UI type 1, 2 and 3 are sent as server invoiceType "3", "1" and "2".
        String resVal = "";
        Map<String, Object> invoiceMapped = new HashMap<>();
        String companyName = "";
        String tax = "";
        String phone = "";
        String bankName = "";
        String bankAccountCode = "";
        String buyerAddress = "";
        String addressDetail = "";
        switch (invoiceType) {
            case 1: //个人
                // A personal invoice is not validated, so an empty name still yields non-empty
                // JSON.
                String person = personNameEdit.getText().toString();
                invoiceMapped.put("invoiceType", String.valueOf(3));
                invoiceMapped.put("titleName", person);
                resVal = JSONObject.toJSONString(invoiceMapped);
                break;
            case 2: //企业
                companyName = companyNameEdit.getText().toString();
                tax = taxNumberEdit.getText().toString();
                if (TextUtils.isEmpty(companyName.trim())) {
                    ToastUtils.show(context, "请输入公司名称");
                    return resVal;
                }
                if (TextUtils.isEmpty(tax.trim())) {
                    ToastUtils.show(context, "请输入公司纳税识别号");
                    return resVal;
                }
                invoiceMapped.put("invoiceType", String.valueOf(1));
                invoiceMapped.put("titleName", companyName);
                invoiceMapped.put("taxIdentity", tax);
                resVal = JSONObject.toJSONString(invoiceMapped);
                break;
            case 3: //企业增值税
                companyName = companyNameEdit.getText().toString();
                tax = taxNumberEdit.getText().toString();
                phone = telephoneEdit.getText().toString();
                bankName = bankNameEdit.getText().toString();
                bankAccountCode = bankAccountEdit.getText().toString();
                // The registered address text is only checked for emptiness; the stored province,
                // city and district values are what goes into the JSON.
                buyerAddress = registeredAddressText.getText().toString();
                addressDetail = detailAddressEdit.getText().toString();
                if (TextUtils.isEmpty(companyName.trim())) {
                    ToastUtils.show(context, "请输入公司名称");
                    return resVal;
                }
                if (TextUtils.isEmpty(tax.trim())) {
                    ToastUtils.show(context, "请输入公司纳税识别号");
                    return resVal;
                }
                if (TextUtils.isEmpty(phone.trim())) {
                    ToastUtils.show(context, "请输入联系电话");
                    return resVal;
                }
                if (TextUtils.isEmpty(bankName.trim())) {
                    ToastUtils.show(context, "请输入开户银行");
                    return resVal;
                }
                if (TextUtils.isEmpty(bankAccountCode.trim())) {
                    ToastUtils.show(context, "请输入银行账号");
                    return resVal;
                }
                if (TextUtils.isEmpty(buyerAddress.trim())) {
                    ToastUtils.show(context, "请选择省市区");
                    return resVal;
                }
                if (TextUtils.isEmpty(addressDetail.trim())) {
                    ToastUtils.show(context, "请输入详细地址");
                    return resVal;
                }
                invoiceMapped.put("invoiceType", String.valueOf(2));
                invoiceMapped.put("titleName", companyName);
                invoiceMapped.put("taxIdentity", tax);
                invoiceMapped.put("phone", phone);
                invoiceMapped.put("openBank", bankName);
                invoiceMapped.put("bankAccount", bankAccountCode);
                invoiceMapped.put("province", province);
                invoiceMapped.put("city", city);
                invoiceMapped.put("district", district);
                invoiceMapped.put("detail", addressDetail);
                resVal = JSONObject.toJSONString(invoiceMapped);
                break;
        }

        return resVal;
    }

    /**
     * 查询是否显示发票
     */
    private void queryInvoiceShow() {
        // The answer comes back as HAS_SHOW_INVOICE and decides whether the invoice block and
        // invoiceJson are used.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", app.getToken());
        sendHttpRequest(params, OrderHttpAction.HAS_SHOW_INVOICE);
    }

    /** 创建收银台订单 */
    private void createCounterOrder(double payment,
                                    long customerCouponId, long customerId) {
        // The dialog is built before invoice validation but shown only after it passes.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        // The store id comes from the saved SalesBean, while the salesId below comes from the
        // salesperson chosen on this screen.
        StoreSales sales = AppUtils.getSalesBean(context)
                .getStoreSales();
        String invoiceJson = "";
        if (showInvoice) {
            invoiceJson = buildInvoiceJson();
            if (TextUtils.isEmpty(invoiceJson)) {
                return;
            }
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", app.getToken());
        params.put("customerId", String.valueOf(customerId));
        params.put("storeId", String.valueOf(sales.getStoreId()));
        params.put("payment", String.valueOf(payment));
        params.put("salesId", String.valueOf(this.sales.getId()));
        params.put("deliveryType", String.valueOf(2));
        params.put("payType", String.valueOf(payType));
        params.put("payPassive", String.valueOf(defaultPayMethod));
        params.put("shoppingListJson", JSONObject.toJSONString(buildShoppingList()));
        //查询是优惠活动还是优惠券，用不同的key
        params.put("discountPromotionId", getDiscountPromotionId());
        params.put("customerCouponId", getCustomerCouponIdParam(customerCouponId));

        // 积分抵扣参数
        if(this.pointsSwitch.isChecked()){
            params.put("usePoint","true");
            if(this.discountEdit.getText().toString().equals("")){
                params.put("deductionPoint","-1");
            }else{
                params.put("deductionPoint",this.discountEdit.getText().toString());
            }
        }else{
            params.put("usePoint","false");
            params.put("deductionPoint","");
        }

        if (showInvoice) {
            params.put("invoiceJson", invoiceJson);
        }
        sendHttpRequest(params, OrderHttpAction.CREATE_ORDER_FROM_COUNTER);
    }

    /** 给客户派发营业员券 */
    private void grantCoupon(String salesCouponId) {
        // The grant response, GRANT_COUPON_TO_CUSTOMER, stores the new customer coupon id and then
        // prepares the order with it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", app.getToken());
        params.put("salesCouponId", salesCouponId);
        params.put("customerId", String.valueOf(getValidCustomerId()));
        sendHttpRequest(params, OrderHttpAction.GRANT_COUPON_TO_CUSTOMER);
    }


    /**
     * 准备订单
     *
     * @param data       0：准备订单后查询赠品，1：准备订单后创建订单
     * @param customerId 客户Id
     */
    private void prepareOrder(final int data, long customerId, long couponId, String shoppingListJson) {
        // Shows the loading dialog, which the PREPARE_ORDER response dismisses. The trailing
        // bundle carries data and coupon_id back with the response.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context).content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerId", String.valueOf(customerId));
        params.put("token", app.getToken());
        params.put("shoppingListJson", shoppingListJson);
        params.put("deliveryType", String.valueOf(2));
        params.put("discountPromotionId", getDiscountPromotionId());
        params.put("customerCouponId", getCustomerCouponIdParam(couponId));
        // A null or empty remark is sent as an empty string.
        params.put("order_remark", TextUtils.isEmpty(remark) ? "" : remark);
        params.put("payType", String.valueOf(payType));
        // 积分抵扣参数
        if(this.pointsSwitch.isChecked()){
            params.put("usePoint","true");
            if(this.discountEdit.getText().toString().equals("")){
                params.put("deductionPoint","-1");
            }else{
                params.put("deductionPoint",this.discountEdit.getText().toString());
            }
        }else{
            params.put("usePoint","false");
            params.put("deductionPoint","");
        }
        // The data flag here is what the response handler reads back to choose between querying
        // gifts and creating the order.
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        bundle.putLong("coupon_id", couponId);
        sendHttpRequest(params, OrderHttpAction.PREPARE_ORDER, bundle);
    }

    /**
     * 查询赠品的信息
     *
     * @param shoppingListJson
     */
    public void queryGifts(String shoppingListJson) {
        // Uses the payment field at call time; the prepare handler calls this only after updating
        // payment from the response.
        Map<String, String> params = new HashMap<String, String>();
        params.put("shoppingListJson", shoppingListJson);
        params.put("payment", String.valueOf(payment));
        params.put("storeId", String.valueOf(app.getStoreId()));
        params.put("token", app.getToken());
        sendHttpRequest(params, OrderHttpAction.GET_GIFTS_INFO);
    }


    /** 设置选中优惠券 或者 营业员派卷所使用的 优惠金额 */
    private void showCouponDiscount(double totalPrice) {
        // Gift coupons, from either a chosen coupon or a granted sales coupon, show the product
        // name or a fallback gift string. Every other case shows the amount saved.
        StringBuilder discount = new StringBuilder();
        if (couponType == modeCoupon
                && selectedCoupon.getCoupon().getCouponType() == 2) {
            discount.append("-").append(selectedCoupon.getCoupon().getProductName() != null ?
                    selectedCoupon.getCoupon().getProductName() : getResources().getString(R.string.coupon_present));
            labelText.setText("赠品");
        } else if (couponType == modeSalesCoupon
                && salesCoupon.getCoupon().getCouponType() == 2) {
            discount.append("-").append(salesCoupon.getCoupon().getProductName() != null ?
                    salesCoupon.getCoupon().getProductName() : getResources().getString(R.string.coupon_present));
            labelText.setText("赠品");
        } else {
            // For example, totalPrice 219 and payment 199 give "-" plus the formatted 20 plus the
            // currency suffix.
            discount.append("-").append(AppUtils.formatPrice(totalPrice - payment))
                    .append("元");
            labelText.setText(R.string.use_coupon);
        }
        SpannableStringBuilder priceSpannable = new SpannableStringBuilder(discount.toString());
        Resources resources = context.getResources();
        // The span ends at length - 1 (exclusive), so the last character keeps the default colour
        // and everything before it takes the dominant colour.
        priceSpannable.setSpan(new ForegroundColorSpan(resources
                        .getColor(R.color.dominant_color)), 0,
                discount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        footView.setVisibility(View.VISIBLE);
        priceText.setText(priceSpannable);
    }

    private long getValidCustomerId() {
        // Any non-positive id is sent as 0.
        return customerId > 0 ? customerId : 0;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Results delivered through the fragment hook reuse the same request-code dispatch as
        // onActivityResult.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1020 is the coupon list, 1031 the customer picker and 12248 the salesperson list;
        // results other than RESULT_OK are ignored.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data_type")) {
                    // A missing data_type reads as -1. Types 0 and 1 prepare the order at once;
                    // type 2 first grants the sales coupon and prepares when the grant returns.
                    couponType = data.getExtras().getInt("data_type", -1);
                    if (couponType == 0) {
                        discountPromotion = (DiscountPromotionVo) data.getExtras().getSerializable("data");
                        couponCountText.setText(discountPromotion.getPromotionName());//优惠活动名称
                        prepareOrder(0, getValidCustomerId(), discountPromotion.getId(), JSONObject.toJSONString(buildShoppingList()));
                    } else if (couponType == modeCoupon) {
                        selectedCoupon = (CouponModel) data.getExtras().getSerializable("data");
                        Coupon coupon = selectedCoupon.getCoupon();
                        if (coupon.getCouponType() == 2) {
                            couponCountText.setText(coupon.getCouponName());
                        } else if (coupon.getCouponType() == 1) {
                            String cash = String.format(context.getString(R.string.coupon_cash_content), String.valueOf(coupon.getCouponValue()));
                            couponCountText.setText(cash);

                        } else if (coupon.getCouponType() == 0) {
                            String title = String.format(context.getString(R.string.coupon_title_format), String.valueOf(coupon.getOrderLimitValue()), String.valueOf(coupon.getCouponValue()));
                            couponCountText.setText(title);
                        }
                        prepareOrder(0, getValidCustomerId(), selectedCoupon.getCustomerCouponId(), JSONObject.toJSONString(buildShoppingList()));

                    } else if (couponType == modeSalesCoupon) {//营业员给客户派券
                        salesCoupon = (SalesCouponVo) data.getExtras().getSerializable("data");
                        if (salesCoupon != null) {
                            grantCoupon(String.valueOf(salesCoupon.getSalesCouponId()));
                        }
                    }
                } else {//没有选择优惠时，不使用任何优惠
                    // No discount was chosen, so selection is reset and message 5 prepares with
                    // coupon id 0.
                    couponType = -1;
                    selectedCoupon = null;
                    handler.sendEmptyMessage(5);
                }
            }
        } else if (requestCode == 1031) {
            if (resultCode == Activity.RESULT_OK) {//选择客户
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    customer = (CustomerVo) data.getExtras().getSerializable("data");
                    refreshCustomer();
                }
            }
        } else if (requestCode == 12248) {//营业员
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    // Replaces the chosen salesperson. Coupon and price are not re-prepared here.
                    sales = (Sales) data.getExtras().getSerializable("data");
                    saleNameText.setText(sales.getName());
                }
            }
        }
    }


    public void refreshCustomer() {
        // A customer without an id changes nothing. Otherwise the customer's coupon and points
        // state is reset and the order re-prepared without a coupon.
        if (customer != null && customer.getId() != null) {
            String selectName = AppUtils.getCustomerName(customer);
            customerNameText.setText(selectName);
            customerId = customer.getId();
            // The drawables need bounds because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws with the bounds already set.
            unfoldDrawable = context.getResources().getDrawable(R.drawable.ic_customer_comment_unfold);
            unfoldDrawable.setBounds(0, 0, unfoldDrawable.getMinimumWidth(), unfoldDrawable.getMinimumHeight());
            foldDrawable = context.getResources().getDrawable(R.drawable.ic_customer_comment_fold);
            foldDrawable.setBounds(0, 0, foldDrawable.getMinimumWidth(), foldDrawable.getMinimumHeight());
            remarkPanelText.setCompoundDrawables(null, null, foldDrawable, null);
            remarkLayout.setVisibility(View.VISIBLE);
            remarkEdit.setVisibility(View.GONE);
            remarkExpanded = false;
            couponType = -1;
            selectedCoupon = null;
            couponCountText.setText("选择优惠方式");
            // The points edit is cleared with the watcher detached, so clearing does not schedule
            // a second prepare.
            if(!discountEdit.getText().toString().equals("")){
                discountEdit.removeTextChangedListener(pointsWatcher);
                discountEdit.setText("");
                discountEdit.addTextChangedListener(pointsWatcher);
            }
            // Points deduction starts switched on for each new customer. The prepare response
            // turns it off again if the server does not allow it.
            pointsSwitch.setChecked(true);
            inputPointLayout.setVisibility(View.VISIBLE);
            hintLine.setVisibility(View.VISIBLE);
            prepareOrder(0, customerId, 0, JSONObject.toJSONString(buildShoppingList()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dialogs are dismissed and nulled so none outlive the stopped screen; paymentDialog is
        // rebuilt on next use, and customerDialog is handled only while it is showing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (paymentDialog != null) {
            paymentDialog.dismiss();
            paymentDialog = null;
        }

        if (customerDialog != null && customerDialog.isShowing()) {
            customerDialog.dismiss();
            customerDialog = null;
        }
    }

    /** 输入抵扣积分后延时一秒刷新订单 */
    private TextWatcher pointsWatcher = new TextWatcher() {

        // Its own main-thread handler, separate from the fragment's message handler, used only to
        // delay the re-prepare.
        private Handler handler = new Handler();

        private Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Same coupon id selection as the other prepare callers, evaluated when the delay
                // expires rather than when the text changed.
                long ledgerId = 0;
                switch (couponType) {
                    case 0: {
                        ledgerId = discountPromotion.getId();
                        break;
                    }
                    case modeCoupon: {
                        ledgerId = selectedCoupon.getCustomerCouponId();
                        break;
                    }
                    case modeSalesCoupon: {
                        ledgerId = grantedCouponId;
                        break;
                    }

                }
                prepareOrder(0, customerId, ledgerId, JSONObject.toJSONString(buildShoppingList()));
            }
        };


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels any pending run, so typing "1", "12", "120" quickly sends one
            // request 1000 ms after the last key.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }

            // For example, typing 500 with 300 available shows a toast and resets the text to
            // "300" with the watcher detached. In that case no delayed prepare is scheduled; an
            // empty edit skips the check and schedules one.
            if (discountEdit.getText().toString().length() > 0 && availablePoints.length() > 0 && new BigDecimal(discountEdit.getText().toString()).compareTo(new BigDecimal(availablePoints)) > 0) {
                ToastUtils.show(context, "不可大于可用积分");
                discountEdit.removeTextChangedListener(pointsWatcher);
                discountEdit.setText(availablePoints);
                discountEdit.addTextChangedListener(pointsWatcher);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /***
     *
     * 显示发票Dialog
     */
    private void showInvoiceDialog() {
        // The wheel starts at invoiceType - 1 and confirm maps the wheel index back by adding 1.
        invoiceDialog = new Dialog(context, R.style.pop_window_dialog);
        View inflate = View.inflate(context, R.layout.custom_and_titlr_layout, null);
        final View view = inflate.findViewById(R.id.timer_picker);
        final SlideWheelPicker timePicker = new SlideWheelPicker(view, true);
        timePicker.screenHeight = ScreenUtils.getScreenHeight(context);
        timePicker.setData(invoiceTypes, invoiceType - 1);
        TextView leftTV = (TextView) inflate.findViewById(R.id.left_tv);
        TextView rightTV = (TextView) inflate.findViewById(R.id.right_tv);
        leftTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceDialog.dismiss();
            }
        });
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v3) {
                // Wheel index 2 is type 3. Below 1000 it is refused and the dialog closes with
                // invoiceType unchanged.
                if (timePicker.getWheelView().getCurrentItem() == 2 && payment < 1000) {
                    ToastUtils.show(context, "订单金额低于1000元时不支持开企业增值税发票（纸质）");
                    invoiceDialog.dismiss();
                } else {
                    invoiceType = timePicker.getWheelView().getCurrentItem() + 1;
                    invoiceTypeText.setText(invoiceTypes[invoiceType - 1]);
                    invoiceDialog.dismiss();
                    // Each type shows its own field set; types 2 and 3 both use the company title
                    // string.
                    switch (invoiceType) {
                        case 1:
                            invoiceTitleTypeText.setText(R.string.person);
                            showPersonalInvoiceFields();
                            break;
                        case 2:
                            invoiceTitleTypeText.setText(R.string.company);
                            showCompanyInvoiceFields();
                            break;
                        case 3:
                            invoiceTitleTypeText.setText(R.string.company);
                            showFullInvoiceFields();
                            break;
                    }
                }
            }
        });
        rightTV.setText(R.string.confirm);
        invoiceDialog.setContentView(inflate);
        // Bottom-anchored, full screen width, with a window animation style.
        Window dialogWindow = invoiceDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (ScreenUtils.getScreenWidth(context));
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        invoiceDialog.show();
    }

    /***
     *
     * 个人发票，只显示个人
     */
    private void showPersonalInvoiceFields() {
        // Personal: only the person name row is visible.
        companyNameLayout.setVisibility(View.GONE);
        taxNumberLayout.setVisibility(View.GONE);
        telephoneLayout.setVisibility(View.GONE);
        bankNameLayout.setVisibility(View.GONE);
        bankAccountLayout.setVisibility(View.GONE);
        personNameLayout.setVisibility(View.VISIBLE);
        registeredAddressLayout.setVisibility(View.GONE);
        detailAddressLayout.setVisibility(View.GONE);
    }

    /***
     *
     * 企业发票，显示企业名称和纳税人识别号
     */
    private void showCompanyInvoiceFields() {
        // Company: company name and tax number rows only.
        companyNameLayout.setVisibility(View.VISIBLE);
        taxNumberLayout.setVisibility(View.VISIBLE);
        telephoneLayout.setVisibility(View.GONE);
        bankNameLayout.setVisibility(View.GONE);
        bankAccountLayout.setVisibility(View.GONE);
        personNameLayout.setVisibility(View.GONE);
        registeredAddressLayout.setVisibility(View.GONE);
        detailAddressLayout.setVisibility(View.GONE);
    }

    /***
     *
     * 显示所有的和发票相关的字段
     */
    private void showFullInvoiceFields() {
        // Paper VAT: all company, bank and address rows; the person name row is hidden.
        companyNameLayout.setVisibility(View.VISIBLE);
        taxNumberLayout.setVisibility(View.VISIBLE);
        telephoneLayout.setVisibility(View.VISIBLE);
        bankNameLayout.setVisibility(View.VISIBLE);
        bankAccountLayout.setVisibility(View.VISIBLE);
        personNameLayout.setVisibility(View.GONE);
        registeredAddressLayout.setVisibility(View.VISIBLE);
        detailAddressLayout.setVisibility(View.VISIBLE);
    }

    private void loadSalesQr() {
        // The reply is handled under GET_SALES_QR and passed to showSalesQr.
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("tempId", String.valueOf(AppUtils.getTempId()));
        params.put("salesId", String.valueOf(app.getSalesId()));
        sendHttpRequest(params, OrderHttpAction.GET_SALES_QR);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so broadcasts stop reaching a destroyed
        // fragment.
        unregisterReceiver();
    }

    private void registerReceiver() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        // Listens through the local broadcast manager for the action on which customers arrive
        // after scanning the sales QR code.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qiakr.guide.service_fittingroom");
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context,
                              Intent intent) {
            // Matches actions that end with the expected name and carry the extra. The extra is
            // read as a JSON string.
            if (intent.getAction().endsWith("com.qiakr.guide.service_fittingroom") && intent.hasExtra("broad_intent_key")) {
                Bundle bundle = intent.getExtras();
                Serializable data = bundle.getSerializable("broad_intent_key");
                JSONObject jsonObject = JSONObject.parseObject((String) data);
                if (jsonObject.containsKey("customerVo")) {
                    customer = JSONObject.parseObject(jsonObject.getString("customerVo"), CustomerVo.class);
                    // With cashier permission the chosen salesperson is replaced by the logged-in
                    // one from the saved SalesBean before the customer is applied.
                    if (permissions.contains("cashier_store_sales")) {
                        SalesBean salesBean = AppUtils.getSalesBean(ConfirmOrderFragment.this.context);
                        if (salesBean != null) {
                            sales = salesBean.getSales();
                        }
                        saleNameText.setText(sales.getName());
                    }
                    refreshCustomer();
                }
            }
        }
    };


    @Override
    public void onBackPressed() {
        // Back hides the keyboard and closes this screen only; unlike cancel, it does not close
        // the fitting-room activity.
        hideSoftInput();
        finish();
    }
}
