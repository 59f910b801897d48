/*
 * Draws a yellow header as wide as the screen: a rectangle down to circleY, merged with a rounded
 * rectangle whose corner radius is animated between half and a quarter of the screen width. At
 * half the width the bottom edge is a semicircle, and shrinking the radius flattens it toward
 * rounded corners. changeToRoundRect and changeToCircle start handler loops that change radius by
 * a fixed step every 30 ms and redraw, each first cancelling the other's pending step. The AtOnce
 * variants drop all queued steps and jump straight to the end value.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import melmera.sport.lemonrunning.util.ScreenUtils;

public class CircleView extends View {
    /**
     * Integer division by CHANGE_TIME gives the step count: 500 / 30 = 16.
     */
    public static final int OPEN_DURAtION = 500;
    public static final int CLOSE_DURATION = 500;
    private static final int CHANGE_TIME = 30;
    private Context context;
    private Paint mPaint;
    private RectF rectTop;
    private RectF rectCircle;
    private int screenWidth;
    private int screenHeight;
    int radius;
    private int minRadius;

    private int circleX;
    private int circleY;

    private int x;
    private int y;

    int openChangeRadius;
    int closeChangeRadius;

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    public CircleView(Context context) {
        this(context, null);

    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mPaint = new Paint();
        // 消除锯齿
        mPaint.setAntiAlias(true);
        // 设置画笔的样式
        mPaint.setStyle(Paint.Style.FILL);
        // 设置画笔的颜色
        mPaint.setARGB(255, 255, 214, 0);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // Example for 1080 x 1920: radius 540, minRadius 270, circleY 600.
        radius = screenWidth / 2;
        minRadius = screenWidth / 4;
        circleX = screenWidth / 2;
        circleY = (int) (0.3125f * screenHeight);
        rectTop = new RectF(0, 0, screenWidth, circleY);
        x = radius;
        y = screenHeight / 2 + 50;
        // The height is fixed here from the starting radius; later only the corner radius passed
        // to drawRoundRect changes.
        rectCircle = new RectF(0, 0, screenWidth, circleY + radius);
        // Step per tick: (540 - 270) / 16 = 16 px for both directions.
        openChangeRadius = (radius - minRadius) / (OPEN_DURAtION / CHANGE_TIME);
        closeChangeRadius = (radius - minRadius) / (CLOSE_DURATION / CHANGE_TIME);
    }

    private final int TO_CRICLE = 1;
    private final int TO_ROUND_RECT = 2;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each message applies one step and redraws, then the change method decides
                // whether to queue the next step.
                case TO_CRICLE:
                    radius += closeChangeRadius;
                    invalidate();
                    changeToCircle();
                    break;
                case TO_ROUND_RECT:
                    radius -= openChangeRadius;
                    invalidate();
                    changeToRoundRect();
                    break;
                default:
                    break;
            }
        }
    };

    public void changeToCircle() {
        // The check runs after each step, so growth stops one step past the limit: 270 grows to
        // 542. A pending shrink loop is cancelled first.
        handler.removeMessages(TO_ROUND_RECT);
        if (radius <= screenWidth / 2) {
            handler.sendEmptyMessageDelayed(TO_CRICLE, 30);
        }
    }

    /**
     * Queued step messages are removed so they do not apply afterwards.
     */
    public void changeToCircleAtOnce() {
        handler.removeCallbacksAndMessages(null);
        radius = screenWidth / 2;
        invalidate();
    }

    public void changeToRoundRect() {
        // 540 shrinks in 16 px steps and stops at 268, below minRadius 270. A pending growth loop
        // is cancelled first.
        handler.removeMessages(TO_CRICLE);
        if (radius >= minRadius) {
            handler.sendEmptyMessageDelayed(TO_ROUND_RECT, 30);
        }
    }

    public void changeToRoundRectAtOnce() {
        // Like changeToCircleAtOnce, but lands on minRadius.
        handler.removeCallbacksAndMessages(null);
        radius = minRadius;
        invalidate();
    }

    public int getBottomY() {
        // Follows the current radius: 1140 at 540 and 870 at 270 when circleY is 600.
        return circleY + radius;
    }

    public int getLockBtnBottomY() {
        // On a screen 1920 px tall: (int) 745.5 = 745 plus the current radius.
        return (int) (0.38828126f * screenHeight) + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制矩形
        canvas.drawRect(rectTop, mPaint);

        // 绘制圆角矩形
        canvas.drawRoundRect(rectCircle, radius, radius, mPaint);
    }
}
