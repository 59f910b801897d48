/*
 * Handles a pick in an options picker by storing the chosen entry of the activity's heightList as
 * heightValue and showing it in bold in heightText.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.pickerview.OnOptionsSelectListener;

class ChangeUserInfoProvinceListener implements OnOptionsSelectListener {

    final ChangeUserInfoActivity activity;

    ChangeUserInfoProvinceListener(ChangeUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // Only the first column index is read, and the cast expects heightList to hold strings.
        activity.heightValue = (String) activity.heightList.get(options1);
        activity.heightText.setText(activity.heightValue);
        activity.heightText.getPaint().setFakeBoldText(true);
    }
}
