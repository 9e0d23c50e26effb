/*
 * Draws a ring, 8 dp thick and grey until setColor changes it, whose arc grows clockwise from the
 * top as progress rises from 0 to 100. setProgressWithAnimation runs a ValueAnimator over 1500 ms,
 * and each frame goes through setProgress, which clamps the value and asks for a redraw; onDraw
 * turns the stored progress into a sweep angle.
 */
package com.app.hub.encash.Animations;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//A ring whose arc shows a progress from 0 to 100
public class CircleProgressBar extends View {

    private float progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private void setProgress(float progress) {
        // Clamps every frame, so an animation towards 150 stops at a full ring and one towards -10
        // stops at an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    //Moves the arc from where it is to the given share of the circle
    public void setProgressWithAnimation(float progress) {
        // The running animator is stopped first, so two animators never write progress at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is pulled in by half the stroke width to
        // keep the ring from being cut at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top; progress 25 gives 360 * 25 / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
    }
}
