package com.meltatec.omgbase.http.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers the body as a JSONObject, or null when it is not a JSON object.
 */
public abstract class JSONObjectCallback extends BaseCallback<JSONObject> {

    @Override
    public JSONObject parseResponse(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
