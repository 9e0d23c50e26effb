// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface;

import android.graphics.Color;

public class TextBuilder {
    private final String value;
    private float size = 14;
    private int alpha = 255;
    private int color = Color.BLACK;
    private int position;

    private TextBuilder(String value) {
        this.value = value;
    }

    public static TextBuilder create(String value) {
        return new TextBuilder(value);
    }

    public TextBuilder setSize(float size) {
        this.size = size;
        return this;
    }

    public TextBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public TextBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public TextBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public Text build() {
        return new Text(value, size, color, alpha, position);
    }
}
