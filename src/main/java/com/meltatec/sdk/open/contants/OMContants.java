/*
 * Shared constants for the SDK: login-type and payment-channel keys, HTTP header names, the log
 * tag, push-type keys, Intent extra keys with request and result codes for activity round trips,
 * and numeric response codes that callers compare against.
 */
package com.meltatec.sdk.open.contants;

public class OMContants {

    /**
     * Login types are compared as plain strings. TOUTIAO_LOGIN_TYPE and TOUTIAO_PAY share the same
     * text, as do TOUTIAO_GSDK_LOGIN_TYPE and TOUTIAO_GSDK_PAY, so a value alone does not tell a
     * login from a payment.
     */
    public final static String ACCOUNT_LOGIN_TYPE = "account";//账号登录
    public final static String VISITOR_LOGIN_TYPE = "yk";//游客登录
    public final static String PHONE_LOGIN_TYPE = "phone_code";//验证码登录
    public final static String WX_LOGIN_TYPE = "wx";//微信登录
    public final static String GOOGLE_LOGIN_TYPE = "gp";//GOOGLE登录
    public final static String FACEBOOK_LOGIN_TYPE = "fc";//Facebook登录
    public final static String TWITTER_LOGIN_TYPE = "tw";//Twitter登录
    public final static String LINE_LOGIN_TYPE = "ln";//Line登录
    public final static String TOUTIAO_LOGIN_TYPE = "tou_tiao";//头条登录
    public final static String INVITE_LOGIN_TYPE = "ver_code";//邀请码登录
    public final static String DEVICEID_LOGIN_TYPE = "device_id";//设备号登录
    public final static String TOKEN_LOGIN_TYPE = "auto";//token登录
    public final static String CODE9_LOGIN_TYPE = "code9";//c9登录
    public final static String TOUTIAO_GSDK_LOGIN_TYPE = "tou_tiao_v3";//头条GSDK登录
    public final static String ALIYUN_PHONE_LOGIN_TYPE = "ali_phone";//阿里一键登录
    public final static String FUN_TAP_LOGIN_TYPE = "fun_tap";//fun使用tap登录

    /**
     * Payment channel keys, kept apart from the login keys above even where the text overlaps.
     */
    public final static String WX_APP_PAY = "wx(app)";
    public final static String ALI_PAY = "zfb";
    public final static String H5_PAY = "h5";
    public final static String H5_PAY_ALIPAY = "h5_zfb";
    public final static String H5_PAY_WECHAT = "h5_wx";
    public final static String TOUTIAO_PAY = "tou_tiao";
    public final static String TOUTIAO_GSDK_PAY = "tou_tiao_v3";

    public final static String GOOGLE_PAY = "googlepay";

    public final static String HEADER_USER_TOKEN = "user-token";
    public final static String HEADER_USER_PLATFORM = "platform";
    public final static String HEADER_HTTP_TOKEN = "http-token";

    public final static String HOST_PAY_COM = "sdk.pay.com";

    public final static String LOG_TAG = "MeltatecGameSdk";

    /**
     * Push types are string values, so they are compared as text rather than as numbers.
     */
    public final static String JIGUANG_PUSH_TYPE = "2";
    public final static String FIREBASE_PUSH_TYPE = "1";

    /**
     * Extra keys written by OMBaseActivity.showInputDialog; ARGS_INPUT_ID and ARGS_INPUT_MESSAGE
     * are also read back from the returned Intent in OMBaseActivity.onActivityResult.
     */
    public static final String ARGS_INPUT_ID = "inputId";
    public static final String ARGS_INPUT_TPYT = "inputType";
    public static final String ARGS_INPUT_HINT = "inputHint";
    public static final String ARGS_INPUT_MESSAGE = "inputMessage";

    /**
     * OMBaseActivity handles an input result only when the request code is REQUEST_INPUT_CODE and
     * the result code is RESULT_INPUT_CODE. Both values must therefore stay distinct from any
     * other codes the same activity uses.
     */
    public static final int REQUEST_INPUT_CODE = 1000;
    public static final int RESULT_INPUT_CODE = 1001;

    public static final String IS_QUICK_YK_LOGIN = "IS_QUICK_YK_LOGIN";
    public static final String IS_CHANAGE_ACCOUNT = "IS_CHANGE_ACCOUNT";
    public static final String IS_HIDE_CLOSE = "IS_HIDE_CLOSE";

    /**
     * Each request code has a success code one above it further down: 2003 pairs with 2004, 2005
     * with 2006, and 2007 with 2008.
     */
    public static final int REQUEST_CODE_ACCOUNT_BIND = 2003;
    public static final int REQUEST_CODE_PHONE_BIND = 2005;
    public static final int REQUEST_CODE_PHONE_LOGIN = 2007;

    /**
     * All response codes are plain ints in one shared space, so a new code must not reuse any
     * value already listed in this block or the request codes above.
     */
    public static final int RESPONSE_CODE_REGISTER_EXIST = 20003;
    public static final int RESPONSE_CODE_ACCOUNT_NO_EXIST = 20005;
    public static final int RESPONSE_CODE_ACCOUNT_PASSWD_ERROR = 20006;
    public static final int RESPONSE_CODE_ACCOUNT_BIND_EXIST_EMAIL = 20025;
    public static final int RESPONSE_CODE_ACCOUNT_BIND_SUCCESS = 2004;
    public static final int RESPONSE_CODE_PHONE_BIND_SUCCESS = 2006;
    public static final int RESPONSE_CODE_PHONE_LOGIN_SUCCESS = 2008;
    public static final int RESPONSE_CODE_ACCOUNT_CLOSE_ERROR = 10012;
    public static final int RESPONSE_CODE_ACCOUNT_VERIFY_ERROR = 10013;
    public static final int RESPONSE_CODE_ACCOUNT_UNAVAILABLE_ERROR = 10015;
    public static final int RESPONSE_CODE_ACCOUNT_C9_ERROR = 150005;


    public static final int RESPONSE_CODE_GET_AUTH_ERROR = 3000;
    public static final int RESPONSE_CODE_ALIYUN_ENV_ERROR = 3001;




}
