// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import su.levenetc.android.textsurface.Text;
import su.levenetc.android.textsurface.TextSurface;

//Moves one value of a text from one end to the other over its duration
abstract class TextAnimation implements Step {
    final Text text;
    private final long duration;

    TextAnimation(Text text, long duration) {
        this.text = text;
        this.duration = duration;
    }

    abstract float from(TextSurface surface);

    abstract float to();

    abstract void apply(float value);

    @Override
    public void start(final TextSurface surface, final Runnable onEnd) {
        surface.show(text);
        ValueAnimator animator = ValueAnimator.ofFloat(from(surface), to());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
                surface.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }
}
