/*
 * Applies a height picker choice. Only the first wheel index is used: it looks up heightOptions,
 * stores the value in heightValue and shows it in bold in heightView.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.pickerview.OnOptionsSelectListener;

class RegistCompleteFirstPickerListener implements OnOptionsSelectListener {
    final RegistCompleteInfoActivity activity;

    RegistCompleteFirstPickerListener(RegistCompleteInfoActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        activity.heightValue = activity.heightOptions.get(options1);
        activity.heightView.setText(activity.heightValue);
        activity.heightView.getPaint().setFakeBoldText(true);
    }
}
