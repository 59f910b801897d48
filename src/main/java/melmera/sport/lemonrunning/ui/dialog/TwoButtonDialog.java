/*
 * Keeps one two-button dialog in a static slot. showDialog runs under the class lock and only for
 * an unfinished activity; it closes the previous dialog and builds a new one that shows itself.
 * The btn_secondary view, held in okButton, only dismisses. The btn_primary view, held in
 * cancelButton, goes to the caller's listener and is not dismissed here.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import melmera.sport.lemonrunning.R;

public class TwoButtonDialog extends Dialog{
	private static TwoButtonDialog current = null;
	private View rootView;
	private Button okButton;
	private Button cancelButton;
	private TwoButtonDialog(Activity activity, View.OnClickListener onclick) {
		super(activity, R.style.Theme_dialog_no_title_black_bg );
		init(activity, onclick);
	}
	
	public static void dismissCurrent() {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		// Cleared even when the dialog was already hidden, so the next showDialog starts fresh.
		current = null;
		
	}
	public static void showDialog(Activity activity, View.OnClickListener onclick) {
		synchronized (TwoButtonDialog.class) {
			if (!activity.isFinishing()) {
				dismissCurrent();
				current = new TwoButtonDialog(activity, onclick);
			}
		}
	}
	private void init(Activity activity, View.OnClickListener onclick) {
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_two_btns, null);
		okButton = (Button) rootView.findViewById(R.id.btn_secondary);
		cancelButton = (Button) rootView.findViewById(R.id.btn_primary);
		okButton.setOnClickListener(new TwoButtonDismissListener(this));
		cancelButton.setOnClickListener(onclick);
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		show();
	}
		 
	
}
