/*
 * Keeps one shared table that maps string keys to optional integration objects, fills it by
 * loading implementation classes by name, and then starts each object it found. initServiceImpl
 * tries each implementation class name in turn through reflection and stores the instance under
 * its key in the singleton returned by getInstance. A class that is not on the classpath or cannot
 * be created is logged and skipped, so the app runs with whatever modules are bundled. The typed
 * getters read that table and return null for anything not registered. initNoNeedPermissionService
 * must run after initServiceImpl on the same instance, because it only starts services the getters
 * can find.
 */
package com.meltatec.omgbase;

import android.app.Application;

import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.admob.IAdmobService;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.applovin.IApplovinService;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.ironsource.IIronSourceService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.omgbase.translate.ITranslateService;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.upgrade.IUpgradeService;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.omgbase.zendesk.IZendeskSupportService;

import java.util.HashMap;

/**
 * Callers normally reach it through getInstance, because initServiceImpl writes into that shared
 * instance rather than into this.
 */
public class OMProvider {

    /**
     * These strings are passed to Class.forName, so each must match the implementation's fully
     * qualified class name exactly. If a class is renamed or moved, the mismatch shows up only at
     * runtime, as a "register fail" log, and the matching getter then returns null.
     */
    public static final String GOOGLE_IMPL_CLASS = "com.meltatec.omggoogle.GoogleServiceImpl"; // GOOGLE
    public static final String TWITTER_IMPL_CLASS = "com.meltatec.omgtwitter.TwitterServiceImpl"; // TWITTER
    public static final String LINE_IMPL_CLASS = "com.meltatec.omgline.LineServiceImpl"; // LINE
    public static final String WX_IMPL_CLASS = "com.meltatec.omgwx.WxServiceImpl"; // WX
    public static final String ALI_IMPL_CLASS = "com.meltatec.omgalipay.AliServiceImpl"; // ALI
    public static final String FIREBASE_IMPL_CLASS = "com.meltatec.omgfirebase.FirebaseServiceImpl"; //FIREBASE
    public static final String FACEBOOK_IMPL_CLASS = "com.meltatec.omgfacebook.FacebookServiceImpl"; //FACEBOOK
    public static final String ALIYUN_IMPL_CLASS = "com.meltatec.omgaliyun.AliyunServiceServiceImpl"; //ALIYUN
    public static final String TOUTIAO_IMPL_CLASS = "com.meltatec.omgtoutiao.ToutiaoServiceImpl"; //TOUTIAO
    public static final String HIO_IMPL_CLASS = "com.meltatec.omghio.HioServiceImpl";
    public static final String ANALYTICS_IMPL_CLASS = "com.meltatec.omganalytics.AnalyticsServiceImpl"; //analytics
    public static final String DMP_IMPL_CLASS = "com.meltatec.omgdmp.DmpServiceImpl"; //dmp
    public static final String ADJUST_IMPL_CLASS = "com.meltatec.omgadjust.AdjustServiceImpl"; //adjust
    /**
     * Registered under the same ADJUST_SERVICE key as ADJUST_IMPL_CLASS, so at most one of the two
     * adjust implementations can be active at a time.
     */
    public static final String ADJUST_IMPL_CN_CLASS = "com.meltatec.omgcnadjust.AdjustServiceImpl"; //adjust
    public static final String IRONSOURCE_IMPL_CLASS = "com.meltatec.omgironsource.IronSourceServiceImpl"; //ironsource
    public static final String JIGUANG_IMPL_CLASS = "com.meltatec.omgjiguang.JiguangServiceImpl"; //jiguang
    public static final String ADMOB_IMPL_CLASS = "com.meltatec.omgadmob.AdmobServiceImpl"; //admob
    public static final String TRACKINGIO_IMPL_CLASS = "com.meltatec.omgtrackingio.TrackingIoServiceImpl"; //trackingio
    public static final String APPLOVIN_IMPL_CLASS = "com.meltatec.omgapplovin.ApplovinServiceImpl"; //applovin
    public static final String ZENDESK_IMPL_CLASS = "com.meltatec.omgzendesk.ZendeskSupportServiceServiceImpl"; //zendesk
    public static final String THINKING_DATA_IMPL_CLASS = "com.meltatec.omgthinkingdata.ThinkingDataServiceImpl"; //thinking data
    public static final String TRANSLATE_IMPL_CLASS = "com.meltatec.omgtranslate.TranslateServiceImpl"; //translate
    public static final String UPGRADE_IMPL_CLASS = "com.meltatec.omgupgrade.UpgradeServiceImpl"; //upgrade

