/*
 * Wraps SDK server endpoints in methods that each build a string parameter map, pass it and a
 * header map through OMRequestHelper, send the request with the shared HttpManager and turn the
 * reply into a call on an OMHttpResponseCallback. Most calls go through postRequest, which
 * encrypts parameters and headers while encryptEnabled is true. sendPhoneCode, translate,
 * uploadLog, the two question uploads and the GET methods call HttpManager directly and skip that
 * switch. Typed replies are parsed by Gson through GsonCallback; in most methods a reply counts as
 * success only when its code is 1, often also with non-null data, and a null parse result becomes
 * a failure with code 0. The object comes from getInstance, whose constructor sets the HTTP debug
 * flag and host from AppConfig before any request is made.
 */
package com.meltatec.sdk.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.http.HttpManager;
import com.meltatec.omgbase.http.callback.BaseCallback;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.omgbase.http.callback.JSONObjectCallback;
import com.meltatec.omgbase.http.callback.StringCallback;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.bean.MTranslateBean;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.bean.OMBaseResult;
import com.meltatec.sdk.bean.OMBindListBean;
import com.meltatec.sdk.bean.OMBindStatusBean;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMCurrentIpBean;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.bean.OMOpenPayBean;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.bean.OMQuestionTypeBean;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.bean.OMUserConfigBean;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * No method here returns a value; results reach callers only through the callback objects they
 * pass in. Several methods have no callback at all, so their outcome is never visible to the
 * caller.
 */
public class OMDataManager {
    /**
     * Taken from HttpManager.getInstance() in the constructor. Every request in this class goes
     * through it, either through postRequest and httpGet or through direct post, get and upload
     * calls.
     */
    public HttpManager httpManager;
    /**
     * Created once per OMDataManager. Supplies the common parameter and header maps for every
     * call, and in postRequest and httpGet it also does the encryption.
     */
    public OMRequestHelper requestHelper;
    /**
     * Null until the first getInstance call, then holds the one object that call created.
     */
    public static OMDataManager instance;
    /**
     * Monitor used by getInstance so that two threads racing on the first call cannot each
     * construct an OMDataManager and run HttpManager.init twice.
     */
    public static final Object lock = new Object();
    /**
     * Read on every postRequest call, so changing it affects later requests only. True, the
     * default, sends encrypted params and headers; false sends the maps exactly as built. Methods
     * that call httpManager directly ignore it.
     */
    public boolean encryptEnabled = true;

    /**
     * Configures the shared HttpManager before any request can be sent. Debug mode is on when
     * either the appDebug config flag or the game config's user debug flag is true, so either
     * source alone is enough to enable it. The host comes from the sdkHost config string, and the
     * endpoint paths used below are passed to HttpManager together with it.
     */
    public OMDataManager() {
        this.httpManager = HttpManager.getInstance();
        this.httpManager.init(AppConfig.readBooleanConfig("appDebug") || OMGameConfig.getInstance().isUserDebug());
        this.httpManager.setHost(AppConfig.readStringConfig("sdkHost"));
        this.requestHelper = new OMRequestHelper();
    }

    /**
     * The whole check-and-create runs under the lock, so the null test and the assignment cannot
     * interleave between threads. The lock is taken on every call, even after the object exists.
     */
    public static OMDataManager getInstance() {
        synchronized (lock) {
            return instance != null ? instance : (instance = new OMDataManager());
        }
    }

