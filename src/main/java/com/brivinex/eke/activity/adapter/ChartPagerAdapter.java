/*
 * Builds the three pages of a line-chart pager from two maps supplied by the caller, whose
 * insertion order sets the x-axis order. Each instantiateItem call inflates a chart view, applies
 * the shared styling in configureChart, and then fills the chart. Page 0 uses the float map's
 * entries at indices 23 to 29, page 1 uses indices 0 to 29, and page 2 uses the first seven
 * entries of the long map. A renderer that finds its map null or too short returns early, so the
 * chart keeps its no-data text. The maps are held by reference, so rebuilt pages read whatever
 * they hold at that moment.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivinex.eke.activity.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ChartPagerAdapter extends PagerAdapter {

    private static final String TAG = ChartPagerAdapter.class.getSimpleName();

    /**
     * Keys become x-axis labels and values become points, both read by position. Either float page
     * draws only if the map has at least 30 entries.
     */
    private LinkedHashMap<String, Float> floatDataMap;
    /**
     * The third page draws only with at least seven entries, and it uses only the first seven.
     */
    private LinkedHashMap<String, Long> longDataMap;

    private LayoutInflater inflater;

    private Context context;


    public ChartPagerAdapter(Context context, LinkedHashMap<String, Float> floatDataMap, LinkedHashMap<String, Long> longDataMap) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.floatDataMap = floatDataMap;
        this.longDataMap = longDataMap;
    }

    @Override
    public int getCount() {
        // The page count is fixed, and instantiateItem treats every position above 1 as the
        // long-data page.
        return 3;
    }


    /**
     * Removes the page view that instantiateItem added. The cast assumes the container is a
     * ViewPager.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is keyed by its own root view, because instantiateItem returns the inflated
        // view itself.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View performanceChartView = inflater.inflate(R.layout.performance_chat_item, container, false);
        LineChart lineChart = (LineChart) performanceChartView.findViewById(R.id.performance_data_lc);
        // The chart shows this text when a renderer returns early without calling setData.
        lineChart.setNoDataText("暂无数据展示。");
        configureChart(lineChart);
        if (position == 0) {
            // 30 and 23 select the last seven of the first 30 float entries, indices 23 through
            // 29, plotted at x positions 0 to 6.
            renderFloatDataChart(30, 23, lineChart);
        } else if (1 == position) {
            // Uses all of the first 30 float entries: 30 points at x positions 0 to 29.
            renderFloatDataChart(30, 0, lineChart);
        } else {
            renderLongDataChart(lineChart);
        }
        container.addView(performanceChartView);
        return performanceChartView;
    }

    /**
     * Sets the non-interactive look shared by all three pages. Touch, drag and scaling are off,
     * values are read against a right-hand axis with white labels outside the chart, and the
     * x-axis sits at the bottom.
     */
    protected void configureChart(LineChart mChart) {

        mChart.setBackgroundColor(Color.TRANSPARENT);

        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setEnabled(false);
        YAxis rightAxis = mChart.getAxisRight();

        rightAxis.setEnabled(true);
        rightAxis.setAxisLineColor(context.getResources().getColor(R.color.performance_grid_bg));
        rightAxis.setGridColor(context.getResources().getColor(R.color.performance_grid_bg));
        // Draws dashes 5 on and 5 off with no phase offset. This only shows if this axis's grid
        // lines are on, and the next line turns them off.
        rightAxis.enableGridDashedLine(5f, 5f, 0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextColor(0xffffffff);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.performance_grid_bg));
        xAxis.setGridColor(context.getResources().getColor(R.color.performance_grid_bg));
        xAxis.enableGridDashedLine(5f, 5f, 0f);
        xAxis.setTextColor(0xffffffff);
        // Leaves one label slot between drawn x labels. The renderers blank every label except the
        // first and last anyway.
        xAxis.setSpaceBetweenLabels(1);
        // Keeps the first and last labels, the only non-blank ones, from being cut off at the
        // chart edges.
        xAxis.setAvoidFirstLastClipping(true);

        mChart.setDescription("");
        mChart.getLegend().setEnabled(false);

        leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(0xffffffff);
        leftAxis.setDrawGridLines(true);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the ViewPager destroy and re-instantiate
        // all pages on notifyDataSetChanged. The charts are then rebuilt from the maps' current
        // contents.
        return POSITION_NONE;
    }

    /**
     * Plots the first seven long values at x positions 0 to 6 and labels only the first and last.
     */
    private void renderLongDataChart(LineChart mChart) {
        // With fewer than seven entries the chart stays empty and shows the no-data text.
        if (longDataMap == null || longDataMap.size() < 7)
            return;


        ArrayList<String> xVals = new ArrayList<>();
        // Only positions 0 and 6 get their map key as a label. The five between get empty strings,
        // so the axis shows just the two ends of the range.
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                xVals.add((String) longDataMap.keySet().toArray()[i]);
            } else if (i == 6) {
                xVals.add((String) longDataMap.keySet().toArray()[i]);
            } else {
                xVals.add("");
            }
        }

        ArrayList<Entry> vals = new ArrayList<>();
        ArrayList<Long> datas = new ArrayList<>(longDataMap.values());
        // Starting at 1 keeps the axis maximum at least 1. If all seven values are 0, the maximum
        // stays 1.
        float maxData = 1;
        for (int i = 0; i < 7; i++) {
            if (datas.get(i) > maxData) {
                maxData = datas.get(i);
            }
            // The long value is widened to float for the chart entry, and i becomes its x index.
            vals.add(new Entry(datas.get(i), i));
        }
        LineDataSet set1;
        set1 = new LineDataSet(vals, "");
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(1f);
        set1.setCircleSize(3f);
        set1.setDrawFilled(true);
        set1.setValueTextSize(9f);
        // Transparent text hides the value labels over the points.
        set1.setValueTextColor(context.getResources().getColor(android.R.color.transparent));
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        LineData data = new LineData(xVals, dataSets);
        mChart.setData(data);
        YAxis axis = mChart.getAxisLeft();
        // The axis maximum is the largest of the seven values; for example, values 3, 8 and 5 give
        // 8.
        axis.setAxisMaxValue(maxData);
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * Plots the float entries from index minNumber up to, but not including, maxNumber, re-indexed
     * from 0, with labels only at both ends.
     */
    private void renderFloatDataChart(int maxNumber, int minNumber, LineChart mChart) {
        // The size check uses maxNumber, which is the highest index read plus one. With 29
        // entries, for example, both float pages stay empty.
        if (floatDataMap == null || floatDataMap.size() < maxNumber)
            return;

        // Starting at 0 means a window whose values are all below 1, including all zero or
        // negative, falls back to a maximum of 200 further down.
        float maxData = 0;


        ArrayList<String> xVals = new ArrayList<>(maxNumber - minNumber);

        for (int i = minNumber; i < maxNumber; i++) {
            if (i == minNumber) {
                xVals.add((String) floatDataMap.keySet().toArray()[i]);
            } else if (i == maxNumber - 1) {
                xVals.add((String) floatDataMap.keySet().toArray()[i]);
            } else {
                xVals.add("");
            }
        }

        ArrayList<Entry> vals = new ArrayList<>(maxNumber - minNumber);

        ArrayList<Float> datas = new ArrayList<>(floatDataMap.values());


        // i walks the map positions while n counts the chart x index from 0. For minNumber 23,
        // i=23 maps to n=0 and i=29 maps to n=6.
        for (int i = minNumber, n = 0; i < maxNumber; i++, n++) {
            if (datas.get(i) > maxData) {
                maxData = datas.get(i);
            }
            vals.add(new Entry(datas.get(i), n));
        }


        LineDataSet set1;

        set1 = new LineDataSet(vals, "");
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(1f);
        set1.setCircleSize(3f);
        set1.setDrawFilled(true);
        set1.setValueTextSize(9f);
        set1.setValueTextColor(context.getResources().getColor(android.R.color.transparent));

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        LineData data = new LineData(xVals, dataSets);

        YAxis axis = mChart.getAxisLeft();
        // If the window's largest value is under 1 the maximum is 200; otherwise it is that
        // largest value, for example 12.5 for a window peaking at 12.5.
        axis.setAxisMaxValue(maxData < 1 ? 200 : maxData);
        mChart.setData(data);
        mChart.notifyDataSetChanged();
    }

}
