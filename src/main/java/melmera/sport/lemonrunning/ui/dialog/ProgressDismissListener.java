/*
 * Secondary-button listener for showMessage dialogs; a click calls the static dismissCurrent,
 * closing the dialog held as current.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.view.View;

class ProgressDismissListener implements View.OnClickListener{

	final ProgressDialog2 dialog;

	ProgressDismissListener(ProgressDialog2 progressDialog) {
		this.dialog = progressDialog;
	}


	@Override
	public void onClick(View v) {
		ProgressDialog2.dismissCurrent();
	}

}
