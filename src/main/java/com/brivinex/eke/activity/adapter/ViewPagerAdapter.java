/*
 * Pages through a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for a
 * position with the shared layout params and returns that same view as the page key.
 * isViewFromObject compares that key by identity, and destroyItem removes the view again.
 */
package com.brivinex.eke.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	private LinearLayout.LayoutParams params;
	
	public ViewPagerAdapter(
			List<android.view.View> views) {
				this.views = views;
		
		// These params are applied to every page when it is added: full width, 100 px tall
		// (LayoutParams sizes are in pixels), and centred.
		params = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.MATCH_PARENT,
			    100
			);
		params.gravity = Gravity.CENTER;
	}
	

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged does not
		// rebuild pages that already exist.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position,
			Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position),params);
		return views.get(position);
	}

}
