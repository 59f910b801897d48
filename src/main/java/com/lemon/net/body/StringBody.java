/*
 * Holds a request body's text and content type; UserManager sends getContentType as the header and
 * getBytes as the payload.
 */
package com.lemon.net.body;

import java.nio.charset.Charset;

/**
 * A request body holding a string, sent as UTF-8.
 */
public class StringBody {

    private final String content;

    private String contentType = "text/plain";

    public StringBody(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBytes() {
        // A null content gives an empty body, sent with Content-Length 0.
        return content == null ? new byte[0] : content.getBytes(Charset.forName("UTF-8"));
    }
}
