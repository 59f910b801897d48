/*
 * Draws a filled, anti-aliased circle of a given colour that exactly fills a square of the given
 * pixel size, for use as a marker created in code.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LocationPointView extends View {
    private Paint paint=null;
    private float raduis;
    private RectF rectF;

    public LocationPointView(Context context, int color,int size) {
        super(context);
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Integer division happens before the float store, so size 25 gives radius 12, not 12.5.
        raduis=size/2;
        rectF=new RectF(0.0f,0.0f,size,size);
    }

    public LocationPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre and radius are equal, so the circle touches the view's left and top edges.
        canvas.drawCircle(raduis, raduis, raduis, paint);
    }
}