    /**
     * These are the map keys that initServiceImpl, register, remove and the getters share. Only
     * the string value matters, so it may differ from the constant's name, as in
     * "analytic_service". All 22 values are distinct, and two keys with the same value would
     * overwrite each other in the map.
     */
    public static final String  GOOGLE_SERVICE = "google_service";
    public static final String  TWITTER_SERVICE = "twitter_service";
    public static final String  LINE_SERVICE = "line_service";
    public static final String  WX_SERVICE = "wx_service";
    public static final String  ALI_SERVICE = "ali_service";
    public static final String  FIREBASE_SERVICE = "firebase_service";
    public static final String  ADJUST_SERVICE = "adjust_service";
    public static final String  FACEBOOK_SERVICE = "facebook_service";
    public static final String  ALIYUN_SERVICE = "aliyun_service";
    public static final String  JIGUANG_SERVICE = "jiguang_service";
    public static final String  HIO_SERVICE = "hio_service";
    public static final String  TOUTIAO_SERVICE = "toutiao_service";
    public static final String  ANALYTICS_SERVICE= "analytic_service";
    public static final String  DMP_SERVICE= "dmp_service";
    public static final String  IRONOURCE_SERVICE= "irconsource_service";
    public static final String  ADMOB_SERVICE= "admob_service";
    public static final String  TRACKINGIO_SERVICE= "trackingio_service";
    public static final String  APPLOVIN_SERVICE= "applovin_service";
    public static final String  ZENDESK_SERVICE= "zendesk_service";
    public static final String  THINKING_DATA_SERVICE= "thinking_data_service";
    public static final String  TRANSLATE_SERVICE= "translate_service";
    public static final String  UPGRADE_SERVICE= "upgrade_service";

    /**
     * Maps each key to an implementation object, with values held as Object and cast by the
     * getters. A key that was never registered, or was removed, reads back as null. register and
     * remove change this map without taking lock; only getInstance synchronizes.
     */
    public HashMap<String, Object> services = new HashMap<>();

    /**
     * Each getter looks up its key and casts the value to the matching interface. It returns null
     * when the key is absent. It throws ClassCastException if register was given an object of
     * another type under that key.
     */
    public IAdjustService getAdjustService() {
        return (IAdjustService) services.get(ADJUST_SERVICE);
    }
    public IAdmobService getAdmobService() {
        return (IAdmobService) services.get(ADMOB_SERVICE);
    }
    public IAliService getAliService() {
        return (IAliService) services.get(ALI_SERVICE);
    }
    public IAliyunService getAliyunService() {
        return (IAliyunService) services.get(ALIYUN_SERVICE);
    }
    public IAnalyticsService getAnalyticsService() {
        return (IAnalyticsService) services.get(ANALYTICS_SERVICE);
    }
    public IApplovinService getApplovinService() {
        return (IApplovinService) services.get(APPLOVIN_SERVICE);
    }
    public IDmpService getDmpService() {
        return (IDmpService) services.get(DMP_SERVICE);
    }
    public IFacebookService getFacebookService() {
        return (IFacebookService) services.get(FACEBOOK_SERVICE);
    }
    public IFirebaseService getFirebaseService() {
        return (IFirebaseService) services.get(FIREBASE_SERVICE);
    }
    public IGoogleService getGoogleService() {
        return (IGoogleService) services.get(GOOGLE_SERVICE);
    }
    public IHioService getHioService() {
        return (IHioService) services.get(HIO_SERVICE);
    }
    public IIronSourceService getIronSourceService() {
        // The key constant is named IRONOURCE_SERVICE and holds "irconsource_service". Any direct
        // register or remove call for this service has to use that same constant.
        return (IIronSourceService) services.get(IRONOURCE_SERVICE);
    }
    public IJiguangService getJiguangService() {
        return (IJiguangService) services.get(JIGUANG_SERVICE);
    }
    public ILineService getLineService() {
        return (ILineService) services.get(LINE_SERVICE);
    }
    public IThinkingDataService getThinkingDataService() {
        return (IThinkingDataService) services.get(THINKING_DATA_SERVICE);
    }
    public IToutiaoService getToutiaoService() {
        return (IToutiaoService) services.get(TOUTIAO_SERVICE);
    }
    public ITrackingioService getTrackingioService() {
        return (ITrackingioService) services.get(TRACKINGIO_SERVICE);
    }
    public ITranslateService getTranslateService() {
        return (ITranslateService) services.get(TRANSLATE_SERVICE);
    }
    public ITwitterService getTwitterService() {
        return (ITwitterService) services.get(TWITTER_SERVICE);
    }
    public IUpgradeService getUpgradeService() {
        return (IUpgradeService) services.get(UPGRADE_SERVICE);
    }
    public IWxService getWxService() {
        return (IWxService) services.get(WX_SERVICE);
    }
    public IZendeskSupportService getZendeskSupportService() {
        return (IZendeskSupportService) services.get(ZENDESK_SERVICE);
    }

