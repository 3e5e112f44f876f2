/*
 * Fills a share panel grid with an icon and a title taken from each ShareItemInfo's resource ids;
 * the title always shows.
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
import com.brivinex.eke.activity.model.vo.ShareItemInfo;

import java.util.List;

/**
 * 分享面板的格子：图标和名称
 */
public class ShareItemAdapter extends BaseAdapter {
    private Context context;
    private List<ShareItemInfo> items;

    /**
     * @param showTitle 不用，调用处都传 true，名称总显示
     */
    public ShareItemAdapter(Context context, boolean showTitle, List<ShareItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ShareItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
        }
        ShareItemInfo info = getItem(position);
        ((ImageView) convertView.findViewById(R.id.share_item_iv)).setImageResource(info.imgResId);
        TextView titleTv = (TextView) convertView.findViewById(R.id.share_item_tv);
        // The int overload of setText treats titleResId as a string resource id, so it must be one
        // and not a plain number.
        titleTv.setText(info.titleResId);
        return convertView;
    }
}
