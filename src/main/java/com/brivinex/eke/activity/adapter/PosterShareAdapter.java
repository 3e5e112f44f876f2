/*
 * Fills a share panel grid with an icon and an optional title for each ShareItem. Each cell's tag
 * holds the item's icon value, which the click handling reads to tell share targets apart. Both
 * title flags are fixed at construction, so every cell in one adapter looks the same.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.ShareItem;

import java.util.List;

/**
 * 分享面板的格子：图标和名称，格子的 tag 为图标 id（点击时据此区分分享方式）
 */
public class PosterShareAdapter extends BaseAdapter {
    /**
     * The inflater is taken once here instead of on every getView call.
     */
    private LayoutInflater inflater;
    private List<ShareItem> items;
    private boolean showTitle;
    private boolean whiteTitle;

    /**
     * @param showTitle  图标下显示名称
     * @param whiteTitle 名称用白字（深色背景）
     */
    public PosterShareAdapter(Context context, List<ShareItem> items, boolean showTitle, boolean whiteTitle) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.showTitle = showTitle;
        this.whiteTitle = whiteTitle;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The untyped getItem forwards to getShareItem, which callers use to get a ShareItem
        // without a cast.
        return getShareItem(position);
    }

    public ShareItem getShareItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poster_share, parent, false);
        }
        ShareItem item = getShareItem(position);
        ((ImageView) convertView.findViewById(R.id.share_icon_image_view)).setImageResource(item.getIcon());
        TextView titleView = (TextView) convertView.findViewById(R.id.share_name_text_view);
        titleView.setText(item.getDesc());
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Only sets white and never resets it; that is enough because the flag is fixed per
        // adapter, so no recycled cell from this adapter ever needs the other colour.
        if (whiteTitle) {
            titleView.setTextColor(Color.WHITE);
        }
        // Items that share an icon get the same tag and cannot be told apart by it.
        convertView.setTag(item.getIcon());
        return convertView;
    }
}
