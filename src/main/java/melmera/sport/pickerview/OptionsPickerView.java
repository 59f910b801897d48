/*
 * Shows a dialog-style picker over a single list of items. It builds on BasePickerView, with a
 * WheelOptions wheel inflated into its content container. Callers supply data with setPicker and
 * can optionally set a starting position, a title, cyclic scrolling and a listener. The two
 * buttons are told apart by string tags set in the constructor: cancel just dismisses, while
 * submit reads the wheel positions, passes the first three to the listener if one is set, and then
 * dismisses.
 */
package melmera.sport.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import melmera.sport.lemonrunning.R;
import melmera.sport.pickerview.view.BasePickerView;
import melmera.sport.pickerview.view.WheelOptions;

/**
 * 单列选项的PickerView
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

	private View submitView;
	private View cancelView;
	private TextView titleView;
	private OnOptionsSelectListener onOptionsSelectListener;
    WheelOptions<T> optionsPicker;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);

        submitView = findViewById(R.id.btnSubmit);
        // These tags are what onClick compares against, so they must match the strings used there.
        submitView.setTag("submit");
        cancelView = findViewById(R.id.btnCancel);
        cancelView.setTag("cancel");
        submitView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);

        View view_options = findViewById(R.id.optionspicker);
        //选项选择器
        optionsPicker = new WheelOptions<T>(view_options);
    }
    
    /**
     * 设置选中的选项
     * @param option 选项位置
     */
    public void setSelectOptions(int option){
    	// Only the first wheel is positioned by the caller; the second and third are set to 0.
    	optionsPicker.setCurrentItems(option, 0, 0);
    }
    
     public void setTitle(String text){
    	 titleView.setText(text);
     }
    
    /**
     * 设置选项数据
     * @param optionsItems 选项
     */
    public void setPicker(ArrayList<T> optionsItems) {
    	// Only the first level receives data; the second and third lists are passed as null and
    	// linkage is off.
    	optionsPicker.setPicker(optionsItems, null, null,false);
    }
    
    /**
     * 设置选项点击监听器
     */
    public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
    	this.onOptionsSelectListener = optionsSelectListener;
    }

    /**
     * 设置是否循环滚动
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic){
    	optionsPicker.setCyclic(cyclic);
    }
    
    @Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		// Any tag other than "cancel" is treated as submit.
		if (tag.equals("cancel")) {
			dismiss();
			return;
		} else {
			if (onOptionsSelectListener != null) {
                // The listener receives indices 0, 1 and 2 of the array the wheel returns.
                int[] optionsCurrentItems = optionsPicker.getCurrentItems();
                onOptionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2]);
			}
			dismiss();
			return;
		}
	}

}
