/*
 * Renders the conversation list, turning each CustomerChatRecord into a row with an avatar, a
 * name, the formatted send time, an unread badge and a one-line preview of the last message.
 * getView reuses rows through a tagged ViewHolder and picks the avatar and title from the record
 * type. It then passes the preview view to bindContent, which maps the content type code either to
 * the message text with face codes replaced or to a fixed resource label. The ImageLoader comes
 * from the caller, and the avatar pixel size is read once in the constructor.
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
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.TextUtil;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.model.vo.AState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.common.utils.DateUtils;

import java.util.List;

public class ChatRecordAdapter extends BaseAdapter implements AState
{

	private List<CustomerChatRecord> records;
	private ImageLoader imageLoader;
	/**
	 * Pixel size of the avatar_m_width dimension, passed to AppUtils.getImageUrl so each avatar
	 * URL asks for an image of that size.
	 */
	private int avatarSize;
	private LayoutInflater inflater;
	private Context context;

	public ChatRecordAdapter(Context context, ImageLoader imageLoader,
			List<CustomerChatRecord> records)
	{
		super();
		this.records = records;
		avatarSize = AppUtils.getDimensionPixelSize(context,R.dimen.avatar_m_width);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount()
	{
		// A null list and an empty list both give 0 rows.
		return (records != null && records.size() > 0) ? records.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return getRecord(position);
	}

	public CustomerChatRecord getRecord(int position)
	{
		// The position must lie within 0 to getCount() - 1 and records must be non-null, because
		// List.get throws otherwise.
		return records.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		// Matches getItemId, which returns 0 for every row, so the ids cannot identify rows.
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		final ViewHolder viewHolder;
		if (convertView != null)
		{
			viewHolder = (ViewHolder) convertView.getTag();
		} else
		{
			viewHolder = new ViewHolder();
			// Inflated with a null root, which is what the InflateParams lint suppression on this
			// method covers.
			convertView = inflater.inflate(R.layout.item_talking, null);
			viewHolder.avatarView =  (ImageView) convertView.findViewById(R.id.customer_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.talking_name);
			viewHolder.detailView = (TextView) convertView
					.findViewById(R.id.talking_detial);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.talking_time);
			viewHolder.unreadView = (TextView) convertView
					.findViewById(R.id.unread_sum);
			convertView.setTag(viewHolder);
		}
		CustomerChatRecord record = getRecord(position);
		// type 4 is a group-send message, shown with a fixed icon and title
		if(record.getType()==4){
		    imageLoader.displayImage(
		            "drawable://2130838112",
		            viewHolder.avatarView
	            );
		}else{
		    imageLoader.displayImage(
		            AppUtils.getImageUrl(
		                    record.getOtherAvatar(), avatarSize
		                ), viewHolder.avatarView,
		            ImageDisplayOptionEnum.AVATAR_M.getImageOption()
	            );
		}
		if(record.getType()==4){
            viewHolder.nameView.setText("群发消息");
		}else{
		    viewHolder.nameView.setText(record.getOtherName());
		}
		viewHolder.timeView.setText(DateUtils.formatTime(record.getSendTime(), "2",0));

		// The badge is hidden when the unread sum is 0 or less, so a recycled row never keeps the
		// previous record's count.
		if(record.getUnReadSum() > 0)
		{
			viewHolder.unreadView.setText(String.valueOf(record.getUnReadSum()));
			viewHolder.unreadView.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.unreadView.setVisibility(View.GONE);
		}

		this.bindContent(record, viewHolder.detailView);

		return convertView;
	}

	class ViewHolder
	{
		ImageView avatarView;
		TextView nameView;
		TextView detailView;
		TextView timeView;
		TextView unreadView;
	}

	/**
	 * Type 0 is text: face codes are replaced using the global GuideAppLike.sFaceMap before
	 * toDisplayText formats it. Codes 100 and 101 share the img_text label, and 26 and 27 share
	 * rob_consult_success. Any unlisted code falls through to the other label. The method is
	 * public, so any TextView can be filled this way.
	 */
	public void bindContent(CustomerChatRecord record, TextView holder)
	{
		switch (record.getContentType())
		{
			case 0:
				CustomerChatRecord chatRecord = TextUtil.replaceFaces(
						GuideAppLike.sFaceMap, record);
				holder.setText(TextUtil.toDisplayText(
								context, "" + chatRecord.getContent()));
				break;
			case 1:
				holder.setText(""
						+ context.getResources().getString(R.string.picture));
				break;
			case 2:
				holder.setText(""
						+ context.getResources().getString(R.string.voice));
				break;
			case 100:
			case 101:
				holder.setText(""
						+ context.getResources().getString(R.string.img_text));
				break;
			case 28:
			    holder.setText(""
	                        + context.getResources().getString(R.string.rob_order_success));
			    break;
			case 27:
			    holder.setText(""
	                        + context.getResources().getString(R.string.rob_consult_success));
			    break;
			case 26:
                holder.setText(""
                                + context.getResources().getString(R.string.rob_consult_success));
                break;
			case 7:
				holder.setText(""
						+ context.getResources().getString(R.string.img_text_share));
				break;
			case 8:
				holder.setText(""
						+ context.getResources().getString(R.string.send_goods));
				break;
			case 9:
				holder.setText(""
						+ context.getResources().getString(R.string.show_design));
				break;
			case 10:
				holder.setText(""
						+ context.getResources().getString(R.string.send_coupon));
				break;
			case 11:
	            // Unlike the other labels, this one uses the record's content as the number inside
	            // a fixed sentence about usable coupons; content "3" yields that sentence with 3.
	            holder.setText(""
	                        + "顾客有" + record.getContent() + "张可用的优惠券");
	            break;
			default:
				holder.setText(""
						+ context.getResources().getString(R.string.other));
				break;
		}
	}
}
