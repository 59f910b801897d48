package com.lemon.net;

/**
 * State of one request of a {@link UserManager}: bytes received, the answer, or why it failed.
 */
public class HttpTask {

    final long id;

    volatile long downloadedBytes;

    volatile long totalBytes = -1;

    volatile String responseString;

    volatile HttpException exception;

    HttpTask(long id) {
        this.id = id;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * @return the length the server announced, -1 when unknown
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    public String getResponseString() {
        return responseString;
    }

    public HttpException getException() {
        return exception;
    }
}
