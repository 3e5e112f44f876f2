/*
 * Fills the share-centre grid with icons and names, and shows a new-content dot on the activity
 * and coupon entries. The dot flag is read from shared preferences under a key that includes the
 * sales id, so each logged-in salesperson has their own flag.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.qiakr.lib.manager.common.utils.SpUtils;

import java.util.List;

/**
 * 分享中心的入口格子；活动和优惠券有新内容时显示小红点（见 AppUtils.setNewIndicator）
 */
public class ShareItemAdapter2 extends BaseAdapter {
    private Context context;
    private List<ShareItem> items;
    private long salesId;

    public ShareItemAdapter2(Context context, List<ShareItem> items, long salesId) {
        this.context = context;
        this.items = items;
        this.salesId = salesId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_centre, parent, false);
        }
        ShareItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.share_icon_image_view)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.share_name_text_view)).setText(item.getDesc());
        // Only activity and coupon entries have a key; every other action gets null and never
        // shows the dot.
        String key = item.getAction() == ShareItem.SHARE_ACTIVITY ? "new_activity_index"
                : item.getAction() == ShareItem.SHARE_COUPON ? "new_coupon_index" : null;
        // The key is suffixed with the sales id, e.g. sales id 42 on the activity entry reads
        // "new_activity_index_42"; a missing value counts as false.
        boolean isNew = key != null && SpUtils.getBoolean(context, key + "_" + salesId, false);
        // Visibility is set both ways because recycled cells may still show a dot from another
        // entry.
        convertView.findViewById(R.id.new_indicator_view).setVisibility(isNew ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