    /**
     * Monitor guarding the lazy creation in getInstance.
     */
    public static final Object lock = new Object();
    public static OMProvider instance = null;

    /**
     * Creates the instance on first call and returns the same one afterwards. Because the null
     * check and the assignment both happen inside the lock, two threads calling at once still get
     * one object.
     */
    public static OMProvider getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new OMProvider();
            }
            return instance;
        }
    }

    /**
     * omg service register
     */
    public void initServiceImpl(Application context, boolean isOpenDebugLog) {

        // Each service sits in its own try block, so a failure to load one module does not stop
        // the later registrations. Class.forName throws ClassNotFoundException when the module is
        // absent, and newInstance needs a reachable no-argument constructor.
        try {
            IGoogleService googleService = (IGoogleService) Class.forName(GOOGLE_IMPL_CLASS).newInstance();
            // Registers on the shared singleton, not on this, so calling initServiceImpl on
            // another instance still fills the singleton's map.
            OMProvider.getInstance().register(OMProvider.GOOGLE_SERVICE, googleService);
            OMLog.log("google service register success");
        } catch (Exception e) {
            OMLog.error("google service register fail");
        }

        try {
            ITwitterService twitterService = (ITwitterService) Class.forName(TWITTER_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.TWITTER_SERVICE, twitterService);
            OMLog.log("twitter service register success");
        } catch (Exception e) {
            OMLog.error("twitter service register fail");
        }

        try {
            ILineService lineService = (ILineService) Class.forName(LINE_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.LINE_SERVICE, lineService);
            OMLog.log("line service register success");
        } catch (Exception e) {
            OMLog.error("line service register fail");
        }

        try {
            IWxService wxService = (IWxService) Class.forName(WX_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.WX_SERVICE, wxService);
            OMLog.log("wx service register success");
        } catch (Exception e) {
            OMLog.error("wx service register fail");
        }

        try {
            IAliService aliService = (IAliService) Class.forName(ALI_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.ALI_SERVICE, aliService);
            OMLog.log("ali service register success");
        } catch (Exception e) {
            OMLog.error("ali service register fail");
        }

        try {
            IFirebaseService firebaseService = (IFirebaseService) Class.forName(FIREBASE_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.FIREBASE_SERVICE, firebaseService);
            OMLog.log("firebase service register success");
        } catch (Exception e) {
            OMLog.error("firebase service register fail");
        }

        try {
            // First of two adjust attempts sharing one key. If only this class exists, it stays
            // registered and the next block just logs a failure.
            IAdjustService adjustService = (IAdjustService) Class.forName(ADJUST_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.ADJUST_SERVICE, adjustService);
            OMLog.log("adjust analytics service register success");
        } catch (Exception e) {
            OMLog.error("adjust analytics service register fail");
        }

        try {
            // Runs after the global adjust block and uses the same key, so when both classes exist
            // this CN instance replaces the earlier one. For example, with both present,
            // getAdjustService afterwards returns the omgcnadjust object.
            IAdjustService adjustService = (IAdjustService) Class.forName(ADJUST_IMPL_CN_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.ADJUST_SERVICE, adjustService);
            OMLog.log("adjust cn analytics service register success");
        } catch (Exception e) {
            OMLog.error("adjust cn analytics service register fail");
        }

        try {
            IFacebookService facebookService = (IFacebookService) Class.forName(FACEBOOK_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.FACEBOOK_SERVICE, facebookService);
            OMLog.log("facebook service register success");
        } catch (Exception e) {
            OMLog.error("facebook service register fail");
        }

        try {
            IAliyunService aliyunService = (IAliyunService) Class.forName(ALIYUN_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.ALIYUN_SERVICE, aliyunService);
            OMLog.log("aliyun service register success");
        } catch (Exception e) {
            OMLog.error("aliyun service register fail");
        }
        try {
            IJiguangService jiguangService = (IJiguangService) Class.forName(JIGUANG_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.JIGUANG_SERVICE, jiguangService);
            OMLog.log("jiguang service register success");
        } catch (Exception e) {
            OMLog.error("jiguang service register fail");
        }

        try {
            IHioService hioService = (IHioService) Class.forName(HIO_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.HIO_SERVICE, hioService);
            OMLog.log("hio service register success");
        } catch (Exception e) {
            OMLog.error("hio service register fail");
        }

        try {
            IDmpService dmpService = (IDmpService) Class.forName(DMP_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.DMP_SERVICE, dmpService);
            OMLog.log("dmp service register success");
        } catch (Exception e) {
            OMLog.error("dmp service register fail");
        }

        try {
            IToutiaoService toutiaoService = (IToutiaoService) Class.forName(TOUTIAO_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.TOUTIAO_SERVICE, toutiaoService);
            OMLog.log("toutiao service register success");
        } catch (Exception e) {
            OMLog.error("toutiao service register fail");
        }

        try {
            // Stored under IRONOURCE_SERVICE, the key getIronSourceService reads.
            IIronSourceService ironSourceService = (IIronSourceService) Class.forName(IRONSOURCE_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.IRONOURCE_SERVICE, ironSourceService);
            OMLog.log("ironsource service register success");
        } catch (Exception e) {
            OMLog.error("ironsource service register fail");
        }

        try {
            IAnalyticsService analyticsService = (IAnalyticsService) Class.forName(ANALYTICS_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.ANALYTICS_SERVICE, analyticsService);
            OMLog.log("analytics service register success");
        } catch (Exception e) {
            OMLog.error("analytics service register fail");
        }

        try {
            IAdmobService admobService = (IAdmobService) Class.forName(ADMOB_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.ADMOB_SERVICE, admobService);
            OMLog.log("admob service register success");
        } catch (Exception e) {
            OMLog.error("admob service register fail");
        }

        try {
            ITrackingioService trackingService = (ITrackingioService) Class.forName(TRACKINGIO_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.TRACKINGIO_SERVICE, trackingService);
            OMLog.log("trackingio service register success");
        } catch (Exception e) {
            OMLog.error("trackingio service register fail");
        }

        try {
            IApplovinService applovinService = (IApplovinService) Class.forName(APPLOVIN_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.APPLOVIN_SERVICE, applovinService);
            OMLog.log("applovin service register success");
        } catch (Exception e) {
            OMLog.error("applovin service register fail");
        }

        try {
            IZendeskSupportService zendeskSupportService = (IZendeskSupportService) Class.forName(ZENDESK_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.ZENDESK_SERVICE, zendeskSupportService);
            OMLog.log("zendesk service register success");
        } catch (Exception e) {
            OMLog.error("zendesk service register fail");
        }

        try {
            IThinkingDataService thinkingDataService = (IThinkingDataService) Class.forName(THINKING_DATA_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.THINKING_DATA_SERVICE, thinkingDataService);
            OMLog.log("thinking data service register success");
        } catch (Exception e) {
            OMLog.error("thinking data service register fail");
        }

        try {
            ITranslateService translateService = (ITranslateService) Class.forName(TRANSLATE_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.TRANSLATE_SERVICE, translateService);
            OMLog.log("translate service register success");
        } catch (Exception e) {
            OMLog.error("translate service register fail");
        }

        try {
            // The last attempt. Registration order matters only for the shared adjust key, since
            // every other key is written once.
            IUpgradeService upgradeService = (IUpgradeService) Class.forName(UPGRADE_IMPL_CLASS).newInstance();
            OMProvider.getInstance().register(OMProvider.UPGRADE_SERVICE, upgradeService);
            OMLog.log("upgrade service register success");
        } catch (Exception e) {
            OMLog.error("upgrade service register fail");
        }
    }

    /**
     * Starts each registered service, skipping any whose getter returns null. It reads through
     * this instance's getters, so it should be called on the instance initServiceImpl filled,
     * normally getInstance(). If it is called before registration, every check fails and nothing
     * is started.
     */
    public void initNoNeedPermissionService(Application application, boolean isOpenDenugLog) {
        // Each check calls the getter again for the init call. This is only a second map lookup,
        // so a service removed on another thread in between could still yield null here.
        if (getGoogleService() != null) {
            getGoogleService().init(application, isOpenDenugLog);
        }

        if (getTwitterService() != null) {
            getTwitterService().init(application, isOpenDenugLog);
        }

        if (getLineService() != null) {
            getLineService().init(application, isOpenDenugLog);
        }

        if (getFacebookService() != null) {
            getFacebookService().init(application, isOpenDenugLog);
        }

        if (getFirebaseService() != null) {
            getFirebaseService().init(application, isOpenDenugLog);
        }

        if (getAdjustService() != null) {
            // Adjust, hio, toutiao, upgrade and the second dmp call receive
            // application.getApplicationContext() instead of the Application itself.
            getAdjustService().init(application.getApplicationContext(), isOpenDenugLog);
        }

        if (getAliService() != null) {
            getAliService().init(application, isOpenDenugLog);
        }

        if (getAliyunService() != null) {
            getAliyunService().init(application, isOpenDenugLog);
        }

        if (getWxService() != null) {
            getWxService().init(application, isOpenDenugLog);
        }

        if (getJiguangService() != null) {
            getJiguangService().init(application, isOpenDenugLog);
        }

        // The dmp service is reached twice in this method: first here with the Application, then
        // again further down with the application context.
        if (getDmpService() != null) {
            getDmpService().init(application, isOpenDenugLog);
        }

        if (getIronSourceService() != null) {
            getIronSourceService().init(application, isOpenDenugLog);
        }

        if (getAnalyticsService() != null) {
            getAnalyticsService().init(application, isOpenDenugLog);
        }

        if (getAdmobService() != null) {
            getAdmobService().init(application, isOpenDenugLog);
        }

        if (getApplovinService() != null) {
            getApplovinService().init(application, isOpenDenugLog);
        }

        if (getZendeskSupportService() != null) {
            getZendeskSupportService().init(application, isOpenDenugLog);
        }

        if (getThinkingDataService() != null) {
            getThinkingDataService().init(application, isOpenDenugLog);
        }

        if (getTranslateService() != null) {
            getTranslateService().init(application, isOpenDenugLog);
        }

        if (getHioService() != null) {
            getHioService().init(application.getApplicationContext(), isOpenDenugLog);
        }

        if (getToutiaoService() != null) {
            getToutiaoService().init(application.getApplicationContext(), isOpenDenugLog);
        }

        // This is the second init call on the dmp service; the earlier block has already run with
        // the Application object.
        if (getDmpService() != null) {
            getDmpService().init(application.getApplicationContext(), isOpenDenugLog);
        }

        // Adjust receives both calls in this method: init earlier, and now initNeedPermission.
        // Only the instance left under the adjust key, the CN one when both classes are bundled,
        // receives them.
        if (getAdjustService() != null) {
            getAdjustService().initNeedPermission(application.getApplicationContext(), isOpenDenugLog);
        }

        // Trackingio receives only initNeedPermission in this method, never init.
        if (getTrackingioService() != null) {
            getTrackingioService().initNeedPermission(application, isOpenDenugLog);
        }

        if (getUpgradeService() != null) {
            getUpgradeService().init(application.getApplicationContext(), isOpenDenugLog);
        }
    }

    /**
     * HashMap.put replaces any object already stored under the key. A null impl is accepted, and
     * the matching getter then returns null, so initNoNeedPermissionService skips it. The type is
     * not checked here; a mismatch surfaces only as a ClassCastException in the getter.
     */
    public void register(String type, Object impl) {
        services.put(type, impl);
    }

    /**
     * Removing an absent key does nothing. After removal the getter returns null, and later
     * initNoNeedPermissionService calls skip that service. Objects already started are not stopped
     * by this method.
     */
    public void remove(String type) {
        services.remove(type);
    }
}
