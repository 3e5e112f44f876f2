/*
 * Lists candidate sales staff with avatar and name, and checks the rows whose status is 1. Views
 * are cached in a ViewHolder stored as the row's tag, and a whole-row click passes the item and
 * its position to the registered SelectListener. The listener decides what to do; this adapter
 * never changes any status itself.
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
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.model.vo.SalesStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 默认导购的候选列表，status 为 1 的一行打勾；点一行交给 SelectListener
 */
public class SalesStatusAdapter extends BaseAdapter {
    private Context context;
    private List<SalesStatus> salesList;
    /**
     * The image loader is passed in by the caller instead of being fetched as a global instance.
     */
    private ImageLoader imageLoader;
    private SelectListener selectListener;

    public SalesStatusAdapter(Context context, List<SalesStatus> salesList, ImageLoader imageLoader) {
        this.context = context;
        this.salesList = salesList;
        this.imageLoader = imageLoader;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getCount() {
        return salesList == null ? 0 : salesList.size();
    }

    @Override
    public SalesStatus getItem(int position) {
        return salesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is made and tagged only when a row is first inflated, so later binds skip the
        // findViewById calls.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sales_status_item_view, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SalesStatus item = salesList.get(position);
        holder.nameText.setText(item.getName());
        // Any status other than 1 hides the check mark but keeps its space.
        holder.selectImage.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
        imageLoader.displayImage(item.getAvatar(), holder.headImage, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
        // The click handler is replaced on every bind so a recycled row always reports its current
        // item and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect(item, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the three row views found once per inflated row.
     */
    private static class ViewHolder {
        ImageView headImage;
        TextView nameText;
        ImageView selectImage;

        ViewHolder(View view) {
            headImage = (ImageView) view.findViewById(R.id.head_image_view);
            nameText = (TextView) view.findViewById(R.id.name_text_view);
            selectImage = (ImageView) view.findViewById(R.id.select_image_view);
        }
    }

    /**
     * Gets the tapped SalesStatus and its position.
     */
    public interface SelectListener {
        void onSelect(SalesStatus item, int position);
    }
}
