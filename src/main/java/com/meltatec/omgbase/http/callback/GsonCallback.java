package com.meltatec.omgbase.http.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the body with Gson into getType(); a body that does not parse gives null.
 */
public abstract class GsonCallback<T> extends BaseCallback<T> {

    private static final Gson GSON = new Gson();

    /** The type to parse into; by default the type argument the subclass gives GsonCallback. */
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public T parseResponse(String body) {
        if (body == null) {
            return null;
        }
        try {
            return GSON.fromJson(body, getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
