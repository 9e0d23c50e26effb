// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.TextSurface;

public class Delay implements Step {
    private final long duration;

    private Delay(long duration) {
        this.duration = duration;
    }

    public static Delay duration(long duration) {
        return new Delay(duration);
    }

    @Override
    public void start(TextSurface surface, Runnable onEnd) {
        if (onEnd != null) {
            surface.postDelayed(onEnd, duration);
        }
    }
}
