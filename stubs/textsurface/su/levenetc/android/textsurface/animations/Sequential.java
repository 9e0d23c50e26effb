// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.TextSurface;

//Plays its steps one after another
public class Sequential implements Step {
    private final Step[] steps;

    public Sequential(Step... steps) {
        this.steps = steps;
    }

    @Override
    public void start(TextSurface surface, Runnable onEnd) {
        play(surface, 0, onEnd);
    }

    private void play(final TextSurface surface, final int index, final Runnable onEnd) {
        if (index == steps.length) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        steps[index].start(surface, new Runnable() {
            @Override
            public void run() {
                play(surface, index + 1, onEnd);
            }
        });
    }
}
