/*
 * Draws the 27 index entries in equal cells down the padded height and maps touch positions to the
 * same cells. onTouchEvent tracks the touched cell in touchedIndex, calls the listener only when
 * that cell changes, and redraws. Lifting or cancelling the touch clears the highlight without
 * calling the listener.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter bar (A to Z, then "#") beside a list grouped by first letter. Touching or
 * dragging over it reports each newly touched letter; the touched letter is drawn highlighted.
 */
public class FancyIndexer extends View {

    public interface OnTouchLetterChangedListener {
        void onTouchLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangedListener listener;
    /**
     * -1 means no cell is touched, so no letter is highlighted.
     */
    private int touchedIndex = -1;

    public FancyIndexer(Context context) {
        this(context, null);
    }

    public FancyIndexer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancyIndexer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // Example: a padded height of 540 gives cells 20 pixels tall.
        float cellHeight = height / (float) LETTERS.length;
        // The smaller of 80% of the cell height and 80% of the view width, so letters also fit a
        // narrow bar.
        paint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#FFD80D") : Color.parseColor("#888888"));
            paint.setFakeBoldText(i == touchedIndex);
            // Subtracting half of descent plus ascent centres the glyphs on the cell's middle,
            // since ascent is negative.
            float y = getPaddingTop() + cellHeight * i + cellHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (height > 0) {
                    // Example: with a padded height of 540 and no top padding, y 95 gives 95 / 540
                    // * 27 = 4.75, so cell 4, letter E.
                    int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
                    // A drag above or below the bar is held to the first or last entry.
                    index = Math.max(0, Math.min(LETTERS.length - 1, index));
                    if (index != touchedIndex) {
                        touchedIndex = index;
                        if (listener != null) {
                            listener.onTouchLetterChanged(LETTERS[index]);
                        }
                        invalidate();
                    }
                }
                // Returning true for the down event keeps the following move and up events coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
