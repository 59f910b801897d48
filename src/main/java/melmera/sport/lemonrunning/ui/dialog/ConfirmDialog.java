/*
 * Builds and immediately shows a confirm box with a message, a close icon and two buttons, and all
 * three report to the one listener the caller passes in. Nothing here closes the dialog on a
 * click; the caller tells the clicks apart by view id and calls close, which dismisses only while
 * the dialog is showing.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;

public class ConfirmDialog extends Dialog{

	private View rootView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	private ImageView closeButton;
	public ConfirmDialog(Context context, View.OnClickListener onclick, String message) {
		super(context, R.style.Theme_dialog_no_title_black_bg );
		init(context, onclick, message);
	}
	private void init(Context context, View.OnClickListener onclick, String message) {
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		closeButton = (ImageView) rootView.findViewById(R.id.confirm_close);
		messageView = (TextView) rootView.findViewById(R.id.confirm_message);
		positiveButton = (Button) rootView.findViewById(R.id.confirm_positive_btn);
		negativeButton = (Button) rootView.findViewById(R.id.btn_secondary);

		messageView.setText(message);
		closeButton.setOnClickListener(onclick);
		negativeButton.setOnClickListener(onclick);
		positiveButton.setOnClickListener(onclick);

		setContentView(rootView);
		// Taps outside the box do not close it.
		setCanceledOnTouchOutside(false);
		show();
	}
	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
