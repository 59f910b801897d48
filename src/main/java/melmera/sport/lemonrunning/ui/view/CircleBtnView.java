/*
 * Draws a yellow filled circle with a lock icon and four concentric outline rings, and lets the
 * user drag it between a resting spot near the bottom of the canvas and a line set through
 * setTopBpttomY. Every drawn position comes from offsetX and offsetY. Touch handling and the
 * handler's timed steps change these offsets, and onDraw turns them into the circle centre. A
 * release more than 100 px from rest makes the handler move the circle 50 px every 50 ms to the
 * other end, then report that end through onLock; a shorter release snaps back. While idle, a 250
 * ms handler tick brightens the rings in turn so that a wave runs outward.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.ScreenUtils;
import melmera.sport.lemonrunning.util.Logger;

public class CircleBtnView extends View {

    private Context context;

    // 锁图片
    private Bitmap lockBitmap = null;

    private int radius; // 半径

    private int circleCenterX; // 圆心X坐标
    private int circleCenterY; // 圆心Y坐标

    private int bitmapWidth; // 图片宽度
    private int bitmapHeight; // 图片高度

    /**
     * Displacement of the circle centre from its resting bottom position; a negative offsetY moves
     * it up, and the top end is reached at offsetY = topConfirmY - bottomConfirmY.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    private Paint mCirclePaint; // 圆画笔

    /**
     * Point of ACTION_DOWN; each ACTION_MOVE measures its offsets from here.
     */
    private int startX;
    private int startY;

    /**
     * bottomConfirmY is the resting centre Y, filled on the first draw (0 means not yet known);
     * topConfirmY is the centre Y at the top end, set in setTopBpttomY.
     */
    private int bottomConfirmY = 0;
    private int topConfirmY = 0;
    // 移动距离
    private final int MOVING_SPACE = 50;
    // 移动时间间隔
    private final int MOVING_TIME = 50;
    // 移动结果解锁边缘距离
    public static final int MOVING_X = 200;
    public static final int MOVING_Y = 200;

    /**
     * Message codes: 0 hides the rings, 1 is the pulse tick, 2 is one step up, 3 is one step down.
     * invalidate only schedules a redraw, so the step methods compare circleCenterY from the
     * previous draw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mStrokePaint1.setAlpha(0);
                    mStrokePaint2.setAlpha(0);
                    mStrokePaint3.setAlpha(0);
                    mStrokePaint4.setAlpha(0);
                    invalidate();
                    break;

                case 1:
                    if (isAlphaAnimStart) {
                        updataAlpha();
                    }
                    // Tick 1 always reposts itself, so once started the loop runs until detach.
                    // isAlphaAnimStart only pauses the ring updates.
                    sendEmptyMessageDelayed(1, 250);
                    break;
                case 2:
                    invalidate();
                    moveToTop();
                    break;

                case 3:
                    invalidate();
                    moveToBottom();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Style arguments are ignored; every constructor ends in the two-argument one.
     */
    public CircleBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public CircleBtnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    public CircleBtnView(Context context) {
        this(context, null);

    }

    public CircleBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initPaint must run before initData, because initData sets stroke widths on the paints
        // that initPaint creates.
        initPaint();
        initData();
        initBitmap();
    }

    private void initBitmap() {
        // onDraw calls this on every frame, so the null check limits decoding to the first call.
        if (lockBitmap == null) {
            lockBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.circleimage_s);
            bitmapWidth = lockBitmap.getWidth();
            bitmapHeight = lockBitmap.getHeight();
        }
    }

    private void initCenterPointPosition(Canvas canvas, int offsetX, int offsetY) {
        // Example: a screen 1080 px wide gives radius 141, and on a 1000 px canvas the rest centre
        // Y is 1000 - 62 = 938. Centre X is taken from the screen width, not the view width.
        circleCenterX = ScreenUtils.getScreenWidth(context) / 2 + offsetX;
        circleCenterY = (canvas.getHeight() - (int) (0.44444445f * radius)) + offsetY;
    }

    // 圆心Y/2 顶限定Y
    private int mTopBottomY;

    public void setTopBpttomY(int topBottomY) {
        mTopBottomY = topBottomY;
        topConfirmY = mTopBottomY - radius;
    }

    // 数据初始化
    private void initData() {
        // For a screen 1080 px wide: screenW 540, radius (int) 283.5 = 283 halved to 141, stroke
        // 3.0 px (6.0 for rings 2 and 3), and ring gaps of 22, 57, 102 and 144 px beyond the
        // radius.
        int screenW = ScreenUtils.getScreenWidth(context) / 2;
        radius = ((int) (0.2625f * ScreenUtils.getScreenWidth(context))) / 2;
        mStrokeWidth = screenW * 2.0f / 360.0f;
        mStrokePaint1.setStrokeWidth(mStrokeWidth);
        mStrokePaint2.setStrokeWidth(mStrokeWidth * 2);
        mStrokePaint3.setStrokeWidth(mStrokeWidth * 2);
        mStrokePaint4.setStrokeWidth(mStrokeWidth);

        // 根据比例添加外圈圆数据
        mCircleSpace1 = (int) (screenW * 15.0f / 360.0f);
        mCircleSpace2 = (int) (screenW * 38.0f / 360.0f);
        mCircleSpace3 = (int) (screenW * 68.0f / 360.0f);
        mCircleSpace4 = (int) (screenW * 96.0f / 360.0f);
    }

    // 画笔初始化
    private void initPaint() {
        // 实例画笔
        mCirclePaint = new Paint();
        mStrokePaint1 = new Paint();
        mStrokePaint2 = new Paint();
        mStrokePaint3 = new Paint();
        mStrokePaint4 = new Paint();

        // 消除锯齿
        mCirclePaint.setAntiAlias(true);
        mStrokePaint1.setAntiAlias(true);
        mStrokePaint2.setAntiAlias(true);
        mStrokePaint3.setAntiAlias(true);
        mStrokePaint4.setAntiAlias(true);
        // 设置画笔的样式
        mCirclePaint.setStyle(Paint.Style.FILL);
        mStrokePaint1.setStyle(Paint.Style.STROKE);
        mStrokePaint2.setStyle(Paint.Style.STROKE);
        mStrokePaint3.setStyle(Paint.Style.STROKE);
        mStrokePaint4.setStyle(Paint.Style.STROKE);
        // All five paints share the same opaque yellow; the rings differ only in the alpha later
        // set by animLogic or by message 0.
        mCirclePaint.setARGB(255, 255, 214, 0);
        mStrokePaint1.setARGB(255, 255, 214, 0);
        mStrokePaint2.setARGB(255, 255, 214, 0);
        mStrokePaint3.setARGB(255, 255, 214, 0);
        mStrokePaint4.setARGB(255, 255, 214, 0);
    }

    private boolean isUp = true;

    // 判断触点是否在圆圈内
    private boolean isTouchEvent(int x, int y) {

        // Hit test against the centre from the last onDraw, so it follows the circle wherever it
        // was drawn; a point exactly on the edge counts as inside.
        double dx = Math.abs(x - circleCenterX);
        double dy = Math.abs(y - circleCenterY);
        double temp = Math.sqrt(dx * dx + dy * dy);

        if (temp > radius) {
            return false;
        }

        return true;
    }

    // 移动到底部
    final void moveToBottom() {
        // Each step moves the circle 50 px down and reposts itself after 50 ms until the centre is
        // within 50 px of the rest line. Then offsetY goes back to 0, so the next draw sits
        // exactly on bottomConfirmY, the pulse restarts and onLock(false) reports the bottom end.
        if (circleCenterY < bottomConfirmY - MOVING_SPACE) {
            offsetY += MOVING_SPACE;
            offsetX = 0;
            handler.sendEmptyMessageDelayed(3, MOVING_TIME);
        } else {
            offsetY = 0;
            startAlphaAnim();
            handler.removeMessages(2);
            callBack.onLock(false);
        }
    }

    // 移动到顶部
    final void moveToTop() {
        // Mirror of moveToBottom. The final offsetY puts the centre exactly on topConfirmY: with
        // bottom 938 and top 259 it becomes -679.
        if (circleCenterY > topConfirmY + MOVING_SPACE) {
            offsetY -= MOVING_SPACE;
            offsetX = 0;
            handler.sendEmptyMessageDelayed(2, MOVING_TIME);
        } else {
            offsetY = topConfirmY - bottomConfirmY;
            startAlphaAnim();
            handler.removeMessages(2);
            callBack.onLock(true);
        }
    }

    // 手指抬起
    private void upTouch() {
        Logger.log("offsetY : " + offsetY);
        // dragY is measured from the rest offset of the current end. Example at the top end:
        // offsetY -479 against rest -679 gives 200, which is over 100, so the circle travels to
        // the bottom.
        int dragY = isUp ? offsetY : offsetY - (topConfirmY - bottomConfirmY);
        if (Math.abs(dragY) > 100) { // 移动超过
            if (isUp) { // 向上
                moveToTop();
            } else {
                moveToBottom();
            }
            // The rings stay hidden while the circle travels.
            stopAlphaAnim();
        } else {
            if (isUp) {
                offsetY = 0;
            } else {
                offsetY = topConfirmY - bottomConfirmY;
            }
            offsetX = 0;
            // Snapping back only sets offsets and the flag; the running tick resumes the pulse and
            // redraws.
            isAlphaAnimStart = true;
        }
    }

    // Alpha渐变动画更新
    boolean isAlphaAnimStart = true;
    /**
     * Paints for the rings from innermost (1) to outermost (4).
     */
    Paint mStrokePaint1; // 自定义圆
    Paint mStrokePaint2;
    Paint mStrokePaint3;
    Paint mStrokePaint4;
    private int mAnimCount = 0; // 用于渐变动画 保存当前渐变绘制次数

    // 更新Canvas
    final void updataAlpha() {
        // Counter trace: 0, 1, 2, 3, 4, then reset to 1, giving modes 0, 1, 2, 3, 0, 1, 2, 3
        // without the counter growing past 4.
        int lockMode = mAnimCount % 4;
        animLogic(lockMode);
        invalidate();
        if (mAnimCount > 0 && lockMode == 0) {
            mAnimCount = 1;
        } else {
            mAnimCount++;
        }
    }

    /**
     * The opaque ring moves one ring outward per step, with the others fading to 191, 128 and 64
     * by distance, so at 250 ms ticks the wave crosses all four rings once a second.
     */
    public void animLogic(int lockMode) {
        switch (lockMode) {
            case 0:
                mStrokePaint1.setAlpha(255);
                mStrokePaint2.setAlpha(191);
                mStrokePaint3.setAlpha(128);
                mStrokePaint4.setAlpha(64);
                break;
            case 1:
                mStrokePaint1.setAlpha(191);
                mStrokePaint2.setAlpha(255);
                mStrokePaint3.setAlpha(191);
                mStrokePaint4.setAlpha(128);
                break;
            case 2:
                mStrokePaint1.setAlpha(128);
                mStrokePaint2.setAlpha(191);
                mStrokePaint3.setAlpha(255);
                mStrokePaint4.setAlpha(191);
                break;
            case 3:
                mStrokePaint1.setAlpha(64);
                mStrokePaint2.setAlpha(128);
                mStrokePaint3.setAlpha(191);
                mStrokePaint4.setAlpha(255);
                break;

            default:
                break;
        }
    }

    private float mStrokeWidth;
    private int mCircleSpace1;
    private int mCircleSpace2;
    private int mCircleSpace3;
    private int mCircleSpace4;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Taken once from the first canvas height; a later change in height does not move the rest
        // line.
        if (bottomConfirmY == 0) {
            bottomConfirmY = canvas.getHeight() - (int) (0.44444445f * radius);
        }
        // 初始化中心点的位置
        initCenterPointPosition(canvas, offsetX, offsetY);

        // 画中心的圆
        canvas.drawCircle(circleCenterX, circleCenterY, radius, mCirclePaint);

        // 画图标
        initBitmap();
        // The icon is centred on the circle and uses the fill paint, which stays fully opaque.
        canvas.drawBitmap(lockBitmap, circleCenterX - bitmapWidth / 2, circleCenterY - bitmapHeight
                / 2, mCirclePaint);

        // 绘制同心圆
        canvas.drawCircle(circleCenterX, circleCenterY, radius + mCircleSpace1, mStrokePaint1);
        canvas.drawCircle(circleCenterX, circleCenterY, radius + mCircleSpace2, mStrokePaint2);
        canvas.drawCircle(circleCenterX, circleCenterY, radius + mCircleSpace3, mStrokePaint3);
        canvas.drawCircle(circleCenterX, circleCenterY, radius + mCircleSpace4, mStrokePaint4);
    }

    private boolean isPause = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While paused, returning false drops the whole gesture.
        if (isPause) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录摁下的位置
                startX = (int) event.getX();
                startY = (int) event.getY();

                // Returning false on ACTION_DOWN outside the circle means this view gets no
                // further events for that gesture, so MOVE and UP arrive only for presses that
                // start on the circle.
                if (isTouchEvent(startX, startY)) { // 赤链点是否在圆圈内
                    isUp = (startY > mTopBottomY);
                    stopAlphaAnim();
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                offsetX = moveX - startX;
                offsetY = moveY - startY;
                // Horizontal drag is capped at 200 px either way; the check uses MOVING_Y and the
                // cap MOVING_X, and both are 200.
                if (Math.abs(offsetX) > MOVING_Y) {
                    offsetX = (offsetX > 0) ? MOVING_X : -MOVING_X;
                }
                // At the bottom end, offsetY is kept within [-200, 0], so the circle moves only
                // upward. At the top end, the downward drag is kept within [0, 200] and added to
                // the top rest offset: a drag of 300 with top 259 and bottom 938 gives 259 + 200 -
                // 938 = -479.
                if (isUp) { // 顶部滑动
                    if (offsetY < -MOVING_Y) {
                        offsetY = -MOVING_Y;
                    } else if (offsetY > 0) {
                        offsetY = 0;
                    }
                } else {
                    if (offsetY > MOVING_Y) {
                        offsetY = (topConfirmY + MOVING_Y) - bottomConfirmY;
                    } else if (offsetY < 0) {
                        offsetY = topConfirmY - bottomConfirmY;
                    } else {
                        offsetY = (offsetY + topConfirmY) - bottomConfirmY;
                    }
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                upTouch();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel puts the circle back at the rest position of the end it started from and
                // resumes the pulse.
                offsetX = 0;
                offsetY = isUp ? 0 : topConfirmY - bottomConfirmY;
                startAlphaAnim();
                invalidate();
                break;

            default:
                break;
        }

        return true;
    }

    // 开始透明渐变动画
    public void startAlphaAnim() {
        isAlphaAnimStart = true;
        // Posts tick 1 only when none is queued, since a second loop would double the pulse rate.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 250);
        }
    }

    // 停止透明渐变动画
    public void stopAlphaAnim() {
        isAlphaAnimStart = false;
        // Resetting the counter makes the next pulse start with the innermost ring brightest;
        // message 0 clears all ring alphas.
        mAnimCount = 0;
        handler.sendEmptyMessage(0);
    }

    /**
     * Receives onLock(true) when the circle reaches the top end and onLock(false) when it reaches
     * the bottom.
     */
    private OnLockAnimtionCallBack callBack;

    public void setLockAnimtionCallBack(OnLockAnimtionCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnLockAnimtionCallBack {
        public void onLock(boolean isUp);

        public void onAnim(int offsetX, int offsetY);
    }

    public void setPauseStatus(boolean pause) {
        // While true, onTouchEvent ignores every touch.
        this.isPause = pause;
    }

    /**
     * Records across a detach whether the pulse tick was pending.
     */
    private boolean isPulseQueued = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isPulseQueued) {
            isPulseQueued = false;
            handler.sendEmptyMessageDelayed(1, 250);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saves whether the tick loop was running before removing it, so that onAttachedToWindow
        // restarts only a loop that existed.
        isPulseQueued = handler.hasMessages(1);
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

}
