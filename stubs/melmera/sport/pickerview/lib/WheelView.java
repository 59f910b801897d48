// Stands in for the picker library's WheelView: a vertical wheel of items whose centre item is the selection.
package melmera.sport.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.Collections;
import java.util.List;

/**
 * Shows seven rows; the centre one, between two lines, is the current item. A drag turns the
 * wheel, a fling spins it, a tap on another row brings that row to the centre; it always comes
 * to rest on a whole item, and then tells the listener when the current item changed. A cyclic
 * wheel wraps around from its last item to its first.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 7;
    private static final int SNAP_DURATION = 200;
    private static final int IDLE = 0;
    private static final int FLINGING = 1;
    private static final int SNAPPING = 2;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int itemHeight;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final float labelGap;

    private List<?> items = Collections.emptyList();
    private String label;
    private boolean cyclic;
    /** The wheel's turn in items: item i is centred when position == i. */
    private float position;
    private int selectedIndex;
    private int settling = IDLE;
    private OnItemSelectedListener listener;

    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xffaaaaaa);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff333333);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(0xff333333);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(Math.max(1f, density));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        itemHeight = Math.max((int) ((metrics.descent - metrics.ascent) * 2f), (int) (36 * density));
        labelGap = 4 * density;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new Scroller(context);
    }

    /** The items shown, by their toString(); the current item stays where it was, within the new range. */
    public void setItems(List<?> items) {
        int current = getCurrentItem();
        this.items = items != null ? items : Collections.emptyList();
        scroller.forceFinished(true);
        settling = IDLE;
        position = clampIndex(current);
        selectedIndex = getCurrentItem();
        requestLayout();
        invalidate();
    }

    public int getItemsCount() {
        return items.size();
    }

    /** Drawn after the centre item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        position = clampIndex(getCurrentItem());
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Index of the centred item (0 when there are no items). */
    public int getCurrentItem() {
        int count = items.size();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position);
        return cyclic ? mod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    /** Centres the item at index at once; the listener is not told. */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        settling = IDLE;
        position = clampIndex(index);
        selectedIndex = getCurrentItem();
        invalidate();
    }

    private int clampIndex(int index) {
        int count = items.size();
        if (count == 0) {
            return 0;
        }
        return cyclic ? mod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    private static int mod(int value, int count) {
        return ((value % count) + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : items) {
            widest = Math.max(widest, centerPaint.measureText(String.valueOf(item)));
        }
        if (label != null) {
            widest += 2 * (labelGap + labelPaint.measureText(label));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = items.size();
        if (count == 0) {
            return;
        }
        int base = (int) Math.floor(position);
        float fraction = position - base;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = base + i;
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            String text = String.valueOf(items.get(cyclic ? mod(index, count) : index));
            // Rows are laid out flat, evenly spaced one itemHeight apart. The library's wheel
            // instead draws them on a curve, scaling each row by its angle so rows shrink as they
            // move away from the centre.
            float rowCenter = centerY + (i - fraction) * itemHeight;
            boolean centred = Math.abs(rowCenter - centerY) < itemHeight / 2f;
            Paint paint = centred ? centerPaint : textPaint;
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
            if (centred && label != null) {
                canvas.drawText(label, centerX + paint.measureText(text) / 2f + labelGap, baseline, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = IDLE;
                downY = event.getY();
                lastY = downY;
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    position += (lastY - event.getY()) / itemHeight;
                    if (!cyclic) {
                        position = Math.max(0f, Math.min(position, items.size() - 1));
                    }
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (dragged && Math.abs(velocity) > minFlingVelocity) {
                    fling(velocity);
                } else if (!dragged) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    snapTo(Math.round(position) + rows);
                } else {
                    snapTo(Math.round(position));
                }
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapTo(Math.round(position));
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(float velocity) {
        int start = Math.round(position * itemHeight);
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
        scroller.fling(0, start, 0, Math.round(-velocity), 0, 0, min, max);
        settling = FLINGING;
        removeCallbacks(settleStep);
        postOnAnimation(settleStep);
    }

    private void snapTo(int index) {
        if (!cyclic) {
            index = Math.max(0, Math.min(index, items.size() - 1));
        }
        int start = Math.round(position * itemHeight);
        scroller.startScroll(0, start, 0, index * itemHeight - start, SNAP_DURATION);
        settling = SNAPPING;
        removeCallbacks(settleStep);
        postOnAnimation(settleStep);
    }

    /** One frame of a fling or snap; a fling ends in a snap, a snap in a whole item. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (settling == IDLE || !scroller.computeScrollOffset()) {
                return;
            }
            position = scroller.getCurrY() / (float) itemHeight;
            invalidate();
            if (!scroller.isFinished()) {
                postOnAnimation(this);
                return;
            }
            if (settling == FLINGING) {
                snapTo(Math.round(position));
                return;
            }
            settling = IDLE;
            position = clampIndex(Math.round(position));
            int current = getCurrentItem();
            if (current != selectedIndex) {
                selectedIndex = current;
                if (listener != null) {
                    listener.onItemSelected(current);
                }
            }
        }
    };
}
