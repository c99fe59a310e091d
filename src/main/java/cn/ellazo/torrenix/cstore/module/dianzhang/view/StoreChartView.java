/*
 * Draws a pie of category amounts beside a text legend, both fed from one shared list of cells.
 * setData replaces the list, rebuilds the legend and asks the pie to redraw. The inner Pie reads
 * the same list on each draw, so slice and legend colours match by index. Slices are shares of the
 * amount total and start from the top; a total of zero or less shows a grey disc instead.
 */
package cn.ellazo.torrenix.cstore.module.dianzhang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.employee.bean.ChartCellAnalysisDTOListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart of category shares with a legend line per category; no data shows "暂无数据".
 */
public class StoreChartView extends LinearLayout {
    /**
     * Colours go by index modulo 6, so a seventh cell reuses the first colour.
     */
    private static final int[] COLORS = {0xFFE60036, 0xFF1990FF, 0xFFFB8C54, 0xFFDDB674, 0xFF52C41A, 0xFF999999};
    /**
     * getData returns this live list, so a caller's changes reach the pie on its next draw but do
     * not rebuild the legend.
     */
    private final List<ChartCellAnalysisDTOListBean.CategoryChartCellDTOListBean> cells = new ArrayList<>();
    private final LinearLayout legend;

    public StoreChartView(Context context) {
        this(context, null);
    }

    public StoreChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The pie is fixed at 300 by 300 pixels and is child 0, which setData relies on when it
        // calls getChildAt(0).
        addView(new Pie(context), new LayoutParams(300, 300));
        legend = new LinearLayout(context);
        legend.setOrientation(VERTICAL);
        addView(legend);
    }

    public List<ChartCellAnalysisDTOListBean.CategoryChartCellDTOListBean> getData() {
        return cells;
    }

    public void setData(List<ChartCellAnalysisDTOListBean.CategoryChartCellDTOListBean> data) {
        cells.clear();
        if (data != null) cells.addAll(data);
        legend.removeAllViews();
        if (cells.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText("暂无数据");
            legend.addView(empty);
        }
        // With an empty list this loop adds nothing, so the legend holds only the placeholder.
        for (int i = 0; i < cells.size(); i++) {
            TextView line = new TextView(getContext());
            line.setTextColor(COLORS[i % COLORS.length]);
            line.setText(cells.get(i).name + "  " + cells.get(i).value + "  " + cells.get(i).percent);
            legend.addView(line);
        }
        invalidate();
        // The pie is invalidated directly so that its onDraw runs again with the new cells.
        getChildAt(0).invalidate();
    }

    private class Pie extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pie(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double total = 0;
            for (ChartCellAnalysisDTOListBean.CategoryChartCellDTOListBean cell : cells) total += cell.amount;
            // The oval is inset 10 pixels from each edge of the pie view.
            RectF oval = new RectF(10, 10, getWidth() - 10, getHeight() - 10);
            // An empty list also lands here, because its total stays 0.
            if (total <= 0) {
                paint.setColor(Color.LTGRAY);
                canvas.drawOval(oval, paint);
                return;
            }
            float start = -90;
            for (int i = 0; i < cells.size(); i++) {
                // For example, amounts 30 and 10 give a total of 40: the first slice sweeps 270
                // degrees from -90, and the second sweeps 90 degrees from 180.
                float sweep = (float) (cells.get(i).amount / total * 360);
                paint.setColor(COLORS[i % COLORS.length]);
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        }
    }
}
