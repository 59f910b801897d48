package melmera.sport.lemonrunning.ui.adapter;

import android.view.View;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;

/**
 * Two-step removal. The menu tap opens a dialog; its confirm button (btn_primary) then dismisses
 * it and fires the player at the stored position.
 */
class UserClickListener implements View.OnClickListener{
	private int position;
	final UserListAdapter2 adapter;
	
	public UserClickListener(UserListAdapter2 adapter){
		this.adapter = adapter;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ok:
			// Passing this listener routes the dialog's click back into onClick.
			ProgressDialog2.showMessage(adapter.activity, this, R.string.label_clik_to_fire);
			break;
		case R.id.btn_primary:
			ProgressDialog2.dismissCurrent();
			adapter.presenter.fireRoomPlayer(adapter.roomId, adapter.users.get(position).getUser_id());
			break;
		}
		}
	
}
