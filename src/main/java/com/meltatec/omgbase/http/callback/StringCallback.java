package com.meltatec.omgbase.http.callback;

/**
 * Delivers the raw body without parsing.
 */
public abstract class StringCallback extends BaseCallback<String> {

    @Override
    public String parseResponse(String body) {
        return body;
    }
}
