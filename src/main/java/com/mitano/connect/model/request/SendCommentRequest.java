/*
 * Wraps comment text, which Gson sends under the key "content", taken from the field name.
 */
package com.mitano.connect.model.request;

public class SendCommentRequest {
    private String content;

    public SendCommentRequest(String content) {
        this.content = content;
    }
}
