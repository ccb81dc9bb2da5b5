// Stand-in for glomadrian's Velocimeter library, which no registry here serves: a meter that draws
// its value (0..100) as an arc and as a number, moving to a new value when asked to animate.
package com.github.glomadrian.velocimeterlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VelocimeterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float value;

    public VelocimeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValue(float value) {
        setValue(value, false);
    }

    public void setValue(float value, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            this.value = value;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(this.value, value);
        animator.addUpdateListener(a -> {
            this.value = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(stroke, stroke, size - stroke, size - stroke, 135,
                270 * Math.max(0, Math.min(value, 100)) / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        canvas.drawText(String.valueOf(Math.round(value)), size / 2, size / 2 + size / 12, paint);
    }
}
