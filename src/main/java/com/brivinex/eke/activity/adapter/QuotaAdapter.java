/*
 * A RecyclerView adapter for daily quota items, where each item's own type selects its row. Type 1
 * is a core row titled "name(unit)" with the value, type 2 is a data-board row showing "name：" and
 * the value followed by the unit, and every other type is a spacer built in code.
 * onCreateViewHolder builds the holder for each type. onBindViewHolder formats the completed value
 * using the item's scale and fills type 1 or type 2 rows. Two widths read in the constructor size
 * the spacer.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.QuotaItemDailyVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class QuotaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	private LayoutInflater inflater;
	private List<QuotaItemDailyVo> items;
	private int imageWidth;
	/**
	 * imageWidth minus large_space_size; for example, 200 px and 16 px give an inner band 184 px
	 * tall.
	 */
	private int contentWidth;

	public QuotaAdapter(Context context, List<QuotaItemDailyVo> items)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.goods_share_image_width);
		contentWidth = imageWidth - this.context.getResources().getDimensionPixelSize(R.dimen.large_space_size);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;
		if (viewType == 1)
		{
			View view = inflater.inflate(R.layout.target_detail_item_view_of_core, parent, false);
			holder = new CoreViewHolder(view);
		} else if (viewType == 2)
		{
			View view = inflater.inflate(R.layout.target_detail_item_view_of_data_board, parent, false);
			holder = new DataBoardViewHolder(view);
		} else
		{
			// any other type is a plain spacer row
			LinearLayout container = new LinearLayout(context);
			// The outer spacer is imageWidth tall, and the inner view's top margin is imageWidth -
			// contentWidth, which equals large_space_size. With 200 and 184, the grey strip fills
			// the bottom 184 px under a 16 px white band.
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, imageWidth);
			container.setLayoutParams(layoutParams);
			container.setBackgroundResource(R.color.white);
			View contentView = new View(context);
			contentView.setBackgroundResource(R.color.dominant_background_color);
			LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentWidth);
			contentViewParams.setMargins(0, imageWidth - contentWidth, 0, 0);
			contentView.setLayoutParams(contentViewParams);
			container.addView(contentView);
			holder = new PlainViewHolder(container);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		QuotaItemDailyVo quotaItemDailyVo = items.get(position);
		// Uses the same getItemViewType as onCreateViewHolder, so the casts below match the holder
		// built for this position.
		int type = getItemViewType(position);
		String realValue = null;
		// Type 3 rows show no value, so formatting is skipped; types other than 1 and 2 bind
		// nothing below.
		if (type != 3)
		{
			int scale = quotaItemDailyVo.getScale();
			// Scale 0 truncates by an int cast, so 12.9 becomes "12". Otherwise FLOOR keeps scale
			// digits, so 12.987 with scale 2 becomes "12.98". The BigDecimal is built from the
			// shortest decimal form of the double.
			if (scale == 0)
			{
				// The cast truncates toward zero, while FLOOR rounds down. So -12.9 with scale 0
				// becomes "-12", but -12.987 with scale 2 becomes "-12.99".
				realValue = Integer.toString((int) quotaItemDailyVo.getComplete());
			} else
			{
				realValue = String.valueOf(BigDecimal.valueOf(quotaItemDailyVo.getComplete()).setScale(quotaItemDailyVo.getScale(), RoundingMode.FLOOR));
			}
		}
		if (type == 1)
		{
			CoreViewHolder coreViewHolder = (CoreViewHolder) holder;
			// For an item named Sales with unit pcs, the title is "Sales(pcs)".
			String title = quotaItemDailyVo.getItemName() + "(" + quotaItemDailyVo.getUnit() + ")";
			coreViewHolder.titleView.setText(title);
			coreViewHolder.totalView.setText(realValue);
		} else if (type == 2)
		{
			DataBoardViewHolder dataBoardViewHolder = (DataBoardViewHolder) holder;
			String title = quotaItemDailyVo.getItemName() + "：";
			dataBoardViewHolder.nameView.setText(title);
			// The unit follows the number with no space, for example "12.98kg".
			String realValue1 = realValue + quotaItemDailyVo.getUnit();
			dataBoardViewHolder.totalView.setText(realValue1);
		}
	}

	@Override
	public int getItemCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Each item's own getType decides its row kind, so the items must carry 1, 2 or a spacer
		// type.
		return this.items.get(position).getType();
	}

	public static class CoreViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout containerView;
		private View lineView;
		private TextView totalView;
		private TextView titleView;

		public CoreViewHolder(View itemView)
		{
			super(itemView);
			containerView = (RelativeLayout) itemView.findViewById(R.id.container_relative_layout);
			lineView = itemView.findViewById(R.id.line_view);
			totalView = (TextView) itemView.findViewById(R.id.total_text_view);
			titleView = (TextView) itemView.findViewById(R.id.title_text_view);
		}
	}

	public static class DataBoardViewHolder extends RecyclerView.ViewHolder
	{
		private TextView nameView;
		private TextView totalView;

		public DataBoardViewHolder(View itemView)
		{
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.name_text_view);
			totalView = (TextView) itemView.findViewById(R.id.total_text_view);
		}
	}

	public static class PlainViewHolder extends RecyclerView.ViewHolder
	{
		public PlainViewHolder(View itemView)
		{
			super(itemView);
		}
	}
}
