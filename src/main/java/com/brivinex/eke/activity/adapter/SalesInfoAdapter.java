/*
 * Lists the customers a sales lead brought in, with avatar, name and arrival time, and uses the
 * customer id as row id.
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
import com.brivinex.eke.activity.model.vo.SalesInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.common.utils.TimeUtils;

import java.util.List;

/**
 * 线索带来的客户：头像、名字、到来时间
 */
public class SalesInfoAdapter extends BaseAdapter {
    private Context context;
    private List<SalesInfoBean> list;

    public SalesInfoAdapter(Context context, List<SalesInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SalesInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The customer id is the row id, so duplicate customers would share one.
        return getItem(position).getCustomerId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sales_info, parent, false);
        }
        // A time of zero or less shows a blank instead of a formatted date.
        SalesInfoBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.sales_info_name_tv)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.sales_info_time_tv)).setText(bean.getTime() > 0 ? TimeUtils.formatTime(bean.getTime()) : "");
        // The avatar loads through the medium avatar display options.
        ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) convertView.findViewById(R.id.sales_info_avatar_iv),
                ImageDisplayOptionEnum.AVATAR_M.getImageOption());
        return convertView;
    }
}
