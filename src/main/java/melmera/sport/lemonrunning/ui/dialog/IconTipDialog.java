/*
 * Shows a tip with a message resource and an optional icon. The latest tip from showTip is kept in
 * a static slot, so a new tip first dismisses the old one. The constructor shows the dialog
 * itself, so a dialog built directly with new is visible but not tracked, and dismissCurrent will
 * not close it.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;

public class IconTipDialog extends Dialog{
	private static IconTipDialog current;
	private View rootView;
	private TextView messageView;
	private ImageView iconView;
	public IconTipDialog(Context context, int msgId, boolean showIcon) {
		super(context, R.style.Theme_dialog_icon_tip );
		init(context, msgId, showIcon);
	}
	public static void dismissCurrent() {
		 if(current != null){
			 if(current.isShowing()){
				 current.dismiss(); 
			 }
			 current = null;
		 } 
	}
	public static void showTip(Context context, int msgId, boolean showIcon) {
		dismissCurrent();
		current = new IconTipDialog(context, msgId, showIcon);
	}
	private void init(Context context, int msgId, boolean showIcon) {
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_icon_tip, null);
		iconView = (ImageView) rootView.findViewById(R.id.tip_img_icon);
		messageView = (TextView) rootView.findViewById(R.id.tip_txt_message);
		messageView.setText(msgId);
		// GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
		if(showIcon) {
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		show();
	}
}
