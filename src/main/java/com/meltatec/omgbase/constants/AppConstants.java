/*
 * Declares only public static final String fields whose values are configuration key names; the
 * class has no methods and no state. Each field is a compile-time constant, so Java copies its
 * value into every class that uses it, and a changed value takes effect only in classes recompiled
 * afterwards. Most values are camel-case text, while the three channel entries use snake case with
 * an m_ prefix.
 */
package com.meltatec.omgbase.constants;

/**
 * There is no declared constructor and there are no instance fields, so code reads the fields
 * through the class name, for example AppConstants.appName.
 */
public class AppConstants {
    /**
     * From here through userPrivacyLink, each field name is spelled exactly like its value, so
     * isShowUserCenter holds the text isShowUserCenter. Editing the name without the value, or the
     * value without the name, breaks that match.
     */
    public static final String isShowUserCenter = "isShowUserCenter";
    public static final String appName = "appName";
    public static final String isShowVersionName = "isShowVersionName";
    public static final String isShowUserPrivacy = "isShowUserPrivacy";
    public static final String isShowGameLogo = "isShowGameLogo";
    public static final String isShowCustomerService = "isShowCustomerService";
    public static final String appChannel = "appChannel";
    public static final String isShowCommunity = "isShowCommunity";
    public static final String appHomeActivity = "appHomeActivity";
    public static final String userAgreementLink = "userAgreementLink"; //应用协议链接
    public static final String userPrivacyLink = "userPrivacyLink";  //隐私协议链接

    /**
     * This group keeps the same name-equals-value rule and covers the login type and the device,
     * network and package details.
     */
    public static final String appLoginType = "appLoginType";
    public static final String deviceNetType = "deviceNetType";
    public static final String deviceBrand = "deviceBrand";
    public static final String abi = "abi";
    public static final String deviceMemory = "deviceMemory";
    public static final String deviceResolution = "deviceResolution";
    public static final String deviceSaleName = "deviceSaleName";
    public static final String deviceGpuName = "deviceGpuName";
    public static final String macAddress = "macAddress";
    public static final String packageName = "packageName";
    public static final String networkOperator = "networkOperator";
    /**
     * From here on, field names are upper case with underscores while the values stay camel case,
     * so SDK_SECRET holds sdkSecret. A text search for a key must therefore use the value, not the
     * field name.
     */
    public static final String SDK_SECRET = "sdkSecret";
    public static final String SDK_TOKEN = "sdkToken";
    public static final String APP_ID = "appId";
    /**
     * The name and value differ in more than case here: SDK_DEBUG holds appDebug, not sdkDebug.
     */
    public static final String SDK_DEBUG = "appDebug";
    public static final String GAME_ID = "gameId";
    // facebook 客服配置字段
    public static final String CUSTOMER_SERVICE_FACEBOOK = "facebookCustomerService";
    // email 客服配置字段
    public static final String CUSTOMER_SERVICE_EMAIL = "emailCustomerService";
    // QQ 客服配置字段
    public static final String CUSTOMER_SERVICE_QQ = "qqCustomerService";
    // google 登录 客户端id
    public static final String GOOGLE_CLIENT_ID = "googleClientId";
    // wechat登录 app id
    public static final String WECHAT_APP_ID = "wechatAppId";
    // sdk host domain
    public static final String SDK_HOST = "sdkHost";

    /**
     * Unlike the other keys, these use snake case with an m_ prefix, so CHANNEL_ID holds
     * m_channel_id.
     */
    public static final String CHANNEL_ID = "m_channel_id";
    public static final String CHANNEL_NAME = "m_channel_name";

    /**
     * Shares the m_ prefix and snake case of the two channel keys above.
     */
    public static final String IS_CHANNEL_UPDATE = "m_is_channel_update";

    /**
     * sdk 登陆 phone
     */
    public static final String SDK_LOGIN_PHONE_SWITCH = "sdkLoginPhoneSwitch";
    /**
     * sdk 登陆 account
     */
    public static final String SDK_LOGIN_ACCOUNT_SWITCH = "sdkLoginAccountSwitch";
    /**
     * sdk 登陆 device
     */
    public static final String SDK_LOGIN_DEVICE_SWITCH = "sdkLoginDeviceSwitch";
    /**
     * sdk 登陆 visitor
     */
    public static final String SDK_LOGIN_VISITOR_SWITCH = "sdkLoginVisitorSwitch";
    /**
     * hio app id
     */
    public static final String HIO_APP_ID = "hioAppId";
    /**
     * hio app token
     */
    public static final String HIO_APP_TOKEN = "hioAppToken";


    /**
     * sdk 防沉迷逻辑开关
     */
    public static final String SDK_ANTI_ADDICTION = "sdkAntiAddiction";

    /**
     * These values follow the camel-case rule, so DMP_SECRET_KEY holds dmpSecretKey. The field
     * stores only a key name, not a secret value.
     */
    public static final String DMP_ACTION_ID = "dmpActionId";
    public static final String DMP_SECRET_KEY = "dmpSecretKey";
    public static final String IRON_SOURCE_APP_KEY = "ironSourceAppKey";

    /**
     * Thinking Data
     */
    public static final String THINKING_DATA_APP_ID = "thinkingDataAppId";
    /**
     * The Thinking Data doc comment above attaches only to THINKING_DATA_APP_ID; this server URL
     * key has its own value, thinkingDataServerUrl.
     */
    public static final String THINKING_DATA_SERVER_URL = "thinkingDataServerUrl";

    /**
     * Bytedance
     */
    public static final String BYTEDANCE_APP_ID = "bytedanceAppId";

    /**
     * Tracking IO
     */
    public static final String TRACKING_IO_KEY = "trackingIoKey";

    /**
     * zendesk client Id
     */
    public static final String ZENDESK_CLIENT_ID = "zendeskClientId";

    /**
     * zendesk url
     */
    public static final String ZENDESK_URL = "zendeskUrl";
    /**
     * zendesk appId
     */
    public static final String ZENDESK_APP_ID = "zendeskAppId";

    /**
     * 阿里登录认证
     */
    public static final String ALIBABA_LOGIN_AUTH = "alibabaLoginAuth";

    /**
     * 是否显示隐私保护弹窗
     */
    public static final String SDK_SHOW_PRIVACY_PROTECTION = "sdkShowPrivacyProtection";

    /**
     * line channelId
     */
    public static final String LINE_CHANNEL_ID = "lineChannelId";
    /**
     *  aws_translation_access_key_id
     *  亚马逊翻译key
     */
    public static final String TRANSLATE_AWS_KEY = "translateAwsKey";
    /**
     * aws_translation_secret_access_key
     * 亚马逊秘钥
     */
    public static final String TRANSLATE_AWS_SECRET = "translateAwsSecret";

    /**
     * twitter consumerKey
     */

    public final static String  TWITTER_CONSUMER_KEY = "twitterConsumerKey";

    /**
     * twitter consumerSecret
     */

    public final static String  TWITTER_CONSUMER_SECRET = "twitterConsumerSecret";

    /**
     * adjust Secret
     */

    public final static String  ADJUST_SECRET = "adjustSecret";

    /**
     * adjust token
     */

    public final static String  ADJUST_TOKEN = "adjustToken";

}
