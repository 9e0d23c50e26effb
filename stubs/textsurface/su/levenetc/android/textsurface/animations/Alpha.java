// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface.animations;

import su.levenetc.android.textsurface.Text;
import su.levenetc.android.textsurface.TextSurface;

//Fades a text out
public class Alpha extends TextAnimation {

    private Alpha(Text text, long duration) {
        super(text, duration);
    }

    public static Alpha hide(Text text, long duration) {
        return new Alpha(text, duration);
    }

    @Override
    float from(TextSurface surface) {
        return text.getAlpha();
    }

    @Override
    float to() {
        return 0;
    }

    @Override
    void apply(float value) {
        text.setAlpha((int) value);
    }
}
