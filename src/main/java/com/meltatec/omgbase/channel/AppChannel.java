/*
 * Resolves the app's distribution channel as a name and an id, caches them in key-value storage
 * and mirrors them into the shared AppConfig map. init reuses the cached pair when both values
 * exist and otherwise runs loadChannel. loadChannel tries the channel embedded in the APK, then
 * the Toutiao service, then the appChannel config entry. getChannelId and getChannelName read only
 * AppConfig, so they return empty strings until init has run.
 */
package com.meltatec.omgbase.channel;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.Utils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.regex.Pattern;

public class AppChannel {

    public static void init() {

        String channelName = KVUtils.getInstance().getString("m_channel_name");
        String channelId = KVUtils.getInstance().getString("m_channel_id");
        // If either value is missing, both are looked up again.
        if (StringUtils.isEmpty(channelName) || StringUtils.isEmpty(channelId)) {
            loadChannel();
        } else {
            AppConfig.saveSdkConfig("m_channel_name", channelName);
            AppConfig.saveSdkConfig("m_channel_id", channelId);
        }
    }

    public static void loadChannel() {
        String channel = ChannelReaderUtil.getChannel(Utils.getApp());
        if (StringUtils.isEmpty(channel)) {
            IToutiaoService toutiaoService = OMProvider.getInstance().getToutiaoService();
            if (toutiaoService != null) {
                channel = toutiaoService.loadChannelInfo();
            }
        }

        if (StringUtils.isEmpty(channel)) {
            channel = AppConfig.readStringConfig("appChannel");
        }
        OMLog.log("load channel info is: " + channel);

        // channel format: <name>_<id>
        String channelName = "default";
        String channelId = "0";
        try {
            // "store_12" gives "store" and "12". For "store", split[1] throws after the name is
            // set, so the name is "store" and the id stays "0". Parts after the second are
            // dropped.
            String[] split = channel.split(Pattern.quote("_"));
            channelName = split[0];
            channelId = split[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        KVUtils.getInstance().put("m_channel_name", channelName);
        KVUtils.getInstance().put("m_channel_id", channelId);
        AppConfig.saveSdkConfig("m_channel_name", channelName);
        AppConfig.saveSdkConfig("m_channel_id", channelId);
        OMLog.log("save channel ");
    }

    public static String getChannelId() {
        String channelId = AppConfig.readStringConfig("m_channel_id");
        OMLog.log("load channel id" + channelId);
        return channelId;
    }

    public static String getChannelName() {
        OMLog.log("load channel" + AppConfig.readStringConfig("m_channel_name"));
        return AppConfig.readStringConfig("m_channel_name");
    }

    public static void setChannelId(String channelId) {
        // Only the first call changes the id; the stored flag then makes later calls only log. The
        // channel name is never touched here.
        if (!KVUtils.getInstance().getBoolean("m_is_channel_update", false)) {
            KVUtils.getInstance().put("m_channel_id", channelId);
            AppConfig.saveSdkConfig("m_channel_id", channelId);
            KVUtils.getInstance().put("m_is_channel_update", true);
            OMLog.log("first update channel info");
        } else {
            OMLog.log("ignore update channel info");
        }
    }
}
