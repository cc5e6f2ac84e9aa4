/*
 * An ImageView that draws its content clipped to a rounded rectangle with a 25-pixel corner radius
 * over the view's full bounds.
 */
package statusapp.com.statussaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageV extends ImageView {
    public RoundImageV(Context context) {
        super(context);
    }

    public RoundImageV(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RoundImageV(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current width and height, so a resized view
        // stays rounded.
        Path path = new Path();
        RectF rectF = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        path.addRoundRect(rectF, 25.0f, 25.0f, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image is drawn inside it.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
