/*
 * Lists the packages of one order. Each row shows the package's shipment code, a nested list of
 * its goods, and either the dispatch time and operator or a link to the tracking screen. The
 * order-level object decides which of those two blocks appears, through its delivery type. It also
 * supplies the order, payment list and package list that are passed to the tracking screen. Every
 * bind creates a new goods adapter and new click listeners, so each row's handlers capture that
 * row's own position and goods list.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.ExpressStatusActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.PackageInfoVo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PackageOrderDetailAdapter extends BaseAdapter {
    private Context context;
    private List<PackageInfoVo> packageInfoList;
    private LayoutInflater inflater;
    /**
     * Supplies the customer order and the package and payment lists read at bind and click time.
     * It and its customer order must be non-null by then.
     */
    private OrderListVo orderListVo;
    /**
     * Replaced on every bind, so it holds the adapter of the most recently bound row.
     */
    private OrderItemAdapter goodsAdapter;

    public PackageOrderDetailAdapter(Context context, List<PackageInfoVo> packageInfoList, OrderListVo orderListVo) {
        this.context = context;
        this.packageInfoList = packageInfoList;
        this.inflater = LayoutInflater.from(context);
        this.orderListVo = orderListVo;
    }

    @Override
    public int getCount() {
        return this.packageInfoList != null ? this.packageInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPackageInfo(position);
    }

    public PackageInfoVo getPackageInfo(int position) {
        // Null list, negative or too-large positions give null instead of throwing.
        return (this.packageInfoList != null && position >= 0 && position < this.packageInfoList.size())
                ? (this.packageInfoList.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // Unlike getPackageInfo, this reads the list without checks, so i must be in range.
        PackageInfoVo packageInfoVo = this.packageInfoList.get(i);
        // A fresh holder is made on every call and then discarded when a recycled view brings its
        // own through the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_package_order_detail, parent, false);
            holder.orderNumberTv = (TextView) convertView.findViewById(R.id.order_number_tv);
            holder.goodsListView = (ListView) convertView.findViewById(R.id.goods_list_view);
            holder.checkInfoTv = (TextView) convertView.findViewById(R.id.check_info_tv);
            holder.deliveryTimeTv = (TextView) convertView.findViewById(R.id.order_deliverytime_tv);
            holder.deliveryPeopleTv = (TextView) convertView.findViewById(R.id.order_deliverypeopel_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.orderNumberTv.setText("发货单：" + packageInfoVo.getExpressCode());

        // Both branches set all three visibilities, so a recycled row never keeps the layout of
        // the other mode.
        if (orderListVo.getCustomerOrder().getDeliveryType() == 3) {  //配送方式为3时显示发货时间和发货操作员,隐藏物流入口
            holder.deliveryTimeTv.setVisibility(View.VISIBLE);
            holder.deliveryPeopleTv.setVisibility(View.VISIBLE);
            // Created on each bind. The format uses the device's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The timestamp is read as milliseconds since the epoch, as java.util.Date expects.
            holder.deliveryTimeTv.setText("订单发货时间：" + sdf.format(new Date(packageInfoVo.getTimeStamp())));
            holder.deliveryPeopleTv.setText("发货操作员:" + packageInfoVo.getOperatorName());
            holder.checkInfoTv.setVisibility(View.GONE);
        } else {
            holder.deliveryTimeTv.setVisibility(View.GONE);
            holder.deliveryPeopleTv.setVisibility(View.GONE);
            holder.checkInfoTv.setVisibility(View.VISIBLE);
        }

        // Declared final so the click listener below reads this row's goods and order.
        final List<OrderItemVo> fs = packageInfoVo.getOrderItemList();
        final CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        goodsAdapter = new OrderItemAdapter(this.context, fs);
        holder.goodsListView.setAdapter(goodsAdapter);
        holder.goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the goods adapter's getItemId and is passed as the stock id.
                // The goods detail opens only for ids above 0, items with gift status 0, and
                // orders whose flash-sale value is not 3.
                if (id > 0 && fs.get(position).getGiftStatus() == 0 && customerOrder.getFlashSale() != 3) {
                    Intent intent = new Intent(context,
                            GoodsActivity.class);
                    //查看商品详情
                    intent.putExtra("name", GoodsDetailFragment.class.getSimpleName());
                    Bundle bundle = new Bundle();
                    bundle.putLong("stockId", id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });


        holder.checkInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExpressStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", orderListVo.getCustomerOrder());   //订单信息
                // Takes the package at i from the order object's own package list rather than from
                // packageInfoList. The two lists must line up by index for the tracking screen to
                // receive this row's package, and the element must be Serializable or the cast
                // throws.
                bundle.putSerializable("data_another", (Serializable) orderListVo.getPackageInfoVoList().get(i)); //包裹信息
                // The payment list must be Serializable at runtime, or the cast throws
                // ClassCastException.
                bundle.putSerializable("pay_type_info", (Serializable) orderListVo.getCustomerOrderPayList());  //支付类型
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's view references in the row's tag.
     */
    class ViewHolder {
        private TextView orderNumberTv;  //发货单号
        private ListView goodsListView;
        private TextView checkInfoTv;   //查看物流
        private TextView deliveryTimeTv;  //发货时间
        private TextView deliveryPeopleTv;
    }
}
