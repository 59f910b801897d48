/*
 * Stores the chosen entry of durationList as durationValue and shows it in valueText. The distance
 * picker writes to the same text view, so the text shows whichever pick came last.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.pickerview.OnOptionsSelectListener;

class CreateRunRoomFirstPickListener implements OnOptionsSelectListener {

    final CreateRunRoomActivity activity;

    CreateRunRoomFirstPickListener(CreateRunRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        activity.durationValue = (String) activity.durationList.get(options1);
        activity.valueText.setText(activity.durationValue);
    }
}
