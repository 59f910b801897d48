/*
 * An ImageView that switches between two drawables: setPointImage(true) shows the lit bottom image
 * and setPointImage(false) shows the unlit one.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import melmera.sport.lemonrunning.R;

public class PointImageView extends ImageView{

	public PointImageView(Context context) {
		super(context);
	}
	public PointImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PointImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPointImage(boolean show){
		if(show){
			setImageResource(R.drawable.exper_lv_bottom_light);
		}else{
			setImageResource(R.drawable.exper_lv_bottom_not);
		}
	}
}
