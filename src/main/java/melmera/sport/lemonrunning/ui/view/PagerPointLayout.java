/*
 * A horizontal row of small dot views that marks pages. setPointSize rebuilds the row with one dot
 * per page and focuses the first dot; setSelected then repaints every dot so that only the given
 * position uses the focused drawable. The dots are kept in a list next to the layout's own
 * children, so both methods act on the same views.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.R;

public class PagerPointLayout extends LinearLayout{
    private List<View> list = new ArrayList<View>();
    private LinearLayout.LayoutParams params;
    private Context context;
	public PagerPointLayout(Context context) {
		super(context);
		initParams(context);
	}
	public PagerPointLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams(context);
	}
	public PagerPointLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initParams(context);
	}
	private void initParams(Context context){
		this.context = context;
		// All dots share this one LayoutParams object, and its size and margins are raw pixels,
		// not dp.
		params = new LinearLayout.LayoutParams(10, 10);
		params.setMargins(5, 0, 5, 0);
	}
    public synchronized void setPointSize(int size){
    	// A count of 0 or 1 leaves the current dots untouched, so a single page adds no indicator
    	// and clears no old one.
    	if(size > 1){
    		list.clear();
    		removeAllViews();
	    	for(int i=0; i<size; i++){
	        	View v = new View(context);
	        	v.setLayoutParams(params);
	        	if(i == 0){
	        		v.setBackgroundResource(R.drawable.circel_focused);
	        	}else{
	        		v.setBackgroundResource(R.drawable.circel_unfocused);
	        	}
	        	list.add(v);
	        	addView(v);
	    	}
    	}
    }
    public synchronized void setSelected(int position){
    	// A position at or past the count changes nothing, and a negative position leaves every
    	// dot unfocused.
    	if(list != null && list.size() > 0 && position < list.size()){
    		int size = list.size();
    		for(int i = 0; i < size; i++){
    			if(i == position){
    				list.get(i).setBackgroundResource(R.drawable.circel_focused);
    			}else{
    				list.get(i).setBackgroundResource(R.drawable.circel_unfocused);
    			}
    		}
    	}
    }
}
