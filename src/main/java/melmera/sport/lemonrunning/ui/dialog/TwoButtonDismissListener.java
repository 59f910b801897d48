/*
 * Listener for the btn_secondary view of TwoButtonDialog; a click calls the static dismissCurrent,
 * closing whichever dialog is current.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.view.View;

class TwoButtonDismissListener implements View.OnClickListener{

	final TwoButtonDialog dialog;

	TwoButtonDismissListener(TwoButtonDialog twoButtonDialog) {
		this.dialog = twoButtonDialog;
	}

	@Override
	public void onClick(View v) {
		TwoButtonDialog.dismissCurrent();
	}
}
