/*
 * Handles a network failure of the profile update by calling showEmpty on the AvatarUploader's
 * view, with no message or retry.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChangeInfoErrorListener implements Response.ErrorListener {

    final AvatarUploader uploader;

    ChangeInfoErrorListener(AvatarUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        uploader.view.showEmpty();
    }

}
