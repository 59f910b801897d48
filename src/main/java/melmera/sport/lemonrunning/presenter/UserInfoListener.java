/*
 * Handles the user-info reply requested by AvatarUploader.loadUserInfo. It dismisses the current
 * IconTipDialog for every code, then shows the user info on code 0 or the user-not-exist message
 * on 102. Other codes show nothing.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class UserInfoListener implements Response.Listener<UserInfoBeen> {

    final AvatarUploader uploader;

    UserInfoListener(AvatarUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResponse(UserInfoBeen been) {
        IconTipDialog.dismissCurrent();
        if (been.error_code == 0) {
            uploader.view.showUserInfo(been);
        } else if (102 == been.error_code) {
            uploader.view.showErrorCode(R.string.error_user_not_exist);
        }
    }
}
