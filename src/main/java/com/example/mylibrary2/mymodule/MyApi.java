/*
 * Exposes JavaScript-callable methods to a uni-app page and relays most of them to one shared
 * Android Handler. Each method first fills in the context and the static SDK instance if they are
 * still null. If setHandler has registered a handler, it then posts a Message whose what code
 * selects the action, some carrying the options object, and answers the JS callback with code 200;
 * with no handler it answers 1005. setSilent uses no handler and only flips a global flag. The
 * static send helpers let other code answer callbacks or fire global events through the stored SDK
 * instance.
 */
package com.example.mylibrary2.mymodule;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velsadex.myutil.Config;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyApi extends UniModule {
    /**
     * Set back to null by every send_JSResult overload after it invokes a non-null callback.
     */
    public static volatile UniJSCallback newCallback;
    /**
     * Filled by appInite from the "token" key and kept per module instance, unlike the static
     * fields.
     */
    public String token;
    /**
     * Filled by appInite from the "account" key.
     */
    public String number;
    public Context context;

    /**
     * Static, so one handler serves every module instance; the what codes posted below must match
     * the ones its handleMessage checks.
     */
    public static Handler mHandler;

    /**
     * Static copy of the inherited mUniSDKInstance, so that the static send_JSCallBack can reach
     * an instance.
     */
    public static AbsSDKInstance mmUniSDKInstance;

    /**
     * Only the first non-null handler is kept and later calls are ignored; passing null leaves the
     * field unset, so a later call can still register one.
     */
    public static synchronized void setHandler(Handler handler) {
        if (mHandler == null) {
            mHandler = handler;
        }
    }

    //初始化
    @UniJSMethod(uiThread = false)
    public void appInite(JSONObject options, UniJSCallback callback) {
        // appInite is not required first, because every other method fills context and
        // mmUniSDKInstance lazily when they are still null.
        this.context = mUniSDKInstance.getContext();
        mmUniSDKInstance = mUniSDKInstance;
        // fastjson's getString returns null for a missing key, so an options object without
        // "token" or "account" leaves these fields null.
        token = options.getString("token");
        number = options.getString("account");
        send_JSResult(callback, 200, "");
    }


    //去原生页面
    @UniJSMethod(uiThread = false)
    public void gotoNativePage(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        // Without a registered handler the request is dropped and only the 1005 error reply is
        // sent.
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        // obtainMessage takes a pooled Message already targeted at mHandler; what = 3 picks the
        // action and obj hands the whole options object to the handler.
        Message message = mHandler.obtainMessage();
        message.what = 3;
        message.obj = options;
        mHandler.sendMessage(message);
        // The 200 reply is sent as soon as the message is queued, so it confirms only the posting;
        // the handler runs the action later on its looper's thread.
        send_JSResult(callback, 200, "");
    }

    //二维码分享
    @UniJSMethod(uiThread = false)
    public void qrCodeShare(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 11;
        message.obj = options;
        mHandler.sendMessage(message);
        send_JSResult(callback, 200, "");
    }

    @UniJSMethod(uiThread = false)
    public void testSyncFunc(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = options;
        mHandler.sendMessage(message);
        send_JSResult(callback, 200, "");
    }


    //首页壁纸
    @UniJSMethod(uiThread = false)
    public void firstWallpaper(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 0;
        message.obj = options;
        mHandler.sendMessage(message);
        send_JSResult(callback, 200, "");
    }

    //壁纸
    @UniJSMethod(uiThread = false)
    public void setWallpaper(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        // sendEmptyMessage posts only the what code, so the handler gets none of the options for
        // code 4, nor for codes 5, 6 and 7 below.
        mHandler.sendEmptyMessage(4);
        send_JSResult(callback, 200, "");
    }


    //切换静默模式
    @UniJSMethod(uiThread = false)
    public void setSilent(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        // This is a plain read-then-write with no lock and no handler check: two calls restore the
        // original value, and the reply does not report the new state.
        Config.isSilent = !Config.isSilent;
        send_JSResult(callback, 200, "");
    }


    //广告白名单
    @UniJSMethod(uiThread = false)
    public void setADWhite(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        mHandler.sendEmptyMessage(6);
        send_JSResult(callback, 200, "");
    }

    //显示广告
    @UniJSMethod(uiThread = false)
    public void showAD(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 8;
        message.obj = options;
        mHandler.sendMessage(message);
        send_JSResult(callback, 200, "");
    }


    //广告附加设置
    @UniJSMethod(uiThread = false)
    public void setADExtras(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        mHandler.sendEmptyMessage(7);
        send_JSResult(callback, 200, "");
    }

    //获取状态
    @UniJSMethod(uiThread = false)
    public void getLstatus(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        mHandler.sendEmptyMessage(5);
        send_JSResult(callback, 200, "");
    }

    //视频广告
    @UniJSMethod(uiThread = false)
    public void adVideo(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 9;
        message.obj = options;
        mHandler.sendMessage(message);
        send_JSResult(callback, 200, "");
    }


    //返回
    @UniJSMethod(uiThread = false)
    public void gBack(JSONObject options, UniJSCallback callback) {
        if (context == null) {
            context = mUniSDKInstance.getContext();
        }
        if (mmUniSDKInstance == null) {
            mmUniSDKInstance = mUniSDKInstance;
        }
        if (mHandler == null) {
            send_JSResult(callback, 1005, "初始化失败，请重启应用");
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 10;
        message.obj = options;
        mHandler.sendMessage(message);
        send_JSResult(callback, 200, "");
    }


    /**
     * Replies with a JSON object of the form {code, msg}; with a null callback nothing is sent and
     * newCallback keeps its value.
     */
    public static void send_JSResult(UniJSCallback callback, int code, String msg) {
        if (callback != null) {
            JSONObject jso = new JSONObject();
            jso.put("code", code);
            jso.put("msg", msg);
            callback.invoke(jso);
            newCallback = null;
        }
    }

    /**
     * With a "data" key the reply's data is that array as a JSON string, otherwise the whole
     * object as a string; getJSONArray throws JSONException when "data" is not an array, and this
     * reply has no msg key.
     */
    private void send_JSResult(UniJSCallback callback, int code, org.json.JSONObject jso) throws JSONException {
        if (callback != null) {
            JSONObject jso_new = new JSONObject();
            jso_new.put("code", code);
            if (jso.has("data")) {
                jso_new.put("data", jso.getJSONArray("data").toString());
            } else {
                jso_new.put("data", jso.toString());
            }
            callback.invoke(jso_new);
            newCallback = null;
        }
    }


    /**
     * Same as the two-argument form, with an extra "data" string placed between code and msg.
     */
    public static void send_JSResult(UniJSCallback callback, int code, String data_String, String msg) {
        if (callback != null) {
            JSONObject jso = new JSONObject();
            jso.put("code", code);
            jso.put("data", data_String);
            jso.put("msg", msg);
            callback.invoke(jso);
            newCallback = null;
        }
    }


    /**
     * Fires a global event carrying data and msg; the event is silently dropped until some JS
     * method or appInite has stored mmUniSDKInstance.
     */
    public static void send_JSCallBack(String eventType, String result, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", result);
        params.put("msg", msg);
        if (mmUniSDKInstance != null) {
            mmUniSDKInstance.fireGlobalEventCallback(eventType, params);
        }
    }

    /**
     * The three lifecycle overrides only delegate to UniModule and add no handling of their own.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }
}
