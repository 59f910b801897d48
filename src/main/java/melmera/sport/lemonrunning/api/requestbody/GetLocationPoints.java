/*
 * Issues a GET to a URL supplied by the caller, so the request's target is entirely the given
 * string.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class GetLocationPoints implements BaseRequest {

    private String dataUrl;

    public GetLocationPoints(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return dataUrl;
    }

    @Override
    public String getBody() {
        // Serializes to {"dataUrl":...}, which repeats the URL as body text.
        return LemonApplication.getInstance().getGson().toJson(this);
    }
}
