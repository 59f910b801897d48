/*
 * Keeps at most one dialog in a static slot and offers three forms: a message with two buttons, a
 * message with caller-labelled buttons, and a single progress button. Each show method runs under
 * the class lock, skips a finishing activity, closes the previous dialog and builds a new one
 * whose constructor shows it. The progress form shares its button and the progressDone flag
 * statically. As a result, updateProgress and markDone, called from anywhere, drive whichever
 * progress button was built last.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.ActivityStack;

public class ProgressDialog2 extends Dialog {
	/**
	 * Set only by the show methods, and cleared by dismissCurrent even when the dialog is already
	 * hidden.
	 */
	private static ProgressDialog2 currentDialog = null;
	private View rootView;
	private TextView messageView;
	private Button primaryButton;
	private Button secondaryButton;
	/**
	 * Static so the update methods need no dialog reference; dismissCurrent does not clear it, so
	 * it keeps pointing at the last progress button built.
	 */
	private static Button progressButton;
	
	/** 进度结束、按钮可重试时为 true */
	static boolean progressDone = false;
	/**
	 * Shared by every cancelable progress dialog; it swallows the back key's release.
	 */
	private static DialogInterface.OnKeyListener backKeyListener = new BackKeyListener();

	/**
	 * Shows the percentage (for example, 42 gives "当前进度: 42%"), disables the button and clears
	 * progressDone, so a click cannot reach the listener in this state. Does nothing before any
	 * progress dialog exists.
	 */
	public static void updateProgress(int percVal) {
		if (progressButton != null) {
			ProgressDialog2.progressDone = false;
			progressButton.setText("当前进度: " + percVal + "%");
			progressButton.setEnabled(false);
		}
	}

	/**
	 * Switches the button to the retry label and enables it, so the next click goes to onRetry.
	 */
	public static void markDone() {
		if (progressButton != null) {
			ProgressDialog2.progressDone = true;
			progressButton.setText(R.string.retry);
			progressButton.setEnabled(true);
		}
	}

	public static void showMessage(Activity activity, View.OnClickListener onclick, int msgId) {
		synchronized (ProgressDialog2.class) {
			if (!activity.isFinishing()) {
				dismissCurrent();
				ProgressDialog2.currentDialog = new ProgressDialog2(activity, onclick, msgId);
			}
		}
	}

	public static void showButtons(Activity activity, View.OnClickListener onclick, int msgId, int secondaryTxt, int primaryTxt) {
		synchronized (ProgressDialog2.class) {
			// Unlike showMessage, these forms also require ActivityStack to report active.
			if (!activity.isFinishing() && ActivityStack.getInstance().isActive()) {
				dismissCurrent();
				ProgressDialog2.currentDialog = new ProgressDialog2(activity, onclick, msgId, secondaryTxt, primaryTxt);
			}
		}
	}

	public static void showProgress(Activity activity, ProgressCallback onclick, boolean cancelable) {
		synchronized (ProgressDialog2.class) {
			if (!activity.isFinishing() && ActivityStack.getInstance().isActive()) {
				dismissCurrent();
				ProgressDialog2.currentDialog = new ProgressDialog2(activity, onclick, cancelable);
				// With cancelable false, the dialog keeps the default back-key handling.
				if (cancelable){
					currentDialog.setOnKeyListener(backKeyListener);
				}
			}
		}
	}

	private ProgressDialog2 (Activity activity, View.OnClickListener onclick, int msgId) {
		super(activity, R.style.Theme_dialog_no_title_black_bg);
		initMessage(activity, onclick, msgId);
	}

	private ProgressDialog2 (Activity activity, View.OnClickListener onclick, int msgId, int secondaryTxt, int primaryTxt) {
		super(activity, R.style.Theme_dialog_no_title_black_bg);
		initButtons(activity, onclick, msgId, secondaryTxt, primaryTxt);
	}

	private ProgressDialog2 (Activity activity, ProgressCallback onclick, boolean cancelable) {
		super(activity, R.style.Theme_dialog_no_title_black_bg);
		initProgress(activity, onclick, cancelable);
	}
	
	public static void dismissCurrent() {
		if (ProgressDialog2.currentDialog != null && ProgressDialog2.currentDialog.isShowing()) {
			ProgressDialog2.currentDialog.dismiss();
		}
		ProgressDialog2.currentDialog = null;
	}

	private void initMessage(Activity activity, View.OnClickListener onclick, int msgId) {
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress2, null);
		messageView = (TextView) rootView.findViewById(R.id.message_textview);
		secondaryButton = (Button) rootView.findViewById(R.id.btn_secondary);
		primaryButton = (Button) rootView.findViewById(R.id.btn_primary);
		
		// The caller's listener handles the primary button; the secondary button only dismisses.
		primaryButton.setOnClickListener(onclick);
		secondaryButton.setOnClickListener(new ProgressDismissListener(this));
		messageView.setText(msgId);
		
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		show();
	}

	private void initButtons(Activity activity, View.OnClickListener onclick, int msgId, int secondaryTxt, int primaryTxt) {
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress2, null);
		messageView = (TextView) rootView.findViewById(R.id.message_textview);
		secondaryButton = (Button) rootView.findViewById(R.id.btn_secondary);
		primaryButton = (Button) rootView.findViewById(R.id.btn_primary);
		
		primaryButton.setOnClickListener(onclick);
		// Both labels come from string resource ids passed by the caller.
		primaryButton.setText(primaryTxt);
		secondaryButton.setText(secondaryTxt);
		secondaryButton.setOnClickListener(new ProgressActionListener(this));
		messageView.setText(msgId);
		
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		show();
	}
	private void initProgress(Activity activity, ProgressCallback onclick, boolean cancelable) {
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress3, null);
		// Overwrites the shared static button, so earlier progress dialogs stop receiving updates.
		progressButton = (Button) rootView.findViewById(R.id.progress_btn_progress);
		// A new progress dialog starts not done. The click picks confirm or retry from progressDone.
		progressDone = false;
		progressButton.setOnClickListener(new ProgressCompleteListener(this, onclick));
 
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		show();
	}
	
}
