/*
 * Custom view that draws a fraction from 0 to 1 as a circle: a full background circle, then a
 * foreground arc of 360 × value degrees starting at the top. The setters change the paints or the
 * value and call invalidate, and onDraw recomputes the stroke and square bounds from the current
 * size on every draw.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Determinate progress indicator: draws a value from 0 to 1 as an arc over a ring, or as a
 * filled pie slice over a disc in pie style. The background colour is the unfilled part.
 */
public class ProgressIndicator extends View {

    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private boolean pieStyle;

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        foregroundPaint.setColor(0xFF00D1C9);
        backgroundPaint.setColor(0xFFE0E0E0);
        // Applies the ring style at construction, setting both paints to STROKE.
        setPieStyle(false);
    }

    public void setForegroundColor(int color) {
        foregroundPaint.setColor(color);
        invalidate();
    }

    /**
     * Overrides View's method: the colour goes to the unfilled circle's paint, not to the view's
     * background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    /** Sets the value, clamped to 0..1. */
    public void setValue(float value) {
        // Out-of-range input is clamped, for example 1.3 becomes 1 and -0.2 becomes 0.
        this.value = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    public void setPieStyle(boolean pieStyle) {
        this.pieStyle = pieStyle;
        Paint.Style style = pieStyle ? Paint.Style.FILL : Paint.Style.STROKE;
        foregroundPaint.setStyle(style);
        backgroundPaint.setStyle(style);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200×100 view the ring stroke is 10, size is 90, left is 55 and top is 5; the
        // bounds are inset by half the stroke so the stroke stays inside the view.
        float stroke = pieStyle ? 0f : Math.min(getWidth(), getHeight()) / 10f;
        foregroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, 0, 360, pieStyle, backgroundPaint);
        // Starts at -90° (12 o'clock) and sweeps clockwise; a value of 0.25 gives 90°, and
        // useCenter in pie style turns the arc into a wedge.
        canvas.drawArc(bounds, -90, 360 * value, pieStyle, foregroundPaint);
    }
}
