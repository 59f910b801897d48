// Stands in for the picker library's WheelTime: year, month, day, hour and minute wheels, read back as a formatted time.
package melmera.sport.pickerview.view;

import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.pickerview.TimePickerView;
import melmera.sport.pickerview.lib.WheelView;

/**
 * The type decides which wheels show; hidden wheels keep the values setTime gave them. The day
 * wheel follows the chosen year and month (28 to 31 days).
 */
public class WheelTime {

    /** The format of getTime(); callers parse its result with it. */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;

    public WheelTime(View view, TimePickerView.Type type) {
        yearWheel = (WheelView) view.findViewById(R.id.year);
        monthWheel = (WheelView) view.findViewById(R.id.month);
        dayWheel = (WheelView) view.findViewById(R.id.day);
        hourWheel = (WheelView) view.findViewById(R.id.hour);
        minuteWheel = (WheelView) view.findViewById(R.id.min);

        yearWheel.setItems(numbers(START_YEAR, END_YEAR, "%d"));
        yearWheel.setLabel("年");
        monthWheel.setItems(numbers(1, 12, "%d"));
        monthWheel.setLabel("月");
        dayWheel.setLabel("日");
        hourWheel.setItems(numbers(0, 23, "%02d"));
        hourWheel.setLabel("时");
        minuteWheel.setItems(numbers(0, 59, "%02d"));
        minuteWheel.setLabel("分");

        WheelView.OnItemSelectedListener monthChange = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        yearWheel.setOnItemSelectedListener(monthChange);
        monthWheel.setOnItemSelectedListener(monthChange);
        updateDays();

        boolean showYear = type == TimePickerView.Type.ALL || type == TimePickerView.Type.YEAR_MONTH_DAY
                || type == TimePickerView.Type.YEAR_MONTH;
        boolean showDay = type != TimePickerView.Type.HOURS_MINS && type != TimePickerView.Type.YEAR_MONTH;
        boolean showMonth = type != TimePickerView.Type.HOURS_MINS;
        boolean showTime = type == TimePickerView.Type.ALL || type == TimePickerView.Type.HOURS_MINS
                || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN;
        yearWheel.setVisibility(showYear ? View.VISIBLE : View.GONE);
        monthWheel.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        dayWheel.setVisibility(showDay ? View.VISIBLE : View.GONE);
        hourWheel.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minuteWheel.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    /** month is zero-based, as Calendar.MONTH. */
    public void setTime(int year, int month, int day, int hour, int minute) {
        yearWheel.setCurrentItem(year - START_YEAR);
        monthWheel.setCurrentItem(month);
        updateDays();
        dayWheel.setCurrentItem(day - 1);
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    /** The chosen time, formatted with dateFormat. */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
                dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
        return dateFormat.format(calendar.getTime());
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayWheel.getItemsCount() != days) {
            dayWheel.setItems(numbers(1, days, "%d"));
        }
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(format, i));
        }
        return list;
    }
}
