/*
 * Shows a title and a message from resource ids with one confirm button, and shows itself from the
 * constructor. The confirm click, through MessageDialogClickListener, and the back key both call
 * close, which dismisses only while the dialog is showing.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;

public class MessageDialog extends Dialog implements DialogInterface.OnKeyListener {
 
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private View rootView;
	private Context context;
	private int titleResId;
	private int messageResId;
	public MessageDialog(Context context,int titleResId,int messageResId) {
		super(context, R.style.Theme_dialog_no_title_black_bg );
		this.context = context;
		this.titleResId = titleResId;
		this.messageResId = messageResId;
		init();
	}
	
	private void init() {

		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
		messageView = (TextView) rootView.findViewById(R.id.message_textview);
		titleView = (TextView) rootView.findViewById(R.id.title_textview);
		
		titleView.setText(titleResId);
		messageView.setText(messageResId);
		confirmButton.setOnClickListener(new MessageDialogClickListener(this));
		// The dialog is its own key listener, so the back key closes it through close.
		setOnKeyListener(this);

		setContentView(rootView);
		setCanceledOnTouchOutside(false);
	
		show();
	}
	public void close() {
		if (isShowing()) {
			dismiss();
		}
		
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		 
		if(keyCode == KeyEvent.KEYCODE_BACK && isShowing()){
			close();
		}
		return false;
	}

}
