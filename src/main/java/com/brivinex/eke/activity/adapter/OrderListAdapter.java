/*
 * Binds SimpleOrderListVo entries to RecyclerView rows of an order list. The constructor reads
 * format strings and the avatar size once and hands the permission set to PermissionHelper.
 * onBindViewHolder builds a multi-line detail text, picks the avatar and a product thumbnail, then
 * calls bindActions, which maps the order status code to a status label and up to three menu
 * buttons. Memo buttons depend on canManageOrder, which compares the order's supplier, sales and
 * store ids with the current sales profile. Clicks go out with their position to the
 * OrderActionListener from setActionListener, and bindActions reads listType from setListType.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SimpleOrderListVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.qiakr.lib.manager.common.utils.DateUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = OrderListAdapter.class.getSimpleName();

    /** 客服ID */
    private static final Long SERVICE_CUSTOMER_ID = 8L;

    /**
     * Kept by reference as passed in; RecyclerView positions index straight into it.
     */
    private List<SimpleOrderListVo> orders;

    private OrderActionListener actionListener;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private String orderNumberFormat;
    private String totalPriceFormat;
    private String totalCommissionFormat;
    private String handleStoreFormat;
    private String totalOrderFormat;

    /**
     * Passed to PermissionHelper.loadPermissions in the constructor. bindActions and
     * canManageOrder look up codes such as new_deliver_goods and view_store_orders in it.
     */
    private Set<String> permissions = new HashSet<>();

    /** 头像宽高 */
    private int avatarWidth;

    /**
     * Read by bindActions for statuses 10, 11 and 16. When it is 1, the ship button needs the
     * new_deliver_goods permission. Any other value shows the ship button regardless.
     */
    private int listType;

    public OrderListAdapter(Context context, List<SimpleOrderListVo> orders) {
        this.context = context;
        this.orders  = orders;

        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        orderNumberFormat = context.getString(R.string.order_number);
        totalPriceFormat = context.getString(R.string.total_price);
        totalOrderFormat = context.getString(R.string.total_order);
        totalCommissionFormat = context.getString(R.string.total_commission);
        handleStoreFormat = context.getString(R.string.handle_store);

        // Loaded once here, so every row this adapter binds sees the same permission set.
        PermissionHelper.loadPermissions(context, permissions);

        // Pixel size passed to getImageUrl so a scaled avatar is requested.
        avatarWidth = AppUtils.getDimensionPixelSize(context, R.dimen.avatar_m_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType is ignored and every row uses one layout, so every holder is an
        // OrderViewHolder, which the cast in onBindViewHolder relies on.
        final View view = inflater.inflate(R.layout.new_order_list_item_view, parent, false);
        final RecyclerView.ViewHolder holder = new OrderViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it stays correct after inserts or removals. It can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    final int position = holder.getAdapterPosition();
                    actionListener.onItemClick(v, position);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // A null entry still runs through the code below. Each section checks it, and views it
        // skips, such as the time, name and avatar, keep what the recycled holder showed before.
        SimpleOrderListVo orderListVo = orders.get(position);
        final OrderViewHolder holder = (OrderViewHolder) viewHolder;

        CustomerOrder customerOrder    = null;
        // Detail lines collect here and are written to orderDetailView once, after all sections
        // have run; 96 is only the starting capacity.
        StringBuilder stringBuilder = new StringBuilder(96);
        // The assignment inside the condition keeps customerOrder for later sections. It stays
        // null when the entry or its order is missing, and bindActions then treats it as status 0.
        if (orderListVo != null && (customerOrder = orderListVo.getCustomerOrder()) != null) {
            if(customerOrder.getGmtCreate() != null){
                holder.orderTimeView.setText(DateUtils.formatTime(customerOrder.getGmtCreate()));
            }
            // Each resource format takes one argument and each line ends with a newline, giving
            // stacked lines for the order number, payment and commission.
            stringBuilder.append(String.format(orderNumberFormat, customerOrder.getCode())).append("\n");
            stringBuilder.append(String.format(totalPriceFormat, AppUtils.formatPrice(customerOrder.getPayment()))).append("\n");
            stringBuilder.append(String.format(totalCommissionFormat, AppUtils.formatPrice(customerOrder.getTotalDetuct()))).append("\n");
        }

        if (orderListVo != null && orderListVo.getHandleStore() != null) {
            stringBuilder.append(String.format(handleStoreFormat, orderListVo.getHandleStore().getName())).append("\n");
        }

        if (orderListVo != null) {
            CustomerVo customer = orderListVo.getCustomer();
            if (customer != null) {
                // Orders whose customer id equals SERVICE_CUSTOMER_ID show the name with a fixed
                // suffix, a bundled drawable as avatar and a clickable avatar. Other orders show
                // the customer's own scaled avatar.
                if (customerOrder != null && isServiceCustomer(customerOrder)) {
                    String name = AppUtils.getCustomerName(customer);
                    holder.userNameView.setText(name + "(添加服务顾问)");
                    imageLoader.displayImage("drawable://2130838423", holder.avatarView
                            , ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());

                    // Listeners are set on every bind because holders are recycled; the new
                    // listener replaces the one left from the row's previous order.
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onAvatarClick(v, position);
                            }
                        }
                    });
                } else {
                    String name = AppUtils.getCustomerName(customer);
                    holder.userNameView.setText(name);

                    // 配置头像
                    String url = AppUtils.getImageUrl(customer.getAvatar(), avatarWidth);
                    imageLoader.displayImage(url, holder.avatarView
                            , ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());

                    // An empty listener overwrites any avatar listener a previous service-customer
                    // row left on this recycled view, so tapping this avatar does nothing.
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }

        // Coupon-verified orders have both a special payment and a customer coupon id. They get a
        // fixed text line instead of the item-count line, and the thumbnail is hidden when the
        // first item has no picture.
        if (customerOrder != null
                && !TextUtils.isEmpty(customerOrder.getSpecialPayment())
                && !TextUtils.isEmpty(customerOrder.getCustomerCouponId())) {
            stringBuilder.append(context.getString(R.string.orders_from_coupon_verify));

            if (orderListVo != null) {
                List<OrderItemVo> orderItemList = orderListVo.getOrderItemList();
                if (orderItemList != null && !orderItemList.isEmpty()) {
                    OrderItemVo orderItem = orderItemList.get(0);
                    if (TextUtils.isEmpty(orderItem.getProductPicUrl())) {
                        // INVISIBLE keeps the image's space in the layout, unlike GONE.
                        holder.orderDetailImage.setVisibility(View.INVISIBLE);
                    } else {
                        String productImg = AppUtils.getImageUrl(orderItem.getProductPicUrl()
                                , AppUtils.getDimensionPixelSize(context, R.dimen.small_product_image_size));
                        // The tag holds the URL last loaded into this ImageView, so rebinding the
                        // same product skips the reload. A missing tag or a different URL loads
                        // the new image and records it.
                        if (holder.orderDetailImage.getTag() == null
                                || !holder.orderDetailImage.getTag().equals(productImg)) {
                            imageLoader.displayImage(productImg, holder.orderDetailImage);
                            holder.orderDetailImage.setTag(productImg);
                        }
                        holder.orderDetailImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.orderDetailImage.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.orderDetailImage.setVisibility(View.INVISIBLE);
            }
        } else if (orderListVo != null) {
            List<OrderItemVo> orderItemList = orderListVo.getOrderItemList();
            if (orderItemList != null && orderItemList.size() > 0) {
                String productImg = AppUtils.getImageUrl(orderItemList.get(0).getProductPicUrl()
                        , AppUtils.getDimensionPixelSize(context, R.dimen.small_product_image_size));
                if (holder.orderDetailImage.getTag() == null
                        || !holder.orderDetailImage.getTag().equals(productImg)) {
                    imageLoader.displayImage(productImg, holder.orderDetailImage);
                    holder.orderDetailImage.setTag(productImg);
                }

                holder.orderDetailImage.setVisibility(View.VISIBLE);
                // Sums shopping counts over all items; for example, items with counts 2 and 3 give
                // 5 on the total-order line.
                int totalOrder = 0;
                for(OrderItemVo itemVo:orderItemList){
                    totalOrder += itemVo.getShoppingCount();
                }

                stringBuilder.append(String.format(totalOrderFormat, totalOrder));
            } else {
                holder.orderDetailImage.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.orderDetailImage.setVisibility(View.INVISIBLE);
        }
        holder.orderDetailView.setText(stringBuilder.toString());

        // Sets the status label and menu buttons from the same customerOrder, which may be null.
        bindActions(customerOrder, holder, position);

        // The invoice link appears only when the entry has an invoice id; otherwise GONE removes
        // its space.
        if (orderListVo != null && orderListVo.getInvoiceId() != null) {
            holder.invoiceView.setVisibility(View.VISIBLE);
            holder.invoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onInvoiceClick(v, position);
                    }
                }
            });
        } else {
            holder.invoiceView.setVisibility(View.GONE);
        }

        // The listener gets only the view and position, so it has to look the order up again to
        // know which label the button showed. Buttons that bindActions hid receive no taps.
        holder.leftMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLeftMenuClick(v, position);
                }
            }
        });
        holder.middleMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onMiddleMenuClick(v, position);
                }
            }
        });
        holder.rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onRightMenuClick(v, position);
                }
            }
        });
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * equals on the boxed constant gives false for a null customer id instead of throwing.
     */
    private boolean isServiceCustomer(CustomerOrder order) {
        return SERVICE_CUSTOMER_ID.equals(order.getCustomerId());
    }

    /**
     * 配置事件
     */
    private void bindActions(CustomerOrder customerOrder, OrderViewHolder poViewHolder, int position) {
        // A value of 0 means no button. Each menu stays hidden unless a branch below assigns it a
        // string resource id.
        int leftMenuText = 0, middleMenuText = 0, rightMenuText = 0;
        String statusText = null;

        // A null order maps to status 0, which matches no branch, so all three buttons and the
        // status label end up hidden.
        Integer orderStatus = customerOrder != null ? customerOrder.getStatus() : Integer.valueOf(0);
        // Pending payment: the left button is scan-to-pay for the service customer or for buy way
        // 1, and a payment notice otherwise. Close is always on the right, and the memo goes in
        // the middle when the order can be managed.
        if (1 == orderStatus) {
            // 待付款
            leftMenuText = isServiceCustomer(customerOrder) ?
                    R.string.scan_qrcode_pay : (1 == customerOrder.getBuyWay()) ?
                            R.string.scan_qrcode_pay : R.string.notice_pay;
            middleMenuText = canManageOrder(customerOrder) ? R.string.new_memo_text : 0;
            rightMenuText = R.string.close;
            statusText = "待付款";
        } else if (4 == orderStatus || 3 == orderStatus) {
            // 已完成
            leftMenuText = isServiceCustomer(customerOrder) ? 0 : R.string.contacts_buyer;
            // Completed orders (status 3 or 4) put the memo on the right, and the service customer
            // gets no contact button.
            rightMenuText = canManageOrder(customerOrder) ? R.string.new_memo_text : 0;
            statusText = "已完成";
        } else if (5 == orderStatus) {
            // 已关闭
            if (isServiceCustomer(customerOrder) && canManageOrder(customerOrder)) {
                // A closed service-customer order the user can manage shows only the memo, moved
                // to the left. Any other closed order shows contact, plus the memo when
                // manageable.
                leftMenuText = R.string.new_memo_text;
                middleMenuText = 0;
            } else {
                leftMenuText = R.string.contacts_buyer;
                middleMenuText = canManageOrder(customerOrder) ? R.string.new_memo_text : 0;
            }

            statusText = "已关闭";
            rightMenuText = 0;
        } else if (2 == orderStatus) {
            // Status 2 with delivery type 1 or 3 is labelled shipped, and type 2 is labelled
            // awaiting pickup. A null or any other delivery type sets nothing, so the row gets no
            // buttons and no status.
            if (customerOrder.getDeliveryType() != null) {
                // 已发货
                if (customerOrder.getDeliveryType() == 1 || customerOrder.getDeliveryType() == 3) {
                    middleMenuText = canManageOrder(customerOrder) ? R.string.new_memo_text : 0;
                    leftMenuText = R.string.contacts_buyer;
                    statusText = "已发货";
                } else if (customerOrder.getDeliveryType() == 2){
                    middleMenuText = canManageOrder(customerOrder) ? R.string.new_memo_text : 0;
                    statusText = "待自提";
                    leftMenuText = R.string.contacts_buyer;
                }
            }
        } else if (10 == orderStatus) {
            // 待发货
            middleMenuText = canManageOrder(customerOrder) ? R.string.new_memo_text : 0;
            // The memo chosen above survives only when listType is 1 and the permission is
            // missing; in every other case the ship button replaces it.
            if (listType == 1) {
                if (permissions.contains("new_deliver_goods")) {
                    middleMenuText = R.string.ship_goods;
                }
            } else {
                middleMenuText = R.string.ship_goods;
            }
            leftMenuText = R.string.contacts_buyer;
            statusText = "待发货";
        } else if (11 == orderStatus) {
            // 待付尾款
            int memoText = canManageOrder(customerOrder) ? R.string.new_memo_text : 0;
            // Same rule as status 10, written the other way round. When listType is 1 without
            // new_deliver_goods, the memo shows, or nothing if the order cannot be managed.
            // Otherwise the ship button shows.
            if (listType == 1 && !permissions.contains("new_deliver_goods")) {
                middleMenuText = memoText;
            } else {
                middleMenuText = R.string.ship_goods;
            }
            leftMenuText = R.string.contacts_buyer;
            statusText = "待付尾款";
        } else if (16 == orderStatus) {
            // 部分发货
            int memoText = canManageOrder(customerOrder) ? R.string.new_memo_text : 0;
            // Partial shipment follows exactly the same ship-or-memo rule as statuses 10 and 11.
            if (listType == 1 && !permissions.contains("new_deliver_goods")) {
                middleMenuText = memoText;
            } else {
                middleMenuText = R.string.ship_goods;
            }
            leftMenuText = R.string.contacts_buyer;
            statusText = "部分发货";
        } else if (17 == orderStatus) {
            // 待接单
            // 拒单，接单，联系买家
            rightMenuText = R.string.concle_order_now;
            // These three buttons are shown without any canManageOrder or permission check.
            middleMenuText = R.string.confirm_order_now;
            leftMenuText = R.string.contacts_buyer;
            statusText = "待接单";
        }

        // setText with an int treats it as a string resource id, which is why 0 is kept to mean
        // hidden.
        if (leftMenuText == 0) {
            poViewHolder.leftMenuView.setVisibility(View.GONE);
        } else {
            poViewHolder.leftMenuView.setVisibility(View.VISIBLE);
            poViewHolder.leftMenuView.setText(leftMenuText);
        }

        if (middleMenuText == 0) {
            poViewHolder.middleMenuView.setVisibility(View.GONE);
        } else {
            poViewHolder.middleMenuView.setVisibility(View.VISIBLE);
            poViewHolder.middleMenuView.setText(middleMenuText);
        }

        if (rightMenuText == 0) {
            poViewHolder.rightMenuView.setVisibility(View.GONE);
        } else {
            poViewHolder.rightMenuView.setVisibility(View.VISIBLE);
            poViewHolder.rightMenuView.setText(rightMenuText);
        }

        // The status view shows the text set by the branches above, and is hidden when none set one.
        if (!TextUtils.isEmpty(statusText)) {
            poViewHolder.orderStatusView.setText(statusText);
            poViewHolder.orderStatusView.setVisibility(View.VISIBLE);
        } else {
            poViewHolder.orderStatusView.setText("");
            poViewHolder.orderStatusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * TRUE：可以管理订单
     */
    private boolean canManageOrder(CustomerOrder order) {
        // The supplier id comes from the store sales profile when present, else from the boss
        // profile, else it stays 0. A null supplier id on the order never matches.
        if (order != null) {
            long supplierId = 0;
            SalesBean salesBean = AppUtils.getSalesBean(context);
            if (salesBean != null && salesBean.getStoreSales() != null) {
                supplierId = salesBean.getStoreSales().getSupplierId();
            } else if (salesBean != null && salesBean.getBoss() != null) {
                supplierId = salesBean.getBoss().getSupplierId();
            }

            // 同一运营商
            if (order.getSupplierId() != null && supplierId == order.getSupplierId()) {
                // 两种情况
                // 1. 自己的订单
                if (order.getSalesId() != null && order.getSalesId().equals(AppUtils.getSalesId(context))) {
                    // Own order: the sales id equals the signed-in user's, whatever the store or
                    // permissions.
                    return true;
                } else {
                    // 2. 所在门店相同，并且有查看同门店权限
                    int salesStoreId = 0;
                    // Without a store sales profile the store id stays 0.
                    if (salesBean != null && salesBean.getStoreSales() != null) {
                        salesStoreId = salesBean.getStoreSales().getStoreId();
                    }

                    boolean saleOrder = order.getStoreId() != null
                            && order.getStoreId().equals(salesStoreId);
                    // manager already includes saleOrder, so the test below amounts to: same store
                    // and the view_store_orders permission.
                    boolean manager = saleOrder && permissions.contains("view_store_orders");
                    if (saleOrder && manager) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Looks up the row's views once when the holder is created, so binding needs no findViewById
     * calls.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bottomMenuLayout;
        private TextView leftMenuView;
        private TextView middleMenuView;
        private TextView rightMenuView;
        private TextView invoiceView;
        private ImageView avatarView;
        private TextView userNameView;
        private TextView orderStatusView;
        private TextView orderTimeView;
        private ImageView orderDetailImage;
        private TextView orderDetailView;

        public OrderViewHolder(View itemView) {
            super(itemView);

            this.avatarView         =       (ImageView) itemView.findViewById(R.id.user_icon_iv);
            this.userNameView       =       (TextView) itemView.findViewById(R.id.user_name_tv);
            this.orderTimeView      =       (TextView) itemView.findViewById(R.id.order_time_tv);
            this.orderStatusView    =       (TextView) itemView.findViewById(R.id.order_status_tv);
            this.orderDetailView    =       (TextView) itemView.findViewById(R.id.order_detail_tv);
            this.orderDetailImage   =       (ImageView) itemView.findViewById(R.id.order_detail_iv);
            this.leftMenuView       =       (TextView) itemView.findViewById(R.id.left_menu_tv);
            this.middleMenuView     =       (TextView) itemView.findViewById(R.id.middle_menu_tv);
            this.rightMenuView      =       (TextView) itemView.findViewById(R.id.right_menu_tv);
            this.invoiceView        =       (TextView) itemView.findViewById(R.id.check_invoice);
            this.bottomMenuLayout   =       (LinearLayout) itemView.findViewById(R.id.bottom_menu_ll);
        }

    }

    /**
     * Holder for a row with a single read_record_tv text view.
     */
    public static class ReadRecordViewHolder extends  RecyclerView.ViewHolder {
        private TextView readRecordView;

        public ReadRecordViewHolder(View itemView) {
            super(itemView);
            readRecordView = (TextView) itemView.findViewById(R.id.read_record_tv);
        }
    }

    /**
     * 点击事件
     */
    public interface OrderActionListener {
        /**
         * 点击订单条目
         * @param position   列表中的订单位置
         */
        void onItemClick(View view, int position);

        /**
         * 点击左侧菜单
         */
        void onLeftMenuClick(View view, int position);

        /**
         * 点击中间菜单
         */
        void onMiddleMenuClick(View view, int position);

        /**
         * 点击右侧菜单
         */
        void onRightMenuClick(View view, int position);

        /**
         * 点击头像
         */
        void onAvatarClick(View view, int position);

        /**
         * 查看发票
         */
        void onInvoiceClick(View view, int position);
    }

    /**
     * 点击事件
     * @param loader {@link OrderActionListener}
     */
    public void setActionListener(OrderActionListener loader) {
        // Replacing the listener also affects rows already bound, because every forwarding click
        // handler reads this field only when the click happens.
        this.actionListener = loader;
    }
}
