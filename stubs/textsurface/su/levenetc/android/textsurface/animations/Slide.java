// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.Text;
import su.levenetc.android.textsurface.TextSurface;

//Shows a text by sliding it in from a side: 1 the left, any other the right
public class Slide extends TextAnimation {
    private final int side;

    private Slide(int side, Text text, long duration) {
        super(text, duration);
        this.side = side;
    }

    public static Slide showFrom(int side, Text text, long duration) {
        return new Slide(side, text, duration);
    }

    @Override
    float from(TextSurface surface) {
        text.setAlpha(255);
        return side == 1 ? -surface.getWidth() : surface.getWidth();
    }

    @Override
    float to() {
        return 0;
    }

    @Override
    void apply(float value) {
        text.setOffsetX(value);
    }
}
