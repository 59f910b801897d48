/*
 * Routes progress-button clicks by the shared progressDone flag. Once markDone has run, a click
 * means retry; otherwise the button shows 0% and is disabled before onConfirm runs.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.view.View;

class ProgressCompleteListener implements View.OnClickListener{

	final ProgressDialog2 progressDialog2;
	final ProgressCallback onclick;
	
	ProgressCompleteListener(ProgressDialog2 progressDialog2, ProgressCallback onclick) {
		super();
		this.progressDialog2 = progressDialog2;
		this.onclick = onclick;
	}

	@Override
	public void onClick(View v) {
		if(ProgressDialog2.progressDone ) {
			onclick.onRetry();
		} else {
			ProgressDialog2.updateProgress(0);
			onclick.onConfirm();
		}
	}

}
