package com.lemon.net;

/**
 * Why a request failed. The type is the HTTP status when the server answered with an error, else -1
 * (no connection, broken transfer, file not writable).
 */
public class HttpException extends Exception {

    private final int type;

    public HttpException(int type, String message) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
