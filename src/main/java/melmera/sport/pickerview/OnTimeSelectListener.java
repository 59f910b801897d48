/*
 * Receives the date parsed from a time picker's wheels on confirm.
 */
package melmera.sport.pickerview;

import java.util.Date;

/**
 * 时间选择回调
 *
 */
public interface OnTimeSelectListener {
	public void onTimeSelect(Date date);
}