    /**
     * Sends lastTime as a decimal string under last_time; for example 12345L becomes "12345". The
     * common params and header are added as in the other calls.
     */
    public void addictionTime(long lastTime, final OMHttpResponseCallback<OMAddictionTimeBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("last_time", String.valueOf(lastTime));
        postRequest(
                "/sdk/age_auti_addiction/user",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMAddictionTimeBean>() {
                    // Gson needs the full target type at runtime; the anonymous TypeToken subclass
                    // records it despite type erasure, and GsonCallback parses the body into that
                    // type.
                    @Override
                    public Type getType() {
                        return new TypeToken<OMAddictionTimeBean>(){}.getType();
                    }

                    // Failures reported by GsonCallback are passed on with their code and message
                    // unchanged; nothing here retries the request.
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMAddictionTimeBean result) {
                        // Unlike the other typed calls, the reply's code is not examined: any
                        // non-null parsed bean counts as success, and only a null bean fails, with
                        // code 0 and an empty message.
                        if (null != result) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(0, "");
                        }
                    }
                });
    }

    /**
     * Posts bindUserId, openId and loginType to the yk_bind_user endpoint. ykSetAccount uses the
     * same endpoint with email and password and a fixed login_type of account instead of an open
     * id.
     */
    public void bindUser(String bindUserId, String openId, String loginType, final OMHttpResponseCallback<OMLoginUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("bind_user_id", bindUserId);
        params.put("open_id", openId);
        params.put("login_type", loginType);

        postRequest("/sdk/auth/user/yk_bind_user",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>(){}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        // A null bean means parsing gave no object. It is reported with code 0 and
                        // a fixed parse-error message, and the return stops the code checks below
                        // from dereferencing null.
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Success needs both code 1 and non-null data, yet the whole bean, not
                        // just its data, is handed to the caller. A reply with code 1 but no data
                        // goes to onFail with code 1 and the server's message.
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean);
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * The one place where the encryptEnabled switch is applied. Callers pass maps that have
     * already been through commonParams and commonHeader, so whatever those add is encrypted
     * together with the call's own keys. Params and headers are switched by the same flag.
     */
    public final void postRequest(String path, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        if (encryptEnabled) {
            httpManager.post(path, requestHelper.encryptParams(params), requestHelper.encryptHeaders(headers), callback);
        } else {
            httpManager.post(path, params, headers, callback);
        }
    }

    /**
     * The server keys differ from the argument names. serverId goes as server_id, playerId as
     * game_play_id, purchaseName as props_name, purchaseId as props_id, payWay as pay_way,
     * payAmount as pay_amount and payCurrency as pay_currency. Only the inner data bean reaches
     * the caller.
     */
    public void createOrder(String serverId, String playerId, String purchaseName, String purchaseId, String payWay, String payAmount, String payCurrency, String extend, final OMHttpResponseCallback<OMPayOrderBean.DataBean> callback) {
        // Every argument is stored as given, including null and empty strings; HashMap accepts
        // null values, so no argument check happens before the helper and HttpManager receive the
        // map.
        Map<String, String> params = new HashMap<>();
        params.put("server_id", serverId);
        params.put("game_play_id", playerId);
        params.put("props_name", purchaseName);
        params.put("props_id", purchaseId);
        params.put("pay_way", payWay);
        params.put("pay_amount", payAmount);
        params.put("pay_currency", payCurrency);
        params.put("extend", extend);

        postRequest("/sdk/pay/user/open_pay",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMPayOrderBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMPayOrderBean>(){}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMPayOrderBean orderBean) {
                        if (null == orderBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Code 1 with missing data counts as failure and is reported with code 1
                        // and the server's message, so onFail can receive the same code that
                        // otherwise means success.
                        if (orderBean.getCode() == 1 && orderBean.getData() != null) {
                            callback.onSuccess(orderBean.getData());
                        } else {
                            callback.onFail(orderBean.getCode(), orderBean.getMessage());
                        }
                    }
                });
    }

    /**
     * The userId argument is sent under the email key, and it is the only field this request adds
     * to the common params.
     */
    public void findPasswd(String userId, final OMHttpResponseCallback<OMCommonBean> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", userId);

        postRequest("/sdk/user/find_password",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMCommonBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMCommonBean>(){}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMCommonBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Only the code decides success here; the data part of OMCommonBean is not
                        // checked, and the whole bean reaches onSuccess.
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Has no arguments of its own, so the request carries only the common params and header.
     */
    public void getBindList(OMHttpResponseCallback<List<OMBindStatusBean>> callback) {

        postRequest("/sdk/auth/user/bind_third_list_v2",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMBindListBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMBindListBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMBindListBean bindListbean) {
                        if (null == bindListbean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Hands on the unwrapped list of bind statuses. A code 1 reply without a
                        // list fails with code 1 and the server's message.
                        if (bindListbean.getCode() == 1 && bindListbean.getData() != null) {
                            callback.onSuccess(bindListbean.getData());
                        } else {
                            callback.onFail(bindListbean.getCode(), bindListbean.getMessage());
                        }
                    }
                });
    }

    /**
     * Has no arguments of its own; the request carries only the common params and header, and the
     * whole reply bean is handed on.
     */
    public void getCurrentIp(final OMHttpResponseCallback<OMCurrentIpBean> callback) {

        postRequest("/sdk/tool/client_ip",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMCurrentIpBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMCurrentIpBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMCurrentIpBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Success depends on code 1 alone, so a code 1 reply whose address fields
                        // are empty still reaches onSuccess.
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * configVersion is used as the request path of a GET, not as a parameter. The common params
     * and header are sent without encryption because this call bypasses postRequest.
     */
    public void getDeviceJson(String configVersion, final OMHttpResponseCallback<String> callback) {
        httpManager.get(configVersion,
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new StringCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(String json) {
                        // Whatever body StringCallback delivers is forwarded as success, with no
                        // code check and no parsing; reading the body is left to the caller.
                        callback.onSuccess(json);
                    }
                });
    }

    /**
     * Reply type and handling match getEventJsonInfo; only the endpoint path differs, and the
     * caller receives the inner DataBean.
     */
    public void getDeviceJsonInfo(OMHttpResponseCallback<OMEventUpdateBean.DataBean> callback) {
        postRequest("/device_grade/config",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMEventUpdateBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMEventUpdateBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMEventUpdateBean updateBean) {
                        if (null == updateBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Code 1 with no data fails with code 1; otherwise only the inner DataBean
                        // reaches the caller.
                        if (updateBean.getCode() == 1 && updateBean.getData() != null) {
                            callback.onSuccess(updateBean.getData());
                        } else {
                            callback.onFail(updateBean.getCode(), updateBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Works like getDeviceJson: a GET to the path held in configVersion, unencrypted, with the raw
     * body forwarded as success.
     */
    public void getEventJson(String configVersion, final OMHttpResponseCallback<String> callback) {
        httpManager.get(configVersion,
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new StringCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(String json) {
                        callback.onSuccess(json);
                    }
                });
    }

    /**
     * Posts only the common params and header and unwraps the reply into the same DataBean type
     * that getDeviceJsonInfo delivers.
     */
    public void getEventJsonInfo(OMHttpResponseCallback<OMEventUpdateBean.DataBean> callback) {
        postRequest("/option/game_app/options/v2",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMEventUpdateBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMEventUpdateBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMEventUpdateBean updateBean) {
                        if (null == updateBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (updateBean.getCode() == 1 && updateBean.getData() != null) {
                            callback.onSuccess(updateBean.getData());
                        } else {
                            callback.onFail(updateBean.getCode(), updateBean.getMessage());
                        }
                    }
                });
    }

    /**
     * typeId is sent as a decimal string under id, so 7 becomes "7". The reply is parsed into the
     * same bean type as getQuestionType, so callers get the same DataBean list shape from both.
     */
    public void getFaqInfo(int typeId, OMHttpResponseCallback<List<OMQuestionTypeBean.DataBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(typeId));

        postRequest("/sdk/faq/get_faq_info",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMQuestionTypeBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMQuestionTypeBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMQuestionTypeBean typeBean) {
                        if (null == typeBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Code 1 with a null list fails with code 1 and the server's message;
                        // otherwise the list itself is handed on.
                        if (typeBean.getCode() == 1 && typeBean.getData() != null) {
                            callback.onSuccess(typeBean.getData());
                        } else {
                            callback.onFail(typeBean.getCode(), typeBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts the SDK order number under pay_order_number and passes the raw response string to the
     * caller. No bean is parsed and no code is checked, so reading the server's result code is
     * left to the caller.
     */
    public void getH5Pay(String sdkOrderNo, final OMHttpResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_order_number", sdkOrderNo);
        postRequest("/sdk/pay/h5/list",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new StringCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(String json) {
                        callback.onSuccess(json);
                    }
                });
    }

    /**
     * Lists the items offered for H5 payment using the generic OMBaseResult wrapper instead of a
     * dedicated bean class.
     */
    public void getH5PayList(OMHttpResponseCallback<List<OMPayItemBean>> callback) {
        postRequest("/sdk/pay/user/h5/pay_listV2",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMBaseResult<List<OMPayItemBean>>>() {
                    // OMBaseResult is generic, so a plain class literal would lose
                    // List<OMPayItemBean>; the TypeToken keeps the nested type arguments so Gson
                    // builds OMPayItemBean elements rather than generic maps.
                    @Override
                    public Type getType() {
                        return new TypeToken<OMBaseResult<List<OMPayItemBean>>>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMBaseResult<List<OMPayItemBean>> baseResult) {
                        if (null == baseResult) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Only the code is checked; with code 1 and no data the caller receives
                        // null as the list.
                        if (baseResult.getCode() == 1) {
                            callback.onSuccess(baseResult.getData());
                        } else {
                            callback.onFail(baseResult.getCode(), baseResult.getMessage());
                        }
                    }
                });
    }

    /**
     * Has no arguments of its own; the common params and header select whose questions the server
     * returns.
     */
    public void getMyQuestion(final OMHttpResponseCallback<List<OMMyQuestionListBean.DataBean>> callback) {
        postRequest("/sdk/auth/question/get_question_list",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMMyQuestionListBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMMyQuestionListBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMMyQuestionListBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Code 1 with a null list fails with code 1; otherwise the DataBean list
                        // is handed on.
                        if (result.getCode() == 1 && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });

    }

    /**
     * questionId is sent as question_id.
     */
    public void getMyQuestionListInfo(int questionId, final OMHttpResponseCallback<List<OMQuestionInfoListBean.DataBean>> callback) {
        // The int is converted with String.valueOf, so 42 is sent as "42". The reply is unwrapped
        // to its DataBean list.
        Map<String, String> params = new HashMap<>();
        params.put("question_id", String.valueOf(questionId));
        postRequest("/sdk/auth/question/get_question_ask_list",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMQuestionInfoListBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMQuestionInfoListBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMQuestionInfoListBean infoListBean) {
                        if (null == infoListBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Code 1 without data is reported as a failure carrying code 1 and the
                        // server's message.
                        if (infoListBean.getCode() == 1 && infoListBean.getData() != null) {
                            callback.onSuccess(infoListBean.getData());
                        } else {
                            callback.onFail(infoListBean.getCode(), infoListBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Has no arguments of its own and unwraps the reply into the list of payment type entries.
     */
    public void getPayList(final OMHttpResponseCallback<List<OMOpenPayBean.DataBean>> callback) {
        postRequest("/sdk/pay/type/list",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMOpenPayBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMOpenPayBean>(){}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMOpenPayBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // A reply counts as success only with code 1 and a non-null list.
                        if (result.getCode() == 1 && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * typeId is sent as type_id, the same key submitQuestion uses for its type. The FAQ list comes
     * back unwrapped to its DataBean entries.
     */
    public void getQuestionListInfo(int typeId, final OMHttpResponseCallback<List<OMFaqListBean.DataBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type_id", String.valueOf(typeId));
        postRequest("/sdk/auth/faq/get_faq_list",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMFaqListBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMFaqListBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMFaqListBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Code 1 with no list fails with code 1 and the server's message.
                        if (result.getCode() == 1 && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Has no arguments of its own; the reply is unwrapped into the same DataBean list type
     * getFaqInfo returns.
     */
    public void getQuestionType(final OMHttpResponseCallback<List<OMQuestionTypeBean.DataBean>> callback) {
        postRequest("/sdk/auth/question/type_list",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMQuestionTypeBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMQuestionTypeBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMQuestionTypeBean typeBean) {
                        if (null == typeBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (typeBean.getCode() == 1 && typeBean.getData() != null) {
                            callback.onSuccess(typeBean.getData());
                        } else {
                            callback.onFail(typeBean.getCode(), typeBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Success depends only on code 1, and the whole bean goes to the caller, who reads the config
     * fields from it.
     */
    public void getSystemConfig(final OMHttpResponseCallback<OMSystemConfigBean> callback) {

        postRequest("/sdk/system_config/list",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMSystemConfigBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMSystemConfigBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMSystemConfigBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Has no arguments of its own. As in getSystemConfig, only the code is checked and the whole
     * bean is handed on.
     */
    public void getUserConfig(final OMHttpResponseCallback<OMUserConfigBean> callback) {
        postRequest("/sdk/auth/config/user",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMUserConfigBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMUserConfigBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMUserConfigBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Generic GET for callers with their own path and maps. Only the headers can be encrypted,
     * chosen by the encryptHeaders argument rather than the encryptEnabled field. The params are
     * sent exactly as given, and no commonParams or commonHeader is added here.
     */
    public void httpGet(String path, boolean encryptHeaders, Map<String, String> params, Map<String, String> headers, BaseCallback callback) {
        if (encryptHeaders) {
            httpManager.get(path, params, requestHelper.encryptHeaders(headers), callback);
        } else {
            httpManager.get(path, params, headers, callback);
        }
    }

    /**
     * Posts openId and loginType to the code9_login endpoint instead of the shared
     * third_auth_login path used by the other third-party logins.
     */
    public void loginByCode9(String openId, String loginType, final OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", loginType);
        postRequest("/sdk/user/code9_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            // The callback is typed on OMUserBean, so the inner data, not the
                            // OMLoginUserBean wrapper, is handed on.
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Account login on the shared third_auth_login endpoint with login_type fixed to account.
     * userId and userPwd go as email and password, identificationNumber under its own key, and
     * deviceId under user_name.
     */
    public void loginByEmail(String deviceId, String identificationNumber, String userId, String userPwd, final OMHttpResponseCallback<OMLoginUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", userId);
        params.put("password", userPwd);
        params.put("login_type", "account");
        params.put("identification_number", identificationNumber);
        params.put("user_name", deviceId);

        postRequest("/sdk/user/third_auth_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            // Unlike loginByThird, the whole OMLoginUserBean reaches the caller,
                            // as the callback type requires, although the data must still be
                            // present.
                            callback.onSuccess(userBean);
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts openId with login_type fixed to fun_tap on the shared third_auth_login endpoint and
     * hands on the inner user data.
     */
    public void loginByFunTap(String openId, final OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", "fun_tap");
        postRequest("/sdk/user/third_auth_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * The invite code travels in open_id with login_type ver_code, so on the shared endpoint the
     * server can tell this login from the others only by that type.
     */
    public void loginByInviteCode(String inviteCode, final OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("open_id", inviteCode);
        params.put("login_type", "ver_code");
        postRequest("/sdk/user/third_auth_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * phoneNumber goes as open_id with login_type phone_code, and deviceId as user_name. No
     * verification code field is set by this method.
     */
    public void loginByPhone(String deviceId, String identificationNumber, String phoneNumber, final OMHttpResponseCallback<OMLoginUserBean> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("open_id", phoneNumber);
        params.put("login_type", "phone_code");
        params.put("identification_number", identificationNumber);
        params.put("user_name", deviceId);

        postRequest("/sdk/user/third_auth_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            // The whole OMLoginUserBean is handed on, as in loginByEmail, while
                            // success still requires the data to be present.
                            callback.onSuccess(userBean);
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends only openId and the caller's loginType to third_auth_login and hands on the inner user
     * data.
     */
    public void loginByThird(String openId, String loginType, final OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", loginType);

        postRequest("/sdk/user/third_auth_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Works like loginByThird but also sends identificationNumber and deviceId, the latter under
     * user_name.
     */
    public void loginByThrid(String deviceId, String identificationNumber, String openId, String loginType, final OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", loginType);
        params.put("identification_number", identificationNumber);
        params.put("user_name", deviceId);

        postRequest("/sdk/user/third_auth_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Carries only the common params and header. The overload that takes adid uses the v2 path and
     * adds device_id.
     */
    public void loginByToken(OMHttpResponseCallback<OMUserBean> callback) {
        postRequest("/sdk/auth/user/token_refresh",
                requestHelper.commonParams(),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds the same request as loginByThird, with the same endpoint, keys and reply handling.
     */
    public void loginByToutiao(String openId, String loginType, final OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", loginType);

        postRequest("/sdk/user/third_auth_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * The parameter map is only the identification number and deviceId under user_name. It posts
     * to yk_account rather than third_auth_login, and the inner user data is handed on.
     */
    public void loginByVisitor(String deviceId, String identificationNumber, final OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("identification_number", identificationNumber);
        map.put("user_name", deviceId);
        this.postRequest("/sdk/user/yk_account",
                requestHelper.commonParams(map),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * The current password goes as password and the new one as npassword.
     */
    public void modifyPasswd(String userPwd, String newPwd, final OMHttpResponseCallback<OMLoginUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("password", userPwd);
        params.put("npassword", newPwd);

        postRequest("/sdk/auth/user/update_password",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Success needs data even for a password change; code 1 with no data fails
                        // with code 1, and on success the whole bean is passed on.
                        if (result.getCode() == 1 && result.getData() != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts the SDK order number under pay_order_number and unwraps the reply to its DataBean.
     */
    public void payH5Verify(String sdkOrderNo, final OMHttpResponseCallback<OMPayResultBean.DataBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_order_number", sdkOrderNo);

        postRequest("/sdk/pay/user/h5_verify_pay",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMPayResultBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMPayResultBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMPayResultBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (result.getCode() == 1 && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Same parameters and handling as payH5Verify; only the path, ending in V2, differs.
     */
    public void payH5VerifyV2(String sdkOrderNo, final OMHttpResponseCallback<OMPayResultBean.DataBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_order_number", sdkOrderNo);

        postRequest("/sdk/pay/user/h5_verify_payV2",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMPayResultBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMPayResultBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMPayResultBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (result.getCode() == 1 && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Reports a failed payment to the server and ignores the outcome, so the caller gets no
     * confirmation. failType is sent as a decimal string, so 3 becomes "3".
     */
    public void payResult(String sdkOrderNo, int failType, String failMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_order_number", sdkOrderNo);
        params.put("fail_type", String.valueOf(failType));
        // TextUtils.isEmpty is true for null and for an empty string, so in both cases err_message
        // is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(failMessage)) {
            params.put("err_message", failMessage);
        }

        postRequest("/sdk/pay/user/pay_fail",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new StringCallback() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onResponse(String json) {

                    }

                });
    }

    /**
     * Sends the SDK order number and the store's purchase data, as receipt, to verify_pay. The
     * overload below adds the real paid amount and currency on the same endpoint.
     */
    public void payVerify(String sdkOrderNo, String purchaseData, final OMHttpResponseCallback<OMPayResultBean.DataBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_order_number", sdkOrderNo);
        params.put("receipt", purchaseData);

        postRequest("/sdk/pay/user/verify_pay",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMPayResultBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMPayResultBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMPayResultBean payBean) {
                        if (null == payBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Code 1 with no data is reported as failure with code 1; otherwise only
                        // the inner DataBean reaches the caller.
                        if (payBean.getCode() == 1 && payBean.getData() != null) {
                            callback.onSuccess(payBean.getData());
                        } else {
                            callback.onFail(payBean.getCode(), payBean.getMessage());
                        }
                    }
                });
    }

    /**
     * configVersion is sent as game_version. The reply is read as a raw JSONObject rather than a
     * bean, so no Gson type is involved.
     */
    public void refushRemoteConfig(String configVersion, final OMHttpResponseCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_version", configVersion);
        postRequest("/remote_config/game/parames",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new JSONObjectCallback() {

                    @Override
                    public void onResponse(JSONObject json) {
                        // Each key is checked before use; optInt gives 0 for a missing or
                        // non-numeric code and optJSONObject gives null for data that is not an
                        // object, so a malformed reply cannot throw here. Only the data object is
                        // handed on.
                        if (json != null && json.has("code") && json.optInt("code") == 1 &&
                                json.has("data") && json.optJSONObject("data") != null) {
                            callback.onSuccess(json.optJSONObject("data"));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * Posts email, password, identification number and deviceId, as user_name, to yk_register; the
     * whole bean is handed on once code is 1 and data is present.
     */
    public void registerByEmail(String deviceId, String identificationNumber, String userId, String userPwd, OMHttpResponseCallback<OMLoginUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", userId);
        params.put("password", userPwd);
        params.put("identification_number", identificationNumber);
        params.put("user_name", deviceId);

        postRequest("/sdk/user/yk_register",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean);
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Calls httpManager.post directly, so the phone number and the common fields are sent
     * unencrypted even when encryptEnabled is true.
     */
    public void sendPhoneCode(String phoneNumber, final OMHttpResponseCallback<OMCommonBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        httpManager.post("/sdk/user/send_sms_code",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMCommonBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMCommonBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMCommonBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * The message text, parentTypeId as type_id and qqEmail under phone_number are sent through
     * httpManager.upload together with the file map, without the encryption switch that
     * postRequest applies.
     */
    public void submitQuestion(int parentTypeId, String qqEmail, String content, File filePic, final OMHttpResponseCallback<MSubmitQuestionBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("message", content);
        params.put("type_id", String.valueOf(parentTypeId));
        params.put("phone_number", qqEmail);

        // IdentityHashMap compares keys by reference and new String makes a fresh key object, so
        // entries with the same name would not replace each other. With one optional file the map
        // holds zero or one entry; a null filePic leaves it empty.
        IdentityHashMap<String, File> files = new IdentityHashMap<>();
        if (null != filePic) {
            files.put(new String("pic"), filePic);
        }

        httpManager.upload("/sdk/auth/question/push_question",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                files,
                new GsonCallback<MSubmitQuestionBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<MSubmitQuestionBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(MSubmitQuestionBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Only the code is checked, and the whole submit bean reaches the caller.
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Follows up an existing question: questionId is sent as a decimal string under question_id,
     * with the same optional pic upload as submitQuestion.
     */
    public void submitQuestionAgain(int questionId, String content, File filePic, final OMHttpResponseCallback<OMCommonBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("message", content);
        params.put("question_id", String.valueOf(questionId));

        IdentityHashMap<String, File> files = new IdentityHashMap<>();
        if (null != filePic) {
            files.put(new String("pic"), filePic);
        }

        httpManager.upload("/sdk/auth/question/push_question_ask",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                files,
                new GsonCallback<OMCommonBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMCommonBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMCommonBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts the text under message and the target code under target_language_code directly through
     * httpManager.post, bypassing postRequest and its encryption.
     */
    public void translate(String sourceText, final String destLanguageCode, String sourceLanguageCode, final OMHttpResponseCallback<MTransLateResultBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("message", sourceText);
        params.put("target_language_code", destLanguageCode);
        // Leaving the source language empty or null omits the key entirely.
        if (!TextUtils.isEmpty(sourceLanguageCode)) {
            params.put("source_language_code", sourceLanguageCode);
        }

        httpManager.post("/sdk/translate/action",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<MTranslateBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<MTranslateBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(MTranslateBean baseResult) {
                        if (null == baseResult) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        // Success needs code 1, a data object and a non-empty translated text. An
                        // empty translation is reported as failure with the server's code and
                        // message, which can be code 1.
                        if (baseResult.getCode() == 1 && baseResult.getData() != null && !TextUtils.isEmpty(baseResult.getData().getTranResult())) {
                            // The result combines the request's own sourceText and
                            // destLanguageCode with the server's text; sourceLanguageCode is not
                            // copied into it.
                            MTransLateResultBean transLateResultBean = new MTransLateResultBean();
                            transLateResultBean.setSource(sourceText);
                            transLateResultBean.setTargetLanguageCode(destLanguageCode);
                            transLateResultBean.setResult(baseResult.getData().getTranResult());
                            callback.onSuccess(transLateResultBean);
                        } else {
                            callback.onFail(baseResult.getCode(), baseResult.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends only the login type to unbind, and on success hands on the inner user data from the
     * reply.
     */
    public void unBindUser(String loginType, final OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("login_type", loginType);

        postRequest("/sdk/auth/user/unbind_third_login",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The log lines record only which callback path ran, not the code or
                        // message.
                        OMLog.log("onFailure");
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        OMLog.log("onResponse");
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });

    }

    /**
     * deviceId is sent under user_id and android_id under its own name. Both callbacks are empty,
     * so the reply, success or failure, is dropped and the caller learns nothing.
     */
    public void updateAdjustAdid(String deviceId, String adid, String adjustAppToken, String android_id) {
        Map<String, String> params = new HashMap<>();
        params.put("adid", adid);
        params.put("adjust_app_token", adjustAppToken);
        params.put("user_id", deviceId);
        params.put("android_id", android_id);

        postRequest("/sdk/adjust/app_open",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMCommonBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMCommonBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onResponse(OMCommonBean result) {
                    }
                });
    }

    /**
     * Registers a push token: pushTypeId is sent as type_id and regId as token_str. The reply is
     * parsed into OMCommonBean but both callbacks do nothing with it.
     */
    public void updatePushToken(String pushTypeId, String regId) {
        Map<String, String> params = new HashMap<>();
        params.put("type_id", pushTypeId);
        params.put("token_str", regId);

        postRequest("/sdk/auth/user/register_token",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMCommonBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMCommonBean>() {
                        }.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onResponse(OMCommonBean result) {

                    }
                });
    }

    /**
     * Goes straight to httpManager.post, so the log text is never passed through postRequest's
     * encryption switch; replies are ignored.
     */
    public void uploadLog(String logMessage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("log_value", logMessage);

        httpManager.post("/sdk/auth/debug/upload_log",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new StringCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onResponse(String json) {
                    }
                });

    }

    /**
     * zoneId, uid, lv, vip and name are sent as server_id, player_id, player_level, player_vip and
     * player_name. The body is received as a string and discarded.
     */
    public void uploadUserInfo(String zoneId, String uid, String lv, String vip, String name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_id", zoneId);
        params.put("player_id", uid);
        params.put("player_level", lv);
        params.put("player_vip", vip);
        params.put("player_name", name);

        postRequest("/sdk/auth/player/report_info",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new StringCallback() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onResponse(String json) {

                    }
                });
    }

    /**
     * userId is sent as identification_number and userName as user_name. Only the code decides
     * success, and the whole OMVerifiedBean is handed on.
     */
    public void verifyPerson(String userId, String userName, final OMHttpResponseCallback<OMVerifiedBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("identification_number", userId);
        params.put("user_name", userName);

        postRequest("/sdk/auth/user/age_verified",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMVerifiedBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMVerifiedBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMVerifiedBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Same fields as verifyPerson plus device_id, posted to the v2 age_verified path; success
     * again depends on code 1 alone.
     */
    public void verifyPersonInfo(String userId, String userName, String deviceId, final OMHttpResponseCallback<OMVerifiedBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("identification_number", userId);
        params.put("user_name", userName);
        params.put("device_id", deviceId);

        postRequest("/sdk/v2/age_verified",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMVerifiedBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMVerifiedBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMVerifiedBean result) {
                        if (null == result) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (result.getCode() == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Binds an email and password account with login_type fixed to account on the yk_bind_user
     * endpoint that bindUser uses. The whole bean is handed on when code is 1 and data is present.
     */
    public void ykSetAccount(String bindUserId, String userId, String userPwd, final OMHttpResponseCallback<OMLoginUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", userId);
        params.put("password", userPwd);
        params.put("login_type", "account");
        params.put("bind_user_id", bindUserId);

        postRequest("/sdk/auth/user/yk_bind_user",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean);
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * adid is sent as device_id to the v2 refresh path, while the no-argument overload posts only
     * the common fields to the older path.
     */
    public void loginByToken(String adid, OMHttpResponseCallback<OMUserBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", adid);

        postRequest("/sdk/auth/user/token_refresh_v2",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMLoginUserBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMLoginUserBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMLoginUserBean userBean) {
                        if (null == userBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (userBean.getCode() == 1 && userBean.getData() != null) {
                            callback.onSuccess(userBean.getData());
                        } else {
                            callback.onFail(userBean.getCode(), userBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Adds pay_real_amount and pay_real_currency to the fields of the two-argument payVerify and
     * uses the same verify_pay endpoint and reply handling.
     */
    public void payVerify(String sdkOrderNo, String purchaseData, String realPayAmount, String realPayCurrency, OMHttpResponseCallback<OMPayResultBean.DataBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_order_number", sdkOrderNo);
        params.put("receipt", purchaseData);
        params.put("pay_real_amount", realPayAmount);
        params.put("pay_real_currency", realPayCurrency);

        postRequest("/sdk/pay/user/verify_pay",
                requestHelper.commonParams(params),
                requestHelper.commonHeader(),
                new GsonCallback<OMPayResultBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<OMPayResultBean>() {}.getType();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onResponse(OMPayResultBean payBean) {
                        if (null == payBean) {
                            callback.onFail(0, "数据解析异常");
                            return;
                        }
                        if (payBean.getCode() == 1 && payBean.getData() != null) {
                            callback.onSuccess(payBean.getData());
                        } else {
                            callback.onFail(payBean.getCode(), payBean.getMessage());
                        }
                    }
                });
    }

}
