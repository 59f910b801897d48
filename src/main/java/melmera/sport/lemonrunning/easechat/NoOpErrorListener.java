/*
 * Volley error callback that drops every failure: onErrorResponse does nothing, so a failed
 * request gives no broadcast, retry or message.
 */
package melmera.sport.lemonrunning.easechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NoOpErrorListener implements Response.ErrorListener{
    final EaseContactListener controller;

    NoOpErrorListener(EaseContactListener controller){
        this.controller = controller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {}
}
