/*
 * Cancels and forgets the manager's toast when message 0 arrives, which ToastManager posts 1500 ms
 * after each show.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.os.Handler;
import android.os.Message;

class ToastHandler extends Handler{
final ToastManager owner;
	
	ToastHandler(ToastManager m) {
		super();
		owner = m;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 0 :
			if(owner.toast != null){
				owner.toast.cancel();
				owner.toast = null;
			}
			break;
		}
	}
}
