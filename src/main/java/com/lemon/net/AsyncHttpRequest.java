package com.lemon.net;

import android.net.Uri;

import com.lemon.net.body.StringBody;

/**
 * One HTTP request for {@link UserManager}: the address, the method (GET unless given) and an
 * optional body.
 */
public class AsyncHttpRequest {

    public enum Method {
        GET, POST
    }

    final Uri uri;

    final Method method;

    StringBody body;

    public AsyncHttpRequest(Uri uri) {
        this(uri, Method.GET);
    }

    public AsyncHttpRequest(Uri uri, Method method) {
        this.uri = uri;
        this.method = method;
    }

    public void setBody(StringBody body) {
        this.body = body;
    }
}
