/*
 * Stand-in for the ThinkingData module (com.meltatec.omgthinkingdata, an analytics platform that can't be had).
 * Sends nothing: keeps each event it is sent, with the distinct and account ids of the moment, in `events`.
 */
package com.meltatec.omgthinkingdata;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.meltatec.omgbase.thinkingdata.IThinkingDataService;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataServiceImpl implements IThinkingDataService {

    public static class Event {
        public final String name, distinctId, accountId;
        public final JSONObject properties;

        Event(String name, String distinctId, String accountId, JSONObject properties) {
            this.name = name;
            this.distinctId = distinctId;
            this.accountId = accountId;
            this.properties = properties;
        }
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();
    private String deviceId, distinctId, accountId;
    private boolean tracking = true;

    @Override
    public void init(Context context, boolean isDebug) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        distinctId = deviceId;
    }

    @Override
    public void sendEvent(String eventName) {
        sendEvent(eventName, new JSONObject());
    }

    @Override
    public void sendEvent(String eventName, Bundle properties) {
        JSONObject json = new JSONObject();
        try {
            for (String key : properties.keySet()) {
                json.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendEvent(eventName, json);
    }

    /** Like the SDK: nothing before init, nothing while tracking is paused; empty names are invalid. */
    @Override
    public void sendEvent(String eventName, JSONObject properties) {
        if (deviceId == null || !tracking || eventName == null || eventName.isEmpty()) {
            return;
        }
        events.add(new Event(eventName, distinctId, accountId, properties == null ? new JSONObject() : properties));
    }

    @Override
    public void login(String uid) {
        accountId = uid;
    }

    @Override
    public void logout() {
        accountId = null;
    }

    @Override
    public void onPauseOrResume(boolean collect) {
        tracking = collect;
    }

    /** Nothing is uploaded, so there is no report loop to start or stop. */
    @Override
    public void resumeReport() {
    }

    @Override
    public void stopReport() {
    }

    @Override
    public String getDistinctId() {
        return distinctId;
    }

    @Override
    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }
}
