/*
 * Draws an opaque, anti-aliased filled circle whose radius is half the screen width, centred on
 * the view's bottom edge so only its upper half shows.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import melmera.sport.lemonrunning.util.ScreenUtils;

public class HalhCircle extends View{
    private Paint mPaint=new Paint();
    private  int  r;
    public HalhCircle(Context context) {
        this(context,null);
    }

    public HalhCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        // The style-taking constructors forward to the two-argument one with null attributes, so
        // the paint and radius are set up in one place.
        this(context,null);
    }

    public HalhCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context,null);

    }

    public HalhCircle(Context context, AttributeSet attrs) {
        super(context, null);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setARGB(255, 0xff, 0xd6, 0x00);
        // The radius is fixed at construction: a 1080 px wide screen gives r = 540, so the circle
        // spans x 0 to 1080.
        r = ScreenUtils.getScreenWidth(context)/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // centred on the bottom edge, so only the upper half is visible
        canvas.drawCircle(r,canvas.getHeight(),r,mPaint);
    }
}
