/*
 * Handles a pick in an options picker by storing the chosen entry of the activity's weightList as
 * weightValue and showing it in bold in weightText.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.pickerview.OnOptionsSelectListener;

class ChangeUserInfoCityListener implements OnOptionsSelectListener {

    final ChangeUserInfoActivity activity;

    ChangeUserInfoCityListener(ChangeUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // Only the first column index is read, and the cast expects weightList to hold strings.
        activity.weightValue = (String) activity.weightList.get(options1);
        activity.weightText.setText(activity.weightValue);
        activity.weightText.getPaint().setFakeBoldText(true);
    }
}
