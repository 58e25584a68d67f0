/*
 * Contract for a Twitter login service: init with the Application, login with a key and a
 * listener, and forwarding of activity results.
 */
package com.meltatec.omgbase.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meltatec.omgbase.listener.IOMLoginListener;

public interface ITwitterService {

    void init(Application application, boolean isDebug);

    void login(Activity activity, String key, IOMLoginListener loginListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
