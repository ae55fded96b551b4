/*
 * Draws one bar per model across the view's width, scaled against the largest value. setBars
 * replaces the list and asks for a redraw, and onDraw works out the whole layout at each draw.
 */
package g.a.a.a.availability.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart of {@link BarChartModel}s, side by side: each bar's height is its value against the
 * largest value, in its colour, with its value text above and its title below.
 */
public class BarChartView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Held by reference: getBars returns this same list, so changes made to it appear only at the
     * next draw.
     */
    private List<BarChartModel> bars = new ArrayList<>();

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public List<BarChartModel> getBars() {
        return bars;
    }

    public void setBars(List<BarChartModel> bars) {
        this.bars = bars;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the scale finite when every value is 0 or below.
        int max = 1;
        for (BarChartModel bar : bars) {
            max = Math.max(max, bar.barValue);
        }
        float line = textPaint.getTextSize() * 1.5f;
        // Example: a view 300 px wide with 3 bars gives 100 px slots, and each bar is 50 px wide,
        // centred in its slot. With a 24 px text size, line is 36, so on a 400 px tall view bottom
        // is 364, and a max of 10 gives 32.8 px per unit.
        float slot = (float) getWidth() / bars.size();
        float bottom = getHeight() - line;
        float scale = (bottom - line) / max;
        for (int i = 0; i < bars.size(); i++) {
            BarChartModel bar = bars.get(i);
            float centre = slot * i + slot / 2;
            float top = bottom - bar.barValue * scale;
            barPaint.setColor(bar.barColor);
            canvas.drawRect(centre - slot / 4, top, centre + slot / 4, bottom, barPaint);
            canvas.drawText(bar.barTextValue, centre, top - line / 4, textPaint);
            canvas.drawText(bar.barTextTitle, centre, getHeight() - line / 4, textPaint);
        }
    }
}
