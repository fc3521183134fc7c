/*
 * Draws a ring progress view. Each draw lays a full faint circle, then an arc of percent × 3.6
 * degrees starting at startAngle, stroked with a sweep gradient that onSizeChanged builds for the
 * current size. setPercent and animateIndeterminate only change fields and invalidate, so all
 * drawing happens in onDraw.
 */
package com.ellatro.khakrobe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring: a faint track, and over it a colourful arc filled to the percent (0 to 100).
 */
public class ColorfulRingProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;
    /**
     * At -90 degrees the arc starts at the top, because Canvas angles count clockwise from three
     * o'clock.
     */
    private float startAngle = -90;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.argb(60, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        setStrokeWidthDp(10);
    }

    public void setStrokeWidthDp(float dp) {
        // Converts dp to pixels: 10 dp at density 2 gives a 20 px stroke.
        float width = dp * getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(width);
        arcPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Also ObjectAnimator's "percent" property.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Turns the ring once around while the percent is counted up.
     */
    public void animateIndeterminate() {
        // Makes one full clockwise turn, from -90 to 270 over 1000 ms at an even pace, and ends
        // visually where it began. It moves startAngle and leaves percent alone.
        ValueAnimator turn = ValueAnimator.ofFloat(-90, 270);
        turn.setDuration(1000);
        turn.setInterpolator(new LinearInterpolator());
        turn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        turn.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The first and last colours match, so the gradient shows no seam where the sweep wraps at
        // 0 degrees.
        arcPaint.setShader(new SweepGradient(w / 2f, h / 2f,
                new int[]{Color.parseColor("#00E5FF"), Color.parseColor("#D500F9"), Color.parseColor("#00E5FF")}, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke inside the view; with a 20 px stroke the
        // oval runs from 10 to width minus 10.
        float inset = arcPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Percent maps to degrees: 50 gives 180 and 100 gives a full circle.
        canvas.drawArc(oval, startAngle, percent * 3.6f, false, arcPaint);
    }
}
