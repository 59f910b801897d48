package melmera.sport.lemonrunning.ui.activity;

import java.util.Date;

import melmera.sport.pickerview.OnTimeSelectListener;

/**
 * Records a picked start time for a new run room. It keeps the time as epoch milliseconds in
 * startTime and shows it through the activity's dateFormat.
 */
class CreateRunRoomDateListener implements OnTimeSelectListener {

    final CreateRunRoomActivity activity;

    CreateRunRoomDateListener(CreateRunRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        activity.startTime = date.getTime();
        activity.startTimeText.setText(activity.dateFormat.format(date));
    }
}
