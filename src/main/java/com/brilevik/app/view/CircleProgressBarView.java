/*
 * Draws a progress ring inside the largest square centred in the view: a light grey full ring, a
 * coloured arc over it, and optional text in the middle. Each setter stores its value and calls
 * invalidate, so onDraw reads the latest angle, percent, colours and text.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brilevik.app.util.ScreenUtil;

/**
 * 圆环进度：灰色底环上从起始角画出 percent 比例的彩色圆弧，中间显示文字。
 */
public class CircleProgressBarView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private float startAngle;
    private float percent;
    private String centerText;

    public CircleProgressBarView(Context context) {
        this(context, null);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use the same 6dp stroke, and onDraw insets both by half of bgPaint's width.
        float stroke = ScreenUtil.dip2px(context, 6);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(0xFFEEEEEE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtil.dip2px(context, 14));
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setCircleStrokeColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
        invalidate();
    }

    /**
     * @param percent 0..1 of the full circle
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the outline, so insetting the oval by half the stroke keeps the
        // ring's outer edge inside the view.
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(oval, bgPaint);
        // The sweep runs clockwise from startAngle, where 0 is the 3 o'clock position: percent
        // 0.25 gives 90 degrees, a quarter of the ring.
        canvas.drawArc(oval, startAngle, 360 * percent, false, arcPaint);
        if (centerText != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // The baseline is moved by half of ascent plus descent (ascent is negative) to centre
            // the glyphs: ascent -13 and descent 3 put the baseline 5 px below the centre.
            canvas.drawText(centerText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
