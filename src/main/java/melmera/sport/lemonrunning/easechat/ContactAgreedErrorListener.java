/*
 * Volley error callback for one user id that broadcasts action_friends_contact_agreed with that
 * id. This is the same action ContactAgreedResponseListener sends on success, so receivers get the
 * event whether or not the profile fetch worked; only the saved profile differs.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.receiver.BroadcastSender;

class ContactAgreedErrorListener implements Response.ErrorListener{
    final EaseContactListener controller;
    final String userId;

    ContactAgreedErrorListener(EaseContactListener controller, String userId){
        this.controller = controller;
        this.userId = userId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Intent intent = new Intent();
        intent.setAction("action_friends_contact_agreed");
        intent.putExtra("intent_user_id", userId);
        BroadcastSender.getInstance().send(controller.owner.context, intent);

    }

}
