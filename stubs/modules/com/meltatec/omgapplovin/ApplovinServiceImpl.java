/*
 * Stand-in for the AppLovin module (com.meltatec.omgapplovin, an ad service that can't be had). Once initialised
 * with the game's activity it has a rewarded video loaded; showing it rewards the player and loads the next one.
 * Ad events go to the listener in the order MApplovinHelper reads them (action, status, unit, id, type, code, content).
 */
package com.meltatec.omgapplovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meltatec.omgbase.applovin.IApplovinEventListener;
import com.meltatec.omgbase.applovin.IApplovinRewardListener;
import com.meltatec.omgbase.applovin.IApplovinService;

public class ApplovinServiceImpl implements IApplovinService {
    static final String UNIT = "standin-rewarded", TYPE = "rewarded", CURRENCY = "reward";
    private Context context;
    private IApplovinEventListener eventListener;
    private boolean loaded;
    private int shown;

    @Override
    public void init(Context context, boolean debug) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void initActivity(Activity activity, IApplovinEventListener listener) {
        eventListener = listener;
        if (context == null) {
            event("init", "failure", 1);
            return;
        }
        load();
    }

    @Override
    public boolean isRewardVideoAvailable() {
        return loaded;
    }

    @Override
    public void openAdTest(Activity activity) {
        Toast.makeText(activity, "Rewarded video " + (loaded ? "ready" : "not loaded") + ", shown " + shown, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRewardVideo(IApplovinRewardListener listener) {
        if (!loaded) {
            event("show", "failure", 2);
            listener.onRewardVideoFail();
            return;
        }
        loaded = false;
        shown++;
        event("show", "success", -1);
        // the video plays to its end, then the reward is granted and the next video loaded
        new Handler(Looper.getMainLooper()).post(() -> {
            event("reward", "success", -1);
            listener.onRewardVideoSuccess(1, CURRENCY);
            load();
        });
    }

    private void load() {
        loaded = true;
        event("load", "success", -1);
    }

    private void event(String action, String status, int code) {
        if (eventListener != null) {
            eventListener.onEvent(action, status, UNIT, null, TYPE, code, null);
        }
    }
}
