/*
 * Draws a ring chart above a bottom strip of legend marks: the grey ring first, then each item's
 * arc in list order, each starting where the previous one ended, then one mark per item in equal
 * columns. setStatisticalItems replaces the list and redraws.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.StatisticalItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形统计图：每一项按 percent 占一段圆环，圆环下方一排标注（色点 + 文字）。
 * Without items only the grey ring is drawn.
 */
public class CircleStatisticalView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int markHeight;
    /**
     * Replaced as a whole by setStatisticalItems; it must not be null, because onDraw iterates it.
     */
    private List<StatisticalItem> items = new ArrayList<StatisticalItem>();

    public CircleStatisticalView(Context context) {
        this(context, null);
    }

    public CircleStatisticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ScreenUtil.dip2px(context, 16));
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(ScreenUtil.dip2px(context, 12));
        markHeight = ScreenUtil.dip2px(context, 30);
    }

    public void setStatisticalItems(List<StatisticalItem> items) {
        this.items = items;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The ring has to fit inside the width and above the mark strip: 400x330 with a 30 px
        // strip and 20 px stroke gives size 280, left 60 and top 10, so the ring's outer edge
        // spans 0 to 300 vertically.
        float size = Math.min(getWidth(), getHeight() - markHeight) - stroke;
        float left = (getWidth() - size) / 2;
        float top = stroke / 2;
        oval.set(left, top, left + size, top + size);

        ringPaint.setColor(0xFFEEEEEE);
        canvas.drawOval(oval, ringPaint);
        // -90 puts the first arc at 12 o'clock; the percents add up clockwise, so items summing to
        // 1 close the ring.
        float angle = -90;
        for (StatisticalItem item : items) {
            float sweep = 360 * item.getPercent();
            ringPaint.setColor(item.getColor());
            canvas.drawArc(oval, angle, sweep, false, ringPaint);
            angle += sweep;
        }

        // Marks share the bottom strip in equal columns: a coloured dot, then the text.
        if (items.isEmpty()) {
            return;
        }
        float column = getWidth() / (float) items.size();
        // dot is the mark's radius; each mark is the dot (2*dot wide), a gap of one dot, then the
        // text, and the whole group is centred in its column.
        float dot = textPaint.getTextSize() / 2;
        float cy = getHeight() - markHeight / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < items.size(); i++) {
            StatisticalItem item = items.get(i);
            String text = item.getBottomMarkText() == null ? "" : item.getBottomMarkText();
            float width = dot * 3 + textPaint.measureText(text);
            float x = column * i + (column - width) / 2;
            markPaint.setColor(item.getColor());
            canvas.drawCircle(x + dot, cy, dot, markPaint);
            // The baseline is centred on cy by shifting it by half of ascent plus descent.
            canvas.drawText(text, x + dot * 3, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
