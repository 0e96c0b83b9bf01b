// Stand-in for com.timqi.sectorprogressview.ColorfulRingProgressView (the "SectorProgressView"
// library, not served by any registry): a view drawing a grey ring with a coloured arc covering
// its percent (0 to 100) clockwise from the top.
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {

    private static final int BG_COLOR = 0xFFE1E1E1;
    private static final int FG_COLOR_START = 0xFFFFE400;
    private static final int FG_COLOR_END = 0xFFFF4800;

    private float percent;
    private final float strokeWidth;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub fixes the stroke at 4 dp and keeps the colours and the top start angle as
        // constants, so none of the library's own XML attributes (such as percent, strokeWidth or
        // fgColorStart) is read from attrs here, unlike the library, which takes them from the
        // layout.
        strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{bgPaint, fgPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }
        bgPaint.setColor(BG_COLOR);
        fgPaint.setColor(FG_COLOR_END);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Sets the filled share of the ring, clamped to 0..100, and redraws. */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f + strokeWidth / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f + strokeWidth / 2f;
        oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(),
                new int[]{FG_COLOR_START, FG_COLOR_END}, null);
        Matrix rotate = new Matrix();
        rotate.setRotate(-90f, oval.centerX(), oval.centerY());
        gradient.setLocalMatrix(rotate);
        fgPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (oval.width() <= 0 || oval.height() <= 0) {
            return;
        }
        canvas.drawArc(oval, 0f, 360f, false, bgPaint);
        canvas.drawArc(oval, -90f, 360f * percent / 100f, false, fgPaint);
    }
}
