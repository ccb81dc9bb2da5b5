// Stand-in for navasmdc MaterialDesign (com.gc.materialdesign), which no registry here serves:
// a RelativeLayout that, while pressed, draws a circle of the ripple colour growing from the
// ripple origin by the ripple speed (pixels a frame) under its children.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;
    private int speed = 10;
    private float radius = -1;

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setxRippleOrigin(Float x) {
        this.x = x;
    }

    public void setyRippleOrigin(Float y) {
        this.y = y;
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
    }

    public void setRippleSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        radius = pressed ? 0 : -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius < 0) {
            return;
        }
        canvas.drawCircle(x, y, radius, paint);
        if (radius < Math.hypot(getWidth(), getHeight())) {
            radius += speed;
            postInvalidateOnAnimation();
        }
    }
}
