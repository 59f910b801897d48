/*
 * Reveals a frame layout's children by clipping their drawing to a rectangle scaled by progress.
 * Setting the progress or the animation type triggers a redraw, and dispatchDraw wraps the clip
 * around the children's normal drawing.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows its children through a rectangle whose size follows the progress: 0 shows nothing, 1 the
 * whole layout. The animation type says how the rectangle grows: 0 from the left edge, 1 from the
 * top edge, 2 from the centre outwards.
 */
public class AnimatedRectLayout extends FrameLayout {

    public static final int ANIMATION_LEFT = 0;
    public static final int ANIMATION_TOP = 1;
    public static final int ANIMATION_CENTER = 2;

    private float progress = 0f;
    private int animationType = ANIMATION_CENTER;

    public AnimatedRectLayout(Context context) {
        this(context, null);
    }

    public AnimatedRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the flag that lets a FrameLayout skip its own drawing pass.
        setWillNotDraw(false);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Out-of-range values are clamped: 1.4 draws like 1, and -0.2 like 0.
        float p = Math.max(0f, Math.min(1f, progress));
        canvas.save();
        switch (animationType) {
            case ANIMATION_LEFT:
                canvas.clipRect(0, 0, width * p, height);
                break;
            case ANIMATION_TOP:
                canvas.clipRect(0, 0, width, height * p);
                break;
            default:
                // Example: 400 by 200 at progress 0.5 gives halfW 100 and halfH 50, clipping to x
                // 100..300 and y 50..150. Any type other than 0 and 1 lands here.
                float halfW = width * p / 2f;
                float halfH = height * p / 2f;
                canvas.clipRect(width / 2f - halfW, height / 2f - halfH, width / 2f + halfW, height / 2f + halfH);
                break;
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
