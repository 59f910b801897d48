/*
 * Shows a message from a resource id in the two-button progress layout, and both buttons send
 * clicks to the caller's one listener. It is not tracked statically and shows itself from the
 * constructor. The caller therefore keeps the instance and calls close, which dismisses only while
 * the dialog is showing.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;

public class TextButtonDialog extends Dialog{

	private View rootView;
	private TextView messageView;
	private Button leftButton;
	private Button rightButton;
	public TextButtonDialog(Context context, View.OnClickListener onclick, int message) {
		super(context, R.style.Theme_dialog_no_title_black_bg );
		init(context, onclick, message);
	}
	
	private void init(Context context, View.OnClickListener onclick, int message) {
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_progress2, null);
		messageView = (TextView) rootView.findViewById(R.id.message_textview);
		leftButton = (Button) rootView.findViewById(R.id.btn_secondary);
		rightButton = (Button) rootView.findViewById(R.id.btn_primary);

		// The caller tells left from right by view id, btn_secondary or btn_primary.
		leftButton.setOnClickListener(onclick);
		rightButton.setOnClickListener(onclick);
		messageView.setText(message);

		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		show();
	}
	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
