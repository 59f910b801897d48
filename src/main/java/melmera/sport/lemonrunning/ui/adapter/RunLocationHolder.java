/*
 * Caches the views of a tracked-run record row, including its distance, pace and duration texts.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RunLocationHolder{
	ImageView icon;
	TextView startTime;
	TextView distanceText;
	TextView typeLabel;
	TextView speedText;
	TextView durationText;
	RelativeLayout container;
}
