/*
 * Stand-in: a small working replacement for the CustomGauge library (not served by any
 * repository), written for this project from its callers. It draws a grey arc from the start to
 * the end value (0 to 100) and over it a coloured arc up to the value given to setValue.
 */
package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomGauge extends View {

    private static final int START_VALUE = 0;
    private static final int END_VALUE = 100;
    // the arc opens at the bottom: it starts at 135 degrees and sweeps 270 degrees clockwise
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int value = START_VALUE;

    public CustomGauge(Context context) {
        this(context, null);
    }

    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(0xFFD0D0D0);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(stroke);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(0xFF2E7D32);
    }

    /**
     * Values outside the start and end are drawn at the nearer end.
     */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = backgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arc.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        int shown = Math.max(START_VALUE, Math.min(END_VALUE, value));
        float sweep = SWEEP_ANGLE * (shown - START_VALUE) / (END_VALUE - START_VALUE);
        if (sweep > 0) {
            canvas.drawArc(arc, START_ANGLE, sweep, false, valuePaint);
        }
    }
}
