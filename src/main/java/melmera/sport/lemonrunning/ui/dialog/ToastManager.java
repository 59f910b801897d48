/*
 * Holds one app-wide toast view, built on first use from the application context, and shows
 * centered custom toasts from a resource id or plain text. A request matching the text of a toast
 * that is still tracked is ignored, and any other text cancels the old toast first. Each show
 * posts message 0 to ToastHandler, which after 1500 ms cancels the tracked toast and sets it to
 * null.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import melmera.sport.lemonrunning.R;

public class ToastManager {
	private static ToastManager instance = null;
	/**
	 * Package-visible so ToastHandler can cancel and clear it; null means no toast is tracked.
	 */
	Toast toast;
	private View toastView;
	private TextView messageView;
	private ImageView iconView;
	private final int longDuration = 1;
	/**
	 * Used as the message code, and 0 is the case ToastHandler handles.
	 */
	private final int shortDuration = 0;
	private Handler handler = new ToastHandler(this);
	private ToastManager(){
		
	}
	public static ToastManager getInstance(){
		if(instance == null){
			instance = new ToastManager();
		}
		return instance;
	}
	public void showToast(Context context,int resId,boolean showIcon){
		if(toastView == null){
			toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast, null);
			iconView = (ImageView) toastView.findViewById(R.id.tip_img_icon);
			messageView = (TextView) toastView.findViewById(R.id.tip_txt_message);
			if(showIcon) {
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}
		if(toast != null){
			// Example: a second tap showing the same string within 1500 ms does nothing, since the
			// toast is still tracked and the text matches.
			if(context.getText(resId).toString().equals(messageView.getText().toString())){
				return;
			} else {
				if(toast != null){
					toast.cancel();
					toast = null;
				}
			} 	
		}
		messageView.setText(resId);
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
		handler.sendEmptyMessageDelayed(shortDuration, 1500);
		
	}
	public void showToastText(Context context,String text,boolean showIcon){
		if(toastView == null){
			toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast, null);
			iconView = (ImageView) toastView.findViewById(R.id.tip_img_icon);
			messageView = (TextView) toastView.findViewById(R.id.tip_txt_message);
			if(showIcon) {
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}
		if(toast != null){
			if(text.equals(messageView.getText().toString())){
				return;
			} else {
				if(toast != null){
					toast.cancel();
					toast = null;
				}
			} 	
		}
		messageView.setText(text);
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
		handler.sendEmptyMessageDelayed(shortDuration, 1500);
	}
}
