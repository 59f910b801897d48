/*
 * Holds the single RequestQueue used for API calls and image loading, reached through getInstance,
 * which returns the instance built by RequestManagerHolder. executeRequest wraps a request
 * description in an ApiRequest, tags it and queues it, so cancelRequests can drop every pending
 * call with that tag. Images go through an ImageLoader that is built on first use and backed by an
 * in-memory bitmap cache.
 */
package melmera.sport.lemonrunning.api;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import melmera.sport.lemonrunning.api.requestbody.BaseRequest;
import melmera.sport.lemonrunning.util.Logger;

public class RequestManager {

    private static RequestManager instance = null;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    RequestManager(Context context) {
        // Every request URL, images included, goes through the server setting.
        requestQueue = Volley.newRequestQueue(context, new HurlStack(ServerSetting::rewrite));
    }

    private <T> Request<T> addToQueue(Request<T> request) {
        return requestQueue.add(request);
    }

    public static RequestManager getInstance() {
        return RequestManagerHolder.instance;
    }

    private ImageLoader getImageLoader() {
        // Built on the first image load and reused afterwards, so every image shares one cache.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
        }
        return imageLoader;
    }

    public <T> ApiRequest<T> executeRequest(Object tag, BaseRequest apiRequest,
                                         Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        Logger.log("request  url :  " + apiRequest.getUrl());
        // The returned request lets a caller cancel it on its own; the response and error go to
        // the listeners given here.
        ApiRequest<T> request = new ApiRequest<T>(apiRequest, responseType, listener, errorListener);
        request.setTag(tag);
        addToQueue(request);
        return request;
    }

    public void cancelRequests(Object tag) {
        // Cancels all queued requests with an equal tag, such as every "MedalRequest" issued by
        // MedalLoader.
        requestQueue.cancelAll(tag);
    }

    public void loadImage(String url, ImageView imageView, int defaultImage, int errorImage) {
        // A null URL is replaced by the empty string before it is handed to ImageLoader.
        if (null == url) {
            getImageLoader().get("",
                    ImageLoader.getImageListener(imageView, defaultImage, errorImage));
        } else {
            getImageLoader().get(url,
                    ImageLoader.getImageListener(imageView, defaultImage, errorImage));
        }
    }


}
