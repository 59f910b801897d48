/*
 * Shows a date and time picker dialog on top of BasePickerView, using a WheelTime whose visible
 * columns depend on the Type passed to the constructor. The wheels start at the current time and
 * can be moved with setDate. On submit, the wheel's text is parsed back into a Date through
 * WheelTime.dateFormat and handed to the listener. The dialog closes whether or not parsing
 * succeeds, and cancel only closes it.
 */
package melmera.sport.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import melmera.sport.lemonrunning.R;
import melmera.sport.pickerview.view.BasePickerView;
import melmera.sport.pickerview.view.WheelTime;

/**
 * 時間選擇器，可設置顯示的部分<br>
 * 注意：調用時，需要實例化其类型<br>
 * 例 TimePickerView tp = new TimePickerView(context, Type.ALL)
 * 
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
	private View btnSubmit, btnCancel;
	private TextView tvTitle;
	private OnTimeSelectListener timeSelectListener;
	WheelTime wheelTime;

	/**
	 * 时间选择类型
	 */
	public enum Type {
		/**
		 * 显示全部
		 */
		ALL, 
		/**
		 * 年月日
		 */
		YEAR_MONTH_DAY,
		/**
		 * 时分
		 */
		HOURS_MINS, 
		/**
		 * 月日时分
		 */
		MONTH_DAY_HOUR_MIN,
		/**
		 * 年月
		 */
		YEAR_MONTH
	}

	public TimePickerView(Context context, Type type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);

		btnSubmit = findViewById(R.id.btnSubmit);
		// onClick tells the buttons apart by these tags, so the strings must match there.
		btnSubmit.setTag("submit");
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag("cancel");
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		View timepickerview = findViewById(R.id.timepicker);
		// 时间转轮
		wheelTime = new WheelTime(timepickerview, type);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0, and it is passed to setTime unchanged,
		// so WheelTime receives the zero-based month.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelTime.setTime(year,  month,  day, hour, min);

	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	public void setDate(Date date){
		
		Calendar calendar = Calendar.getInstance();
		// A null date falls back to the current time, the same start the constructor uses.
		if(date==null){
			calendar.setTimeInMillis(System.currentTimeMillis());
		}else{
			calendar.setTime(date);
		}
	
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		
		// Same field extraction as the constructor, including the zero-based month.
		wheelTime.setTime(year,  month,  day, hour, min);
		
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	public void setCyclic(boolean cyclic) {
		wheelTime.setCyclic(cyclic);
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		// Any tag other than "cancel" is handled as submit.
		if (tag.equals("cancel")) {
			dismiss();
		} else {
			// 回调接口，获得选中的时间
			 
			if (timeSelectListener != null) {
				try {
					// The wheel returns text in dateFormat's pattern, and parse turns it back into
					// a Date. On a ParseException the trace is only printed, the listener is
					// skipped, and the dialog still dismisses below.
					Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
					timeSelectListener.onTimeSelect(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			dismiss();
		}
	}

}
