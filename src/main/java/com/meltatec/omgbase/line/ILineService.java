/*
 * Contract for a LINE login service. login takes an app id and a listener, and onActivityResult
 * takes the same two alongside the result data, so callers pass them on both calls.
 */
package com.meltatec.omgbase.line;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meltatec.omgbase.listener.IOMLoginListener;

public interface ILineService {

    void init(Application application, boolean isDebug);

    void login(Activity activity, String lineAppId, IOMLoginListener loginListener);

    void onActivityResult(int requestCode, int resultCode, Intent data, String lineAppId, IOMLoginListener loginListener);
}
