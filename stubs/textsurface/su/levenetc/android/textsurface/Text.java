// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface;

import android.graphics.Paint;

//One text on a surface: its words, size, colour, alpha and how far it stands off its place
public class Text {
    final String value;
    final int position;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float offsetX;

    Text(String value, float size, int color, int alpha, int position) {
        this.value = value;
        this.position = position;
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }
}
