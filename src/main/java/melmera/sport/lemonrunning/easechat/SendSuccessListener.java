/*
 * Marks the fragment's talk as uploaded once the server responds successfully. The response body
 * is not examined.
 */
package melmera.sport.lemonrunning.easechat;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.BaseBeen;

class SendSuccessListener implements Response.Listener<BaseBeen> {

    final CustomChatFragment fragment;

    SendSuccessListener(CustomChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(BaseBeen response) {
        fragment.talkUploaded = true;
    }
}
