/*
 * Caches the views of a plain record row: icon, start time, value with its label, room name,
 * container and star rating.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melmera.sport.lemonrunning.ui.view.StarsLinearLayout;

public class RunRecordHolder{
	ImageView icon;
	TextView startTime;
	TextView valueText;
	TextView typeLabel;
	TextView roomName;
	RelativeLayout container;
	StarsLinearLayout stars;
}
