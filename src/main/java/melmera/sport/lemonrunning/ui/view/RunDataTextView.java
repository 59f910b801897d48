/*
 * A TextView that shows running distance or time, and inside a room counts down toward a target
 * instead. init must run first to store the room type, the target distance or duration and the
 * listener. setCountDownDistance and setCountDownTime then format each update and report through
 * the StateListener: true when the target is reached, false when a distance room's deadline
 * passes.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

import melmera.sport.lemonrunning.pedometer.listener.StateListener;
import melmera.sport.lemonrunning.util.RunCalculator;

public class RunDataTextView extends TextView {
	//计时的房间
	public static final int ROOM_TYPE_TIME = 1;
	//计距离的房间
	public static final int ROOM_TYPE_DISTANCE = 2;
	private boolean isRunRoom = false;
	private int ROOM_TYPE = ROOM_TYPE_TIME;
	private long roomStartRunTime;
	private long startTime;
	private long duration;
	private float distance;
	private long maxTimeForDistance;
	private StateListener iRunRoomStop;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	public RunDataTextView(Context context) {
		this(context, null);
	}
	public RunDataTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RunDataTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public RunDataTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public void init(long roomRunTime, long startTime, boolean isRunRoom, int ROOM_TYPE, long duration, float distance, StateListener iRunRoomStop){
		this.roomStartRunTime = roomRunTime;
		this.startTime = startTime;
		this.isRunRoom = isRunRoom;
		this.ROOM_TYPE = ROOM_TYPE;
		// The duration is cut by the time between the room's start and this runner's start, so a
		// late joiner counts down only what remains: 600000 with a 60000 gap leaves 540000.
		this.duration = duration - (startTime - roomRunTime);
		this.distance = distance;
		this.iRunRoomStop = iRunRoomStop;
		// The deadline allows 1000 ms per unit of target distance after startTime: distance 5000
		// gives startTime + 5000000.
		if(ROOM_TYPE == ROOM_TYPE_DISTANCE) maxTimeForDistance = (int)distance * 1000 + startTime;
	}
	public void setCountDownDistance(float dis){
		if(isRunRoom && ROOM_TYPE == ROOM_TYPE_DISTANCE){
			if(System.currentTimeMillis() < maxTimeForDistance){
				if(dis < distance){
					// The remaining distance is divided by 1000 and shown with two decimals:
					// target 5000 and dis 1250 show 3.75.
					setText(decimalFormat.format((distance-dis)/1000f));
				}else{
					// Nothing records that the target was reached, so each later update calls the
					// listener again.
					iRunRoomStop.onStateChanged(true);
				}
			}else{
				iRunRoomStop.onStateChanged(false);
			}
		}else{
			setText(decimalFormat.format((dis/1000f)));
		}
	}
	public void setCountDownTime(long time){
		if(isRunRoom && ROOM_TYPE == ROOM_TYPE_TIME){
			if( time < duration){
				setText(RunCalculator.formatDuration(duration-time));
			}else{
				iRunRoomStop.onStateChanged(true);
			}
		}else{
			setText(RunCalculator.formatDuration(time));
			// In a distance room the time updates also check the deadline, so a timeout is
			// reported even when distance updates stop.
			if(isRunRoom && ROOM_TYPE == ROOM_TYPE_DISTANCE){
				if(System.currentTimeMillis() >= maxTimeForDistance) iRunRoomStop.onStateChanged(false);
			}
		}
	}
}
