/*
 * Lays out running history as an expandable list. Each group is one HistoryRecordM shown as a
 * month header, and its children are that group's RunRecords followed by one spacer row.
 * getChildType sorts each child into one of three layouts, and getChildView builds or reuses the
 * matching view, so both must follow the same child index rules. Record rows share a fixed height
 * and typeface prepared once in the constructor. Tracked-run rows parse the record's stored
 * location points as JSON and show values computed from that track when it exists.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.HistoryRecordM;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.ui.view.StarsLinearLayout;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.sport.lemonrunning.util.ScreenUtils;

public class RecordExpandableAdapter extends BaseExpandableListAdapter{
	
	private Activity activity;
	private ArrayList<HistoryRecordM> groups;
	private RelativeLayout.LayoutParams layoutParams;
	private Typeface typeface;
	/**
	 * Formats a start time as month.day between dashes.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("- MM.dd -");
	private int itemHeight;

	public RecordExpandableAdapter(Activity activity, ArrayList<HistoryRecordM> groups){
		this.activity = activity;
		this.groups = groups;
		this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/impact.ttf");
		float screenWidth = ScreenUtils.getScreenWidth(activity);
		// Row height scales as 192 pixels per 720 of screen width, e.g. 288 pixels on a
		// 1080-pixel-wide screen.
		this.itemHeight = (int) (192f * screenWidth / 720);
		// One LayoutParams instance is shared by every record row's container.
		this.layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The index just past the records is the spacer row, which has no data item, so it returns
		// null.
		return (childPosition < groups.get(groupPosition).getRecords().size()) ? groups.get(groupPosition)
				.getRecords().get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Type 2 is the trailing spacer row. Record types 0 and 1 use the plain layout (0), and
		// all other record types use the track layout (1). With two records, children 0 and 1 get
		// 0 or 1, and child 2 gets 2.
		int type = 2;
		if(childPosition < groups.get(groupPosition).getRecords().size()){
			int recordType = groups.get(groupPosition).getRecords().get(childPosition).getType();
			type = (recordType == 0 || recordType == 1) ? 0 : 1;
		}
		return type;
	}
	
	@Override
	public int getChildTypeCount() {
		// Must equal the number of values getChildType can return, so the list keeps a separate
		// recycle pool for each layout.
		return 3; //type:0,1,2
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The list passes back only convertViews of the same child type, so the holder casts below
		// match the layout.
		int childType = getChildType(groupPosition, childPosition); 
		if(childType == 0){
			RunRecordHolder holder;
			RunRecord record = groups.get(groupPosition).getRecords().get(childPosition);
			if(convertView == null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_h_record, null);
				holder = new RunRecordHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.room_image);
				holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
				holder.valueText = (TextView) convertView.findViewById(R.id.time);
				holder.typeLabel = (TextView) convertView.findViewById(R.id.label_title);
				holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
				holder.stars = (StarsLinearLayout) convertView.findViewById(R.id.stars);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.record_item_container);
				holder.container.setLayoutParams(layoutParams);
				holder.valueText.setTypeface(typeface);
				convertView.setTag(holder);
			}else{
				holder = (RunRecordHolder) convertView.getTag();
			}
			holder.icon.setImageResource(R.drawable.bg_room_icon);
			holder.stars.setLightSize(RunCalculator.getDistanceLevel(record.getScore()));
			holder.roomName.setText(record.getRoom_name());
			if(record.getType() == 0){
				holder.typeLabel.setText(R.string.label_runtime);
				// Type 0 records show duration, stored in seconds and passed on in milliseconds;
				// other records show distance.
				holder.valueText.setText(RunCalculator.formatDuration(record.getDuration() * 1000L));
			}else{
				holder.typeLabel.setText(R.string.label_distance);
				holder.valueText.setText(RunCalculator.formatDistanceKm(record.getDistance()));
			}
			holder.startTime.setText(dateFormat.format(record.getStart_time()));
		}else if(childType == 1){
			RunLocationHolder holder;
			RunRecord record = groups.get(groupPosition).getRecords().get(childPosition);
			if(convertView == null){
				holder = new RunLocationHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_h_location_record, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.room_image);
				holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
				holder.distanceText = (TextView) convertView.findViewById(R.id.time);
				holder.typeLabel = (TextView) convertView.findViewById(R.id.label_title);
				holder.speedText = (TextView) convertView.findViewById(R.id.speed);
				holder.durationText = (TextView) convertView.findViewById(R.id.duration);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.record_item_container);
				holder.container.setLayoutParams(layoutParams);
				holder.distanceText.setTypeface(typeface);
				holder.durationText.setTypeface(typeface);
				holder.speedText.setTypeface(typeface);
				convertView.setTag(holder);
			}else{
				holder = (RunLocationHolder) convertView.getTag();
			}
			// Record type 2 gets its own icon; any other type that reaches this branch gets the
			// default record icon.
			if(record.getType() == 2){
				holder.icon.setImageResource(R.drawable.bg_record_icon_type2);
			}else{
				holder.icon.setImageResource(R.drawable.bg_record_icon);
			}
			LocationPoints points = gson2Struct(record);
			// prefer the recorded track's values over the stored summary when a track exists
			holder.durationText.setText(RunCalculator.formatDuration(points == null
					? record.getDuration() * 1000L : points.getAllTimeLong()));
			// Pace is track distance divided by whole track seconds. With less than one second of
			// track, e.g. 999 ms, the seconds come to 0 and the stored speed is shown instead,
			// which avoids dividing by zero.
			holder.speedText.setText(RunCalculator.formatPaceMinSec(points == null
					|| points.getAllTimeLong() / 1000L == 0 ? record.getSpeed()
					: points.getDis() / (points.getAllTimeLong() / 1000L)));
			// The track distance is cut to an int before formatting.
			holder.distanceText.setText(RunCalculator.formatDistanceKm(points == null
					? record.getDistance() : (int) points.getDis()));
			holder.startTime.setText(dateFormat.format(record.getStart_time()));
		}else{
			// Spacer rows inflate a fresh layout each time and carry no holder or data.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_h_month_space, null);
		}
		return convertView;
	}
	
	/**
	 * Returns null when the record has no stored points; otherwise turns them into a String and
	 * parses it into LocationPoints with the application's shared Gson.
	 */
	private static LocationPoints gson2Struct(RunRecord record){
		if(record.getLocation_points() == null){
			return null;
		}
		Gson gson = LemonApplication.getInstance().getGson();
		return gson.fromJson(new String(record.getLocation_points()), LocationPoints.class);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// one extra trailing spacer row per group
		return groups.get(groupPosition).getRecords().size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		MonthHeaderHolder holder;
		if(convertView == null){
			holder = new MonthHeaderHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_h_month_header, null);
			holder.monthText = (TextView) convertView.findViewById(R.id.start_time);
			convertView.setTag(holder);
		}else{
			holder = (MonthHeaderHolder) convertView.getTag();
		}
		// The header shows the group's month label as HistoryRecordM stores it.
		holder.monthText.setText(groups.get(groupPosition).getMounth());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
