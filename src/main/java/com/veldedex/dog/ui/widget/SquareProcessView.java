/*
 * Draws a progress indicator as a stroked border: setCurrentPogress clamps the value and
 * invalidates, then onDraw rebuilds an inset rectangle path, measures its length and strokes only
 * the leading fraction of it.
 */
package com.veldedex.dog.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a progress border around its bounds: clockwise from the top-left corner, covering
 * progress percent (0..100) of the perimeter.
 */
public class SquareProcessView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path border = new Path();
    private final Path part = new Path();
    private int progress;

    public SquareProcessView(Context context) {
        this(context, null);
    }

    public SquareProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FF9800"));
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setCurrentPogress(int progress) {
        // Clamps out-of-range input, so 150 draws the full border and -5 draws nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress == 0) {
            return;
        }
        // Insets the rectangle by half the stroke width so the line is not clipped at the view
        // edges. With a 4 px stroke on a 100 x 50 view, the rectangle is 96 x 46 with a perimeter
        // of 284, and 50 percent (142) ends at the bottom-right corner.
        float half = paint.getStrokeWidth() / 2;
        border.reset();
        border.moveTo(half, half);
        border.lineTo(getWidth() - half, half);
        border.lineTo(getWidth() - half, getHeight() - half);
        border.lineTo(half, getHeight() - half);
        border.close();
        PathMeasure measure = new PathMeasure(border, false);
        part.reset();
        measure.getSegment(0, measure.getLength() * progress / 100f, part, true);
        canvas.drawPath(part, paint);
    }
}
