/*
 * Handles the profile-update reply. showEmpty runs for every code; then code 0 shows the success
 * message and calls onEmpty, 103 shows the unknown-error message, and other codes show nothing
 * more.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.BaseBeen;

class ChangeInfoListener implements Response.Listener<BaseBeen> {

    final AvatarUploader uploader;

    ChangeInfoListener(AvatarUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResponse(BaseBeen been) {
        uploader.view.showEmpty();
        if (been.error_code == 0) {
            uploader.view.showErrorCode(R.string.error_success);
            uploader.view.onEmpty();
        } else if (103 == been.error_code) {
            uploader.view.showErrorCode(R.string.error_unknown);
        }
    }
}
