/*
 * Lists the work entries from a string array resource and maps each row position to an Intent for
 * the matching screen. Some targets are named by fragment class inside a host activity. Others are
 * plain activities. The service-tasks entry switches on whether the login data has a boss.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.BossTasksActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.QuickBillingActivity;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.SalesmanListActivity;
import com.brivinex.eke.activity.controller.SelectDefaultGuideActivity;
import com.brivinex.eke.activity.controller.ShareCentreActivity;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.controller.orders.NewOrderManagerFragment;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.DepositManage.DepositFragment;
import com.brivinex.eke.activity.view.fragment.target.AddMainTargetFragment;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

/**
 * 主页：工作台页，每项打开一个工作页面
 */
public class SalesDeskFragment extends BaseMultiFragment<GuideAppLike> implements AdapterView.OnItemClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sales_desk;
    }

    @Override
    protected void initViews() {
        ListView listView = findView(R.id.desk_list_view);
        // Row order comes from sales_desk_entries and must match the case numbers in onItemClick.
        // Reordering the array without the switch opens the wrong screens.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.sales_desk_entries)));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The switch is on row position, not id. Each case leaves intent set, and the default
        // covers every position above 8.
        switch (position) {
            case 0:// 商品
                // The goods host opens GoodsListViewFragment, named by simple class name, with
                // type 0.
                intent = new Intent(context, GoodsActivity.class).putExtra("name", GoodsListViewFragment.class.getSimpleName())
                        .putExtra("type", 0);
                break;
            case 1:// 订单
                intent = new Intent(context, OrdersActivity.class).putExtra("name", NewOrderManagerFragment.class.getSimpleName());
                break;
            case 2:// 分享中心
                intent = new Intent(context, ShareCentreActivity.class);
                break;
            case 3:// 线索
                intent = new Intent(context, SalesmanListActivity.class);
                break;
            case 4:// 群发
                intent = new Intent(context, SaleClientsActivity.class);
                break;
            case 5:// 储值
                // The page helper opens the fragment inside MultiFragmentActivity.
                intent = page(DepositFragment.class);
                break;
            case 6:// 快速开单
                intent = new Intent(context, QuickBillingActivity.class);
                break;
            case 7:// 服务任务：老板看全部门店的任务
                SalesBean salesBean = AppUtils.getSalesBean(context);
                // A non-null boss in the saved login data selects the boss task center. Otherwise,
                // including when no login data is stored, the salesperson task center opens.
                if (salesBean != null && salesBean.getBoss() != null) {
                    intent = new Intent(context, BossTasksActivity.class).putExtra("name", BossNinetyCenterFragment.class.getSimpleName());
                } else {
                    intent = new Intent(context, SaleTasksActivity.class).putExtra("name", NinetyCenterServerFragment.class.getSimpleName());
                }
                break;
            case 8:// 门店指标
                intent = page(AddMainTargetFragment.class);
                break;
            default:// 默认导购
                // Position 9, and any later row, opens the default-guide picker.
                intent = new Intent(context, SelectDefaultGuideActivity.class);
                break;
        }
        startActivity(intent);
    }

    private Intent page(Class<?> page) {
        // Passes the full class name from getName, unlike the simple names given to the other
        // hosts above.
        return new Intent(context, MultiFragmentActivity.class).putExtra(MultiFragmentActivity.MULTI_FRAGMENT_CLASS_NAME, page.getName());
    }
}
