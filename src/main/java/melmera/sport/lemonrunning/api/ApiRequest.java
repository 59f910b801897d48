/*
 * Wraps a request description in a Volley JSON request that decodes the reply with the
 * application's Gson into the given class and hands it to the listener. The constructor copies
 * method, URL and body from the description and sets a single-attempt retry policy. Volley then
 * calls getHeaders, parseNetworkResponse and one of the deliver methods. A text log of URL, body,
 * user id and, on a 401, a timestamp builds up and is passed to MobclickAgent.reportError.
 */
package melmera.sport.lemonrunning.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.requestbody.BaseRequest;
import melmera.sport.lemonrunning.util.Logger;
import melmera.sport.lemonrunning.util.SettingsStore;

public class ApiRequest<T> extends JsonRequest<T> {

    private final Response.Listener<T> listener;
    private Class<T> responseType;
    /**
     * Grows over the request's life: URL and body at construction, the user id on each getHeaders
     * call, and a timestamp on a 401.
     */
    private StringBuffer requestLog = new StringBuffer();

    public ApiRequest(BaseRequest request, Class<T> responseType, Response.Listener<T> listener,
                   Response.ErrorListener errorListener) {
        super(request.getMethod(), request.getUrl(), request.getBody(), listener,
                errorListener);
        requestLog.append(request.getUrl()).append("\n").append(request.getBody());
        this.responseType = responseType;
        this.listener = listener;


        initRetryPolicy();
    }

    private void initRetryPolicy() {
        // Sets a 30000 ms timeout, zero retries and a backoff multiplier of 1.0, so a slow or
        // failed call comes back as an error once rather than being resent.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 0, 1.0F);
        setRetryPolicy(retryPolicy);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result = null;
        try {
            // Decodes the bytes with the charset named in the response headers; an unsupported
            // charset name ends in the ParseError below.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.log("API  DATA ******* length " + json.length());
            // Only UnsupportedEncodingException is caught in this method, so a Gson parsing
            // failure leaves it uncaught; the cache entry is built from the response headers.
            result = Response.success(
                    LemonApplication.getInstance().getGson().fromJson(json, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException exception) {
            result = Response.error(new ParseError(exception));
        }
        return result;
    }

    // A 401 means the session is no longer valid: report it and log the user out.
    @Override
    public void deliverError(VolleyError error) {
        if (null != error && null != error.networkResponse && 401 == error.networkResponse.statusCode) {
            requestLog.append("\n").append(System.currentTimeMillis());
            MobclickAgent.reportError(LemonApplication.getInstance().getApplicationContext(), requestLog.toString());

            // Logout and the return to the main activity run only when a user is logged in; in
            // every 401 case the error listener is not called.
            if (UserPrefs.getInstance().isLoggedIn()) {
                UserPrefs.getInstance().logout();
                if (null != LemonApplication.getInstance()) {
                    LemonApplication.getInstance().startMainActivity();
                }
            }
        } else {
            // Every other error, including a null error or one without a network response, goes to
            // the error listener.
            super.deliverError(error);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Hands the object produced by parseNetworkResponse to the listener given at construction.
        listener.onResponse(response);
    }

    // Sends the session as a cookie when both user id and token are known.
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> httpHeaders = new HashMap<String, String>();
        String userId = UserPrefs.getInstance().getUserId() + "";
        String token = SettingsStore.getInstance().getString("TOKEN", "");
        requestLog.append("\n").append(userId);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            // With user id 42 and stored token abc, the header is user_id=42;token=abc; with no
            // stored token, no Cookie header is sent.
            httpHeaders.put("Cookie", "user_id=" + userId + ";token=" + token);
        }
        return httpHeaders;
    }

}
