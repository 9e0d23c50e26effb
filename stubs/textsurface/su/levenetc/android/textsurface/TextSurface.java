// Stand-in for the text-surface animation library, which no package registry serves: only what the app calls.
package su.levenetc.android.textsurface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import su.levenetc.android.textsurface.animations.Step;
import su.levenetc.android.textsurface.contants.Align;

//A view that draws its texts and plays animations on them
public class TextSurface extends View {
    private final List<Text> texts = new ArrayList<>();

    public TextSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(Step animation) {
        animation.start(this, null);
    }

    public void show(Text text) {
        if (!texts.contains(text)) {
            texts.add(text);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Text text : texts) {
            float width = text.paint.measureText(text.value);
            // Only an exact SURFACE_CENTER is centred in this stub; other positions, including
            // combined flags or placement relative to another text, which the library honours, are
            // drawn at the top left.
            float x = text.position == Align.SURFACE_CENTER ? (getWidth() - width) / 2 : 0;
            float y = text.position == Align.SURFACE_CENTER ? (getHeight() + text.paint.getTextSize()) / 2 : text.paint.getTextSize();
            canvas.drawText(text.value, x + text.offsetX, y, text.paint);
        }
    }
}
