/*
 * Stores the chosen entry of distanceList as distanceValue and shows it in valueText. The duration
 * picker writes to the same text view.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.pickerview.OnOptionsSelectListener;

class CreateRunRoomSecondPickListener implements OnOptionsSelectListener {

    final CreateRunRoomActivity activity;

    CreateRunRoomSecondPickListener(CreateRunRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        activity.distanceValue = (String) activity.distanceList.get(options1);
        activity.valueText.setText(activity.distanceValue);
    }
}
