/*
 * Wraps achartengine to produce a pie chart View. The constructor stores the context and data and
 * builds a renderer from a color array. execute() then hands all three to ChartFactory.
 */
package com.dalvolor.course.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * @描述: 使用achartengine插件制作饼图
 */
public class PieChart {
    private Context context;
    // 饼图数据
    private CategorySeries categorySeries;
    // 渲染器 来处理颜色 及文字大小
    private DefaultRenderer renderer;

    /**
     * Each call creates a new chart View from the stored series and renderer.
     */
    public View execute() {
        return ChartFactory.getPieChartView(context, categorySeries,renderer);
    }

    public PieChart(Context context, CategorySeries categorySeries,int[] colors) {
        this.context = context;
        this.categorySeries = categorySeries;
        this.renderer = buildCategoryRenderer(colors);
    }

    /**
     * Adds one SimpleSeriesRenderer per color in array order, so the first color goes with the
     * first category, the second with the second, and so on. An empty array adds no series
     * renderers. Zoom and pan are off, and the in-scroll flag is set, so the chart stays static
     * inside a scrolling parent. Labels and the legend are shown in black at size 15.
     */
    protected DefaultRenderer buildCategoryRenderer(int[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();
        // 图表位于滚动视图中
        renderer.setInScroll(true);
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        // 显示label
        renderer.setShowLabels(true);
        // 显示Legend
        renderer.setShowLegend(true);
        // 设置字体大小
        renderer.setLabelsTextSize(15);
        // 设置字体颜色
        renderer.setLabelsColor(Color.BLACK);
        // 禁止缩放
        renderer.setZoomEnabled(false);
        // 禁止拖拽
        renderer.setPanEnabled(false);
        return renderer;
    }
}
