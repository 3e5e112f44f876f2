/*
 * Lets the user pick a goods source and a sort order from two radio groups and returns both to the
 * calling activity. initData reads the current choice from the host intent's "status" and
 * "position" extras and checks the matching buttons. The confirm button maps the checked buttons
 * back to values through the parallel arrays and finishes with RESULT_OK.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleFragment;

/**
 * 商品来源和排序：status 为来源(supplyType)，position 为排序(0/1 上架时间、2/3 销量、4/5 价格，偶数为降序)
 */
public class GoodsOrderTypeFragment extends NpcBaseTitleFragment<GuideAppLike> {
    /**
     * Index-aligned with SOURCE_IDS: the button at index i stands for the supply type at index i,
     * so both arrays must be reordered together.
     */
    private static final int[] SUPPLY_TYPES = {GoodsListViewFragment.SUPPLY_TYPE_ALL, 2, GoodsListViewFragment.SUPPLY_TYPE_WECHAT,
            GoodsListViewFragment.SUPPLY_TYPE_FULL_DISCOUNT, GoodsListViewFragment.SUPPLY_TYPE_LIMIT_DISCOUNT};
    private static final int[] SOURCE_IDS = {R.id.source_all_rb, R.id.source_owner_rb, R.id.source_wechat_rb,
            R.id.source_full_discount_rb, R.id.source_limit_discount_rb};
    /**
     * The index in this array is the "position" value itself, e.g. checking sort_sales_desc_rb
     * sends position 2.
     */
    private static final int[] SORT_IDS = {R.id.sort_time_desc_rb, R.id.sort_time_asc_rb, R.id.sort_sales_desc_rb,
            R.id.sort_sales_asc_rb, R.id.sort_price_desc_rb, R.id.sort_price_asc_rb};

    private RadioGroup sourceGroup;
    private RadioGroup sortGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_order_type;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        titleTextView.setText(R.string.goods_order_type_title);
        rightTextView.setText(R.string.confirm);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        sourceGroup = findView(R.id.source_rg);
        sortGroup = findView(R.id.sort_rg);
    }

    @Override
    protected void initData() {
        Intent intent = activity.getIntent();
        int supplyType = intent.getIntExtra("status", 0);
        // If no supply type matches, no source button gets checked; confirming then falls back to
        // index 0, SUPPLY_TYPE_ALL.
        for (int i = 0; i < SUPPLY_TYPES.length; i++) {
            if (SUPPLY_TYPES[i] == supplyType) {
                sourceGroup.check(SOURCE_IDS[i]);
            }
        }
        int position = intent.getIntExtra("position", 0);
        // Out-of-range positions such as -1 or 9 are clamped to 0, so an unknown sort becomes the
        // first sort button instead of an array index error.
        sortGroup.check(SORT_IDS[position >= 0 && position < SORT_IDS.length ? position : 0]);
        // 微店商品只看微店来源
        if (intent.getIntExtra("data_type", 0) == 7) {
            findView(R.id.source_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_view) {
            Intent data = new Intent();
            // indexOf gives 0 when nothing is checked (getCheckedRadioButtonId returns -1), so the
            // result always holds a valid supply type and position.
            data.putExtra("status", SUPPLY_TYPES[indexOf(SOURCE_IDS, sourceGroup.getCheckedRadioButtonId())]);
            data.putExtra("position", indexOf(SORT_IDS, sortGroup.getCheckedRadioButtonId()));
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Linear search that returns 0 rather than -1 when the id is missing, so callers can index the
     * arrays without a check.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return 0;
    }
}
