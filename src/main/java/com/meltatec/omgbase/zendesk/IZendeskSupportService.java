/*
 * Declares the support-desk operations: init with a debug flag, device registration by token and
 * region, a per-region update check, and opening a request list with custom fields keyed by
 * numeric ids.
 */
package com.meltatec.omgbase.zendesk;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

public interface IZendeskSupportService {
    void init(Application app, boolean debug);

    void registerDevice(String token, String region);

    boolean checkUpdate(String region);

    void openRequestList(Activity activity, String title, HashMap<Long, String> customFields);
}
