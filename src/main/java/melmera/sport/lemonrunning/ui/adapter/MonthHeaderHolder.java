/*
 * Caches the month label view of one record group header.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.TextView;

public class MonthHeaderHolder{
	TextView monthText;
}
