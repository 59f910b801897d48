package com.lemon.net;

/**
 * Events of the requests a {@link UserManager} runs, called on the main thread with the id that
 * execute or download returned; the request's state is read through UserManager.getTask(id).
 */
public interface HttpRequestListener {

    void onStart(long requestId);

    /**
     * More of a download has arrived (only when the server gives its length).
     */
    void onProgress(long requestId);

    void onSuccess(long requestId);

    void onFailure(long requestId);
}
