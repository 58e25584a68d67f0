/*
 * After a login, registers the user id together with the device's unique id with the support
 * service from OMProvider, and does nothing when that service is absent.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;

public class MServiceHelper {

    public static void serviceLoginReturn(OMUserBean user) {
        OMLog.log("注册用户id到zendesk");
        if (OMProvider.getInstance().getZendeskSupportService() != null) {
            OMLog.log("注册用户id到zendesk："+user.getUser_id());
            OMProvider.getInstance().getZendeskSupportService().registerDevice(user.getUser_id(), OMGameConfig.getInstance().getUniqueID());
        }
    }
}
