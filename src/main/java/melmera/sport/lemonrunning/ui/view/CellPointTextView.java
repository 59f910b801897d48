/*
 * A TextView used as a count badge: its setText hides the view for null, empty or zero text, shows
 * it for other numbers, and replaces 100 or more with the ellipsis text.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CellPointTextView extends TextView {
    private Context context;
    private int backgroundColor=0;
    private int textColor=0;

    public CellPointTextView(Context context) {
        this(context, null);
        this.context=context;
    }

    public CellPointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public CellPointTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public CellPointTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        float width = this.getWidth();
        float height = this.getHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Every text update passes through here, including ones TextView makes itself. The text must
     * be null, empty, the ellipsis string or a base-10 integer; anything else makes
     * Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text==null){
            this.setVisibility(GONE);
        }
        else if (text.toString().equals("")){
            this.setVisibility(GONE);
        }
        else if (!text.toString().equals("⋅⋅⋅")) {
            int number=Integer.parseInt(text.toString());
            if (number==0){
                this.setVisibility(GONE);
            }
            else if (number==1){
                this.setVisibility(VISIBLE);
            }
            else if (number>=100){
                this.setVisibility(VISIBLE);
                text="⋅⋅⋅";
            }
            else{
                this.setVisibility(VISIBLE);
            }
        }
        // The hidden cases still store their text, so the view keeps its value even while gone.
        super.setText(text, type);
    }
}
