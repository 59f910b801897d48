/*
 * Click listener for the confirm button that closes the MessageDialog it was built with.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.view.View;

class MessageDialogClickListener implements View.OnClickListener{
	
	final MessageDialog dialog;
	
	MessageDialogClickListener(MessageDialog messageDialog) {
		this.dialog = messageDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.close();
		
	}

}
