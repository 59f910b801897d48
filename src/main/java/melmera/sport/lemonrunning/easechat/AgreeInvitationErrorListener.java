/*
 * Volley error callback bound to one user id. When the request fails, it broadcasts
 * action_friends_agree_invitation with that id through the controller owner's context, so
 * receivers still hear of the attempt even though the error itself is dropped.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.receiver.BroadcastSender;

class AgreeInvitationErrorListener implements Response.ErrorListener{
    final EaseContactListener controller;
    final String userId;

    AgreeInvitationErrorListener(EaseContactListener controller, String userId){
        this.controller = controller;
        this.userId = userId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Intent intent = new Intent();
        intent.setAction("action_friends_agree_invitation");
        intent.putExtra("intent_user_id", userId);
        BroadcastSender.getInstance().send(controller.owner.context, intent);
    }
}
