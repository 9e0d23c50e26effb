// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.TextSurface;

//One step of what a surface plays; it runs onEnd, when given, once it is over
public interface Step {
    void start(TextSurface surface, Runnable onEnd);
}
