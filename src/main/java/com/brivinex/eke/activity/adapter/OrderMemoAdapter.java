/*
 * Shows an order's remarks in an AdapterView, one row per OrderRemarkVo with the author's name,
 * creation time, avatar and text. getView inflates item_order_memo_list_view only when no recycled
 * row is offered and keeps its four views in an OrderMemoViewHolder stored as the tag. The
 * ImageLoader passed to the constructor loads each avatar URL.
 */
package com.brivinex.eke.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.OrderRemarkVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.common.utils.DateUtils;

import java.util.List;

public class OrderMemoAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<OrderRemarkVo> remarks;
    private ImageLoader imageLoader;

    public OrderMemoAdapter(Context context, List<OrderRemarkVo> remarks, ImageLoader imageLoader) {
        inflater = LayoutInflater.from(context);
        this.remarks = remarks;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return remarks == null ? 0 : remarks.size();
    }

    public OrderRemarkVo getRemark(int position) {
        // Positions come from the view, within 0..getCount()-1.
        return remarks.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getRemark(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        OrderMemoViewHolder holder;
        if (view != null) {
            holder = (OrderMemoViewHolder) view.getTag();
        } else {
            holder = new OrderMemoViewHolder();
            // With a null parent, the layout root's own layout params are not applied; the lint
            // suppression above covers this call.
            view = inflater.inflate(R.layout.item_order_memo_list_view, null);
            holder.nameView = (TextView) view.findViewById(R.id.name_text_view);
            holder.timeView = (TextView) view.findViewById(R.id.time_text_view);
            holder.contentView = (TextView) view.findViewById(R.id.content_text_view);
            holder.avatarView = (ImageView) view.findViewById(R.id.head_image_view);
            view.setTag(holder);
        }

        OrderRemarkVo remarkVo = remarks.get(position);
        // A null remark keeps the recycled row's old name, time, avatar and text.
        if (remarkVo != null) {
            holder.nameView.setText(remarkVo.getRemarkPersonName());
            holder.timeView.setText(DateUtils.formatTime(remarkVo.getGmtCreate()));
            // The avatar URL is passed as stored, with no size scaling.
            imageLoader.displayImage(remarkVo.getRemarkPersonAvatar(), holder.avatarView);
            holder.contentView.setText(remarkVo.getRemarkContent());
        }

        return view;
    }

    class OrderMemoViewHolder {
        TextView nameView;
        TextView timeView;
        TextView contentView;
        ImageView avatarView;
    }
}
