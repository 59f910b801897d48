/*
 * Shows a centered row of three star images, where setLightSize lights the first stars and grays
 * the rest. The stars are built once, in the two-argument constructor. The three- and
 * four-argument constructors call this(context), which reaches that constructor with null attrs,
 * so their attrs and style values are not applied. setStarResource changes which drawables are
 * used, but the images only change on the next setLightSize call.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import melmera.sport.lemonrunning.R;

public class StarsLinearLayout extends LinearLayout
{


    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    
    /**
     * Default lit and gray drawable ids; setStarResource replaces them.
     */
    private int lightStarDefault = R.drawable.update_light_star;
    private int grayStarDefaule = R.drawable.update_gray_star;
    

    public StarsLinearLayout(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes)
    {
        this(context);
    }
    
    public StarsLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        this(context);
    }
    
    public StarsLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initStars(context);
    }
    
    public StarsLinearLayout(Context context)
    {
        this(context, null);
    }

    private void initStars(Context context)
    {
        setGravity(Gravity.CENTER);
        
        int gap = 5;
        // One LayoutParams object is shared by all three stars, giving each a 5 px left and right
        // margin.
        LayoutParams params =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(gap, 0, gap, 0);
        
        star1 = new ImageView(context);
        star1.setLayoutParams(params);
        star2 = new ImageView(context);
        star2.setLayoutParams(params);
        star3 = new ImageView(context);
        star3.setLayoutParams(params);
        
        addView(star1);
        addView(star2);
        addView(star3);
        
        // Every star starts out gray.
        setLightSize(0);
    }
    
    /**
     * Example: size 2 lights star1 and star2 and grays star3. The third star lights only when size
     * is exactly 3, and size 0 or less leaves all three gray.
     */
    public void setLightSize(int size)
    {

        star1.setImageResource((size >= 1) ? lightStarDefault : grayStarDefaule);
        star2.setImageResource((size >= 2) ? lightStarDefault : grayStarDefaule);
        star3.setImageResource((size == 3) ? lightStarDefault : grayStarDefaule);
    }
    

    /**
     * Only stores the ids, so the images already shown keep their old drawables until setLightSize
     * is called again.
     */
    public void setStarResource(int lightdefault, int graydefault)
    {
        this.lightStarDefault = lightdefault;
        this.grayStarDefaule = graydefault;
    }
}
