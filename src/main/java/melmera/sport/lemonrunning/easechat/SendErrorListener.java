/*
 * Ignores upload errors. talkUploaded stays false, so the fragment tries the upload again on a
 * later send.
 */
package melmera.sport.lemonrunning.easechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendErrorListener implements Response.ErrorListener {

    final CustomChatFragment fragment;

    SendErrorListener(CustomChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
