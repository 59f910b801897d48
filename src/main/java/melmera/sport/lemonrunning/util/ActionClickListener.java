/*
 * Routes the two buttons of the resume-run dialog: the secondary button submits the unfinished run
 * and the primary button reopens it. Either way the dialog is then closed.
 */
package melmera.sport.lemonrunning.util;

import android.view.View;

import melmera.sport.lemonrunning.R;

class ActionClickListener implements View.OnClickListener {
	final RunSessionManager manager;

	ActionClickListener(RunSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_secondary:
			manager.commitRun();
			manager.dialog.close();
			break;
		case R.id.btn_primary:
			manager.openRunPage();
			manager.dialog.close();
			break;
		}
	}
}
