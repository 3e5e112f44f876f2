/*
 * Binds a list of order records to a RecyclerView using two row kinds. A record without a customer
 * order gets a read-record hint row. A record with an order gets its customer, creation time,
 * code, payment, item count and product thumbnail, plus up to three action buttons and an invoice
 * link. The constructor loads the format labels, the permission set and the avatar size once.
 * onBindViewHolder fills each row and calls bindStatusMenu, which picks button labels from the
 * order status, the customer id, the permission set and canOperateOrder. Clicks go to the listener
 * given to setOnOrderActionListener, and setMode(1) hides the button bar from the next bind on.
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
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.PackageInfoVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.qiakr.lib.manager.common.utils.DateUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = OrderListAdapter2.class.getSimpleName();
    /**
     * Compared with the order's customer id in isOwnCustomerOrder. A match switches the row to the
     * fixed drawable icon, the name suffix and an active icon click, and changes the button
     * choices in bindStatusMenu.
     */
    private static final Long SELF_CUSTOMER_ID = 8L;

    private Context context;
    private List<OrderListVo> orderList;
    private ImageLoader imageLoader;
    private OnOrderActionListener listener;
    private LayoutInflater inflater;
    /**
     * Set only in the constructor; bindStatusMenu writes the status label only when this is 0.
     */
    private int listType;

    /**
     * Pixel width passed to AppUtils.getImageUrl so the avatar URL asks for an image of that size.
     */
    private int avatarWidth;

    /**
     * These three strings are format patterns, each filled by String.format with one value in
     * onBindViewHolder (order code, formatted payment, item count). They are read from resources
     * once here instead of on every bind.
     */
    private String orderNumberLabel;
    private String totalPriceLabel;
    private String totalOrderLabel;

    /**
     * 权限集合
     */
    private Set<String> permissions = new HashSet<String>();

    /**
     * 订单列表项的类型
     */
    private int mode;

    /**
     * Holder for view type 0. onBindViewHolder returns before touching it, so the row shows
     * whatever the inflated layout contains.
     */
    public static class ReadHintViewHolder extends RecyclerView.ViewHolder {
        //已读记录
        private TextView readRecordText;

        public ReadHintViewHolder(View itemView) {
            super(itemView);
            readRecordText = (TextView) itemView.findViewById(R.id.read_record_tv);
        }
    }

    /**
     * Holder for view type 1; the view lookups run once per inflated view and are reused each time
     * a recycled row is rebound.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        //用户头像
        private ImageView userIcon;
        //用户名
        private TextView userName;
        //订单时间
        private TextView orderTime;
        //订单状态
        private TextView orderStatus;
        //订单详情
        private TextView orderDetail;
        //订单详情头像
        private ImageView orderDetailIcon;
        //底端菜单左按钮
        private TextView leftMenu;
        //底端菜单中间按钮
        private TextView middleMenu;
        //底端菜单右按钮
        private TextView rightMenu;
        //查看发票
        private TextView checkInvoice;
        //底端菜单
        private LinearLayout bottomMenu;

        public OrderViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon_iv);
            userName = (TextView) itemView.findViewById(R.id.user_name_tv);
            orderTime = (TextView) itemView.findViewById(R.id.order_time_tv);
            orderStatus = (TextView) itemView.findViewById(R.id.order_status_tv);
            orderDetail = (TextView) itemView.findViewById(R.id.order_detail_tv);
            orderDetailIcon = (ImageView) itemView.findViewById(R.id.order_detail_iv);
            leftMenu = (TextView) itemView.findViewById(R.id.left_menu_tv);
            middleMenu = (TextView) itemView.findViewById(R.id.middle_menu_tv);
            rightMenu = (TextView) itemView.findViewById(R.id.right_menu_tv);
            checkInvoice = (TextView) itemView.findViewById(R.id.check_invoice);
            bottomMenu = (LinearLayout) itemView.findViewById(R.id.bottom_menu_ll);
        }
    }

    /**
     * Callbacks for row clicks. onItemClick receives the adapter position minus one. The other
     * methods receive the list index captured when the row was bound.
     */
    public interface OnOrderActionListener {
        void onItemClick(View v, int position);

        void onUserIconItemClick(View v, int position);

        void onLeftMenuItemClick(View v, int position);

        void onCheckInvoiceItemClick(View v, int position);

        void onMiddleMenuItemClick(View v, int position);

        void onRightMenuItemClick(View v, int position);
    }

    /**
     * The list is kept by reference, not copied, and getItemCount reads its size live. A caller
     * that changes it must notify the adapter before the next layout pass.
     */
    public OrderListAdapter2(Context context, List<OrderListVo> orderList, int listType) {
        this.context = context;
        this.orderList = orderList;
        this.listType = listType;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        orderNumberLabel = this.context.getString(R.string.order_number);
        totalPriceLabel = this.context.getString(R.string.total_price);
        totalOrderLabel = this.context.getString(R.string.total_order);
        // The permission set is filled once here. Later changes are not seen by bindStatusMenu or
        // canOperateOrder until a new adapter is built.
        PermissionHelper.loadPermissions(this.context, permissions);
        avatarWidth = AppUtils.getDimensionPixelSize(context, R.dimen.avatar_m_width);
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is a record with no customer order and type 1 is a record with one. The element
        // is dereferenced directly, so a null entry in the list throws here and entries must be
        // non-null.
        return orderList.get(position).getCustomerOrder() == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Hint rows get no click listener, so only order rows report onItemClick.
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.new_order_list_read_hint, parent, false);
            holder = new ReadHintViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.new_order_list_item_view, parent, false);
            holder = new OrderViewHolder(itemView);
            // A final copy of the holder is needed for the anonymous listener to read its current
            // adapter position at click time.
            final RecyclerView.ViewHolder clickedHolder = holder;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read when the click happens, not at bind time, so it
                        // follows inserts and removals. The wrapping adapter puts a header row
                        // first, so its position is one more than the order's; it is negative
                        // while the item is being removed or laid out.
                        int position = clickedHolder.getAdapterPosition() - 1;
                        listener.onItemClick(v, position);
                    }
                }
            });

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the data, which agrees with the holder class chosen in
        // onCreateViewHolder for the same record.
        int type = getItemViewType(position);
        if (type == 0) {
            // Past this return the record and its customer order are both non-null, because type 1
            // required getCustomerOrder() to be non-null.
            return;
        }
        final OrderListVo item = orderList.get(position);
        final OrderViewHolder mh = (OrderViewHolder) holder;
        final int _position = position;
        // Collects the detail text: an order-number line and a total-price line, then either the
        // coupon text or the item-count line. It is written to the view once, after all branches.
        final StringBuilder builder = new StringBuilder(96);

        CustomerOrder order = null;
        //有订单信息
        if (item != null && (order = item.getCustomerOrder()) != null) {
            //订单创建时间
            mh.orderTime.setText(
                    DateUtils.formatDateTime(order.getGmtCreate()));
            //订单号
            builder.append(
                    String.format(
                            orderNumberLabel,
                            order.getCode()
                    )
            ).append("\n");

            //合计金额
            builder.append(
                    String.format(
                            totalPriceLabel,
                            AppUtils.formatPrice(order.getPayment())
                    )
            ).append("\n");
        }

        //显示顾客信息
        if (item != null) {
            // When the record has no customer, the name, icon and icon click listener keep
            // whatever a previous binding of this recycled view left.
            CustomerVo customerVo = item.getCustomer();
            if (customerVo != null) {
                //自己
                if (isOwnCustomerOrder(order)) {
                    // Own-customer rows show the customer's name with a fixed suffix and load a
                    // bundled drawable through the image loader, so it gets the same round display
                    // option as remote avatars.
                    String customerName = AppUtils.getCustomerName(customerVo);

                    mh.userName.setText(customerName + "(添加服务顾问)");
                    imageLoader.displayImage("drawable://2130838423", mh.userIcon,
                            ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
                    // Reports the index captured at bind time; the row must be rebound after list
                    // changes for this index to stay current.
                    mh.userIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onUserIconItemClick(v, _position);
                            }
                        }
                    });
                } else {//非自己
                    String customerName = AppUtils.getCustomerName(customerVo);
                    mh.userName.setText(customerName);
                    // The avatar URL is built for avatarWidth pixels and loaded with the round
                    // display option.
                    String avatar = AppUtils.getImageUrl(customerVo.getAvatar(), avatarWidth);
                    imageLoader.displayImage(avatar, mh.userIcon,
                            ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
                    // An empty listener replaces any listener set on an earlier own-customer
                    // binding of this recycled view. Without it, other customers' rows would keep
                    // calling onUserIconItemClick.
                    mh.userIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }

        //订单详情
        if (order != null && !TextUtils.isEmpty(order.getSpecialPayment()) && !TextUtils.isEmpty(order.getCustomerCouponId())) {//优惠活动
            // Coupon orders are those with both a special payment and a customer coupon id. They
            // show this fixed text instead of an item count.
            builder.append(context.getString(R.string.orders_from_coupon_verify));
            if (item != null) {
                List<OrderItemVo> orderItemVoList = item.getOrderItemList();
                if (orderItemVoList != null && !orderItemVoList.isEmpty()) {
                    // Only the first order item's picture is used; an item with an empty picture
                    // URL hides the icon.
                    OrderItemVo orderItemVo = orderItemVoList.get(0);
                    if (TextUtils.isEmpty(orderItemVo.getProductPicUrl())) {
                        mh.orderDetailIcon.setVisibility(View.INVISIBLE);
                    } else {
                        String uri = AppUtils.getImageUrl(
                                orderItemVo.getProductPicUrl(),
                                AppUtils.getDimensionPixelSize(context, R.dimen.small_product_image_size)
                        );
                        // The URI is stored in the view's tag, and the image is requested only
                        // when it differs. Rebinding the same row therefore does not reload or
                        // flicker its thumbnail.
                        if (mh.orderDetailIcon.getTag() == null
                                || !mh.orderDetailIcon.getTag().equals(uri)) {
                            imageLoader.displayImage(uri, mh.orderDetailIcon);
                            mh.orderDetailIcon.setTag(uri);
                        }
                        mh.orderDetailIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    mh.orderDetailIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                mh.orderDetailIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            if (item != null) {
                List<OrderItemVo> orderItemVoList = item.getOrderItemList();
                if (orderItemVoList == null) {
                    mh.orderDetailIcon.setVisibility(View.INVISIBLE);
                } else {
                    // Non-coupon rows need both the item list and the package list to be non-null.
                    // Otherwise the icon is hidden and no count line is added.
                    List<PackageInfoVo> packageInfoVoList = item.getPackageInfoVoList();
                    if (packageInfoVoList == null) {
                        mh.orderDetailIcon.setVisibility(View.INVISIBLE);
                    } else {
                        // Sums the shopping counts of the plain items and the packages. For
                        // example, items of 2 and 1 plus a package of 3 give 6, which fills
                        // totalOrderLabel.
                        int count = 0;
                        if (orderItemVoList.size() > 0) {
                            String uri = AppUtils.getImageUrl(
                                    orderItemVoList.get(0).getProductPicUrl(),
                                    AppUtils.getDimensionPixelSize(context, R.dimen.small_product_image_size)
                            );
                            if (mh.orderDetailIcon.getTag() == null
                                    || !mh.orderDetailIcon.getTag().equals(uri)) {
                                imageLoader.displayImage(uri, mh.orderDetailIcon);
                                mh.orderDetailIcon.setTag(uri);
                            }
                            mh.orderDetailIcon.setVisibility(View.VISIBLE);

                            for (OrderItemVo orderItemVo : orderItemVoList) {
                                count += orderItemVo.getShoppingCount();
                            }

                            for (PackageInfoVo packageInfoVo : packageInfoVoList) {
                                count += packageInfoVo.getShoppingCount();
                            }

                            builder.append(String.format(totalOrderLabel, count));
                        } else if (packageInfoVoList.size() > 0) {
                            // With no plain items, the picture comes from the first item of the
                            // first package. Each package reached here must hold at least one
                            // order item, since get(0) throws on an empty list.
                            String uri = AppUtils.getImageUrl(
                                    packageInfoVoList.get(0).getOrderItemList().get(0).getProductPicUrl(),
                                    AppUtils.getDimensionPixelSize(context, R.dimen.small_product_image_size)
                            );
                            if (mh.orderDetailIcon.getTag() == null
                                    || !mh.orderDetailIcon.getTag().equals(uri)) {
                                imageLoader.displayImage(uri, mh.orderDetailIcon);
                                mh.orderDetailIcon.setTag(uri);
                            }
                            mh.orderDetailIcon.setVisibility(View.VISIBLE);

                            // Only package counts are summed here, because the plain item list is
                            // empty.
                            for (PackageInfoVo packageInfoVo : packageInfoVoList) {
                                count += packageInfoVo.getShoppingCount();
                            }

                            builder.append(String.format(totalOrderLabel, count));
                        } else {
                            // Both lists are empty, so there is no picture and no count line; the
                            // detail text ends after the price line.
                            mh.orderDetailIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                mh.orderDetailIcon.setVisibility(View.INVISIBLE);
            }
        }
        // Setting the text even when only the two order lines exist clears any detail text left by
        // an earlier binding.
        mh.orderDetail.setText(builder.toString());

        // Mode 1 hides the whole bottom bar, so no status menu, invoice link or button listeners
        // are set up.
        if (mode == 1) {
            mh.bottomMenu.setVisibility(View.GONE);
        } else {
            mh.bottomMenu.setVisibility(View.VISIBLE);
            // Runs before the listeners below; it decides which buttons are visible and what they
            // say, and the listeners only forward clicks.
            bindStatusMenu(order, mh, position);

            //发票
            if (item != null && item.getInvoiceId() != null) {
                // The invoice link appears only for records with an invoice id and is hidden
                // otherwise, so recycled rows do not keep an old link.
                mh.checkInvoice.setVisibility(View.VISIBLE);
                mh.checkInvoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCheckInvoiceItemClick(v, _position);
                        }
                    }
                });
            } else {
                mh.checkInvoice.setVisibility(View.GONE);
            }

            // All three buttons get listeners whatever their visibility. Buttons that
            // bindStatusMenu set to GONE cannot be clicked, so the callback fires only for shown
            // buttons.
            mh.leftMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftMenuItemClick(v, _position);
                    }
                }
            });
            mh.middleMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMiddleMenuItemClick(v, _position);
                    }
                }
            });
            mh.rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightMenuItemClick(v, _position);
                    }
                }
            });
        }
    }

    /**
     * Long.equals returns false for a null customer id, so such orders count as someone else's.
     * The order itself must be non-null.
     */
    private boolean isOwnCustomerOrder(CustomerOrder order) {
        return SELF_CUSTOMER_ID.equals(order.getCustomerId());
    }

    /**
     * 动态绑定底部按钮
     */
    private void bindStatusMenu(CustomerOrder order, OrderViewHolder vh, int pos) {
        // Stays null for unknown statuses and unknown delivery types, which leaves the status
        // label untouched.
        String status = null;
        // Default buttons: contact buyer on the left, memo in the middle, none on the right. A
        // value of 0 means hide the button.
        int leftMenuRes = R.string.contacts_buyer;
        int middleMenuRes = R.string.new_memo_text;
        int rightMenuRes = 0;

        int s = order.getStatus();
        //待付款
        if (1 == s) {
            status = "待付款";
            if (!isOwnCustomerOrder(order)) {
                // For other customers, buy way 1 gets the scan-to-pay button and any other buy way
                // gets the notify-to-pay button. intValue() requires a non-null buy way.
                if (1 == order.getBuyWay().intValue()) {
                    leftMenuRes = R.string.scan_qrcode_pay;
                } else {
                    leftMenuRes = R.string.notice_pay;
                }
            } else {
                leftMenuRes = R.string.scan_qrcode_pay;
            }
            // The memo button is kept only for orders this user may operate, as decided by
            // canOperateOrder.
            if (!canOperateOrder(order)) {
                middleMenuRes = 0;
            } else {
                middleMenuRes = R.string.new_memo_text;
            }

            // Pending-payment orders are the only status with a close button on the right.
            rightMenuRes = R.string.close;
        }
        //订单完成
        else if (4 == s || 3 == s) {
            status = "已完成";
            // Completed own orders show only the memo button on the left; other completed orders
            // keep the contact-buyer and memo defaults.
            if (isOwnCustomerOrder(order)) {
                leftMenuRes = R.string.new_memo_text;
                middleMenuRes = 0;
            }
            rightMenuRes = 0;
        }
        //订单关闭
        else if (5 == s) {
            status = "已关闭";
            // For a closed order of another customer that the user may operate, both branches
            // fail, so the contact-buyer and memo defaults stay.
            if (isOwnCustomerOrder(order) && canOperateOrder(order)) {
                leftMenuRes = R.string.new_memo_text;
                middleMenuRes = 0;
            } else if (!canOperateOrder(order)) {
                middleMenuRes = 0;
            }
            rightMenuRes = 0;
        }
        //已发货
        else if (2 == s) {
            // Delivery types 1 and 3 read as shipped and type 2 as awaiting pickup. Any other or
            // null type hides every button and leaves the status null.
            if (order.getDeliveryType() != null && (order.getDeliveryType() == 1 || order.getDeliveryType() == 3)) {
                status = "已发货";
                if (!canOperateOrder(order)) {
                    middleMenuRes = 0;
                } else {
                    middleMenuRes = R.string.new_memo_text;
                }
            } else if (order.getDeliveryType() != null && order.getDeliveryType() == 2) {
                status = "待自提";
                if (!canOperateOrder(order)) {
                    middleMenuRes = 0;
                } else {
                    middleMenuRes = R.string.new_memo_text;
                }
            } else {
                leftMenuRes = 0;
                middleMenuRes = 0;
            }
            rightMenuRes = 0;
        }
        //待发货
        else if (10 == s) {
            status = "待发货";
            // Users with the new_deliver_goods permission get the ship button in the middle, and
            // memo moves to the right only if they may operate the order.
            if (permissions.contains("new_deliver_goods")) {
                middleMenuRes = R.string.ship_goods;
                if (!canOperateOrder(order)) {
                    rightMenuRes = 0;
                } else {
                    rightMenuRes = R.string.new_memo_text;
                }
            } else {
                if (!canOperateOrder(order)) {
                    middleMenuRes = 0;
                    rightMenuRes = 0;
                } else {
                    middleMenuRes = R.string.new_memo_text;
                    rightMenuRes = 0;
                }
            }
            // The contact-buyer button is set explicitly here, whatever the branches above chose.
            leftMenuRes = R.string.contacts_buyer;
        }
        //待付尾款
        else if (11 == s) {
            status = "待付尾款";
            leftMenuRes = R.string.contacts_buyer;
            // The ship button here does not depend on canOperateOrder; that check only decides
            // between memo and nothing when the permission is missing.
            if (permissions.contains("new_deliver_goods")) {
                middleMenuRes = R.string.ship_goods;
            } else if (!canOperateOrder(order)) {
                middleMenuRes = 0;
            } else {
                middleMenuRes = R.string.new_memo_text;
            }
            rightMenuRes = 0;

        }

        //部分发货
        else if (16 == s) {
            // Partial shipment follows the same button rules as status 10, with contact buyer on
            // the left.
            status = "部分发货";
            leftMenuRes = R.string.contacts_buyer;
            if (permissions.contains("new_deliver_goods")) {
                middleMenuRes = R.string.ship_goods;
                if (!canOperateOrder(order)) {
                    rightMenuRes = 0;
                } else {
                    rightMenuRes = R.string.new_memo_text;
                }
            } else {
                if (!canOperateOrder(order)) {
                    middleMenuRes = 0;
                    rightMenuRes = 0;
                } else {
                    middleMenuRes = R.string.new_memo_text;
                    rightMenuRes = 0;
                }
            }


        }
        //未知状态不显示按钮
        else {
            // Unknown statuses hide all three buttons.
            leftMenuRes = 0;
            middleMenuRes = 0;
            rightMenuRes = 0;
        }

        //重置
        if (leftMenuRes == 0) {
            // Each button is hidden with GONE when its resource is 0. Otherwise it is made visible
            // and given the label, which resets whatever a recycled row showed before.
            vh.leftMenu.setVisibility(View.GONE);
        } else {
            vh.leftMenu.setVisibility(View.VISIBLE);
            vh.leftMenu.setText(leftMenuRes);
        }

        if (middleMenuRes == 0) {
            vh.middleMenu.setVisibility(View.GONE);
        } else {
            vh.middleMenu.setVisibility(View.VISIBLE);
            vh.middleMenu.setText(middleMenuRes);
        }

        if (rightMenuRes == 0) {
            vh.rightMenu.setVisibility(View.GONE);
        } else {
            vh.rightMenu.setVisibility(View.VISIBLE);
            vh.rightMenu.setText(rightMenuRes);
        }

        // The status label is written only in list type 0 with a non-empty status. In other cases
        // its text and visibility stay as the layout or an earlier binding left them.
        if (listType == 0 && !TextUtils.isEmpty(status)) {
            vh.orderStatus.setText(status);
            vh.orderStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the order's supplier matches the user's supplier and either the
     * order's sales id is the user's own, or the order's store is the user's store and the user
     * holds view_store_orders. For example, an order with supplier 5, store 3 and another seller's
     * id passes for a supplier-5 store-3 user with that permission.
     */
    private boolean canOperateOrder(CustomerOrder order) {
        boolean result = false;
        if (order != null) {
            // Both ids start at 0 and stay 0 when no sales info is available.
            long supplierId = 0;
            int storeId = 0;
            SalesBean salesBean = AppUtils.getSalesBean(context);
            if (salesBean != null && salesBean.getStoreSales() != null) {
                // The store-sales record takes precedence; the boss record supplies the supplier
                // id only when no store-sales record exists.
                supplierId = salesBean.getStoreSales().getSupplierId();
            } else if (salesBean != null && salesBean.getBoss() != null) {
                supplierId = salesBean.getBoss().getSupplierId();
            }
            // A null supplier id on the order always gives false.
            if (order.getSupplierId() != null
                    && supplierId == order.getSupplierId().longValue()) {
                if (order.getSalesId() != null
                        && order.getSalesId().equals(AppUtils.getSalesId(context))) {
                    result = true;
                } else {
                    // The store id comes only from the store-sales record; a user known only
                    // through the boss record gets 0 here.
                    storeId = salesBean != null && salesBean.getStoreSales() != null ? salesBean.getStoreSales().getStoreId() : 0;
                    if (order.getStoreId() != null
                            && order.getStoreId().equals(storeId)
                            && permissions.contains("view_store_orders")) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return orderList == null ? 0 : orderList.size();
    }

    public void setOnOrderActionListener(OnOrderActionListener l) {
        // Read when a click happens, not when a row is bound, so a listener set after binding
        // still receives later clicks.
        this.listener = l;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Takes effect only when rows are next bound, so the caller must notify the adapter to
        // redraw the rows already on screen.
        this.mode = mode;
    }
}
