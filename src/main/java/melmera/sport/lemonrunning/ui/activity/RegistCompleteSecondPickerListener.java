/*
 * Applies a weight picker choice. Only the first wheel index is used: it looks up weightOptions,
 * stores the value in weightValue and shows it in bold in weightView.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.pickerview.OnOptionsSelectListener;

class RegistCompleteSecondPickerListener implements OnOptionsSelectListener {
    final RegistCompleteInfoActivity activity;

    RegistCompleteSecondPickerListener(RegistCompleteInfoActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        activity.weightValue = activity.weightOptions.get(options1);
        activity.weightView.setText(activity.weightValue);
        activity.weightView.getPaint().setFakeBoldText(true);
    }
}
