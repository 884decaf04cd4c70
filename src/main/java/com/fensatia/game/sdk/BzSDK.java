/*
 * Acts as the single process-wide hub between a host game, the SDK plugins and the login backend.
 * The application hooks (onAppAttachBaseContext, then onAppCreate and onAppConfigurationChanged)
 * load plugin metadata into developInfo, marketParams and metaData, and fan out to
 * BzApplicationListener objects that are created by reflection from class names in that metadata.
 * The activity hooks keep the activity given to init and forward each lifecycle event to the
 * registered BzActivityCallbacks. Login tokens are checked through BzProxyImplApi.auth; a
 * successful result records the user and uid, sets islogin and notifies every BzSDKListener, and
 * that flag decides whether the OnlineService is started or stopped.
 */
package com.fensatia.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.fensatia.game.sdk.api.BzActivityCallback;
import com.fensatia.game.sdk.api.BzApplicationListener;
import com.fensatia.game.sdk.net.BzProxyImplApi;
import com.fensatia.game.sdk.plugin.FensatiaCore;
import com.fensatia.game.sdk.plugin.FensatiaPay;
import com.fensatia.game.sdk.plugin.FensatiaUser;
import com.fensatia.game.sdk.service.OnlineService;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.game.sdk.verify.BzTokenBean;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.connect.BzConnectSDK;
import com.fensatia.gamesdk.dialog.BzBindCardDialog;
import com.fensatia.gamesdk.net.api.BzPayAPI;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.PermissionsUtils;
import com.fensatia.gamesdk.utils.ToastUtil;
import com.bun.miitmdid.core.JLibrary;

import java.util.ArrayList;
import java.util.List;

public class BzSDK {
    /**
     * Created lazily by getInstance; all SDK state below lives on this one object.
     */
    private static BzSDK instance = null;
    /**
     * Stays 0 until setScreenOrientation is called; this class only stores and returns it.
     */
    private int screenOrientation = 0;
    public BzSDKParams developInfo;
    public BzMarketParams marketParams;
    public Application application;
    private Activity context;
    private Intent serviceIntent;
    /**
     * Null until a successful auth sets it from the user's uid.
     */
    private String sdkUserID = null;
    private BzToken user = null;
    private Bundle metaData;
    /**
     * Set true only by a successful onAuthResult or by setLogin, and set back to false when an
     * auth fails; startService and stopService act only while it is true.
     */
    private boolean islogin = false;
    /**
     * Cache for getLogicChannel, where 0 means not yet resolved or resolved to no value.
     */
    private int channel;
    /**
     * Bound to the main looper when the object is created, so runOnMainThread can post work from
     * any thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * 研发监听
     */
    private List<BzSDKListener> listeners = new ArrayList<BzSDKListener>();
    /**
     * Proxy监听
     */
    private List<BzActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * 自定义的ApplicationListener监听
     */
    private List<BzApplicationListener> applicationListeners = new ArrayList<>(2);


    private BzSDK() {

    }

    public static BzSDK getInstance() {
        if (instance == null) {
            instance = new BzSDK();
        }
        return instance;
    }

    public BzSDKParams getSDKParams() {
        return developInfo;
    }

    public BzMarketParams getMarketParams() {
        return marketParams;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public int getCurrChannel() {
        // The BZ_* lookups below share one rule: a value is read only when developInfo exists and
        // holds the key. Otherwise a default comes back: 0 for ints, an empty string for the key
        // and the version code, and null for the auth URL.
        if (developInfo != null && developInfo.contains("BZ_Channel")) {
            return developInfo.getInt("BZ_Channel");
        }
        return 0;
    }

    public int getAppID() {
        if (developInfo != null && developInfo.contains("BZ_APPID")) {
            return developInfo.getInt("BZ_APPID");
        }
        return 0;
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("BZ_APPKEY")) {
            return developInfo.getString("BZ_APPKEY");
        }
        return "";
    }

    public String getAuthURL() {
        if (developInfo != null && developInfo.contains("BZ_AUTH_URL")) {
            return developInfo.getString("BZ_AUTH_URL");
        }
        return null;
    }

    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("BZ_SDK_VERSION_CODE")) {
            return developInfo.getString("BZ_SDK_VERSION_CODE");
        }
        return "";
    }


    public int getAdvID() {
        // Market lookups follow the same pattern against marketParams and default to 0.
        if (marketParams != null && marketParams.contains("bz_adv_id")) {
            return marketParams.getInt("bz_adv_id");
        }
        return 0;
    }
    public int getPkgID() {
        if (marketParams != null && marketParams.contains("bz_pkg_id")) {
            return marketParams.getInt("bz_pkg_id");
        }
        return 0;
    }
    public void setSDKListener(BzSDKListener listener) {
        if (!listeners.contains(listener) && null != listener) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(BzActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && null != callback) {
            activityCallbacks.add(callback);
        }
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        Log.e("fensatia", "研发设置横竖屏 -->" + screenOrientation);
        this.screenOrientation = screenOrientation;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 获取SDK 用户ID
     * 注意此ID只做联运SDK用作唯一标示，
     * 请勿当初 用户的token
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    public BzToken getUser() {
        return user;
    }

    public void setUserNull() {
        user = null;
    }

    public int getLogicChannel() {

        // Only a positive cached value is returned at once. A result of 0 leaves the cache unset,
        // so each later call reads bz_channel again.
        if (channel>0) {
            return  channel;
        }

        String channelValue = BzSDKTools.getLogicChannel(application, "bz_channel");
        if (!TextUtils.isEmpty(channelValue)) {
            // Integer.valueOf throws NumberFormatException for a value that is not a number, and
            // it reaches the caller.
            channel = Integer.valueOf(channelValue);
        }else {
            channel = 0;
        }
        return channel;
    }

    /******************* application ********************/
    public void onAppCreate(final Application application) {
        this.application = application;
        // Expects onAppAttachBaseContext to have filled applicationListeners first; if this runs
        // earlier, the list is empty and no listener hears of the creation.
        for (BzApplicationListener listener : applicationListeners) {
            listener.onBzProxyCreate();
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        try {
            // A failure to initialize JLibrary is only printed, and plugin and listener setup goes
            // on.
            JLibrary.InitEntry(base);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clearing first means a repeated attach replaces the listener set instead of adding
        // duplicates.
        applicationListeners.clear();
        // Plugin info is loaded before the market parameters and metadata are read from the
        // factory, and developInfo is built from that metadata, so every BZ_* getter depends on
        // this step.
        BzPluginFactory.getInstance().loadPluginInfo(base);
        marketParams = BzPluginFactory.getInstance().getMarketParams(base);
        metaData = BzPluginFactory.getInstance().getMetaData(base);
        developInfo = new BzSDKParams(metaData);
        if (metaData.containsKey("FENSATIA_APPLICATION_PROXY_NAME")) {
            String proxyApplicationNames = metaData.getString("FENSATIA_APPLICATION_PROXY_NAME");
            Log.i("fensatia", "proxyApplicationNames : " + proxyApplicationNames);
            // Names are split on commas and empty entries are skipped. For example, "a,,.B" gives
            // two attempts, "a" and ".B", and the second is resolved against the SDK package.
            String[] applicationNames = proxyApplicationNames.split(",");
            for (String applicationName : applicationNames) {
                if (TextUtils.isEmpty(applicationName)) {
                    continue;
                }
                Log.d("fensatia", "add a new application listener:" + applicationName);
                BzApplicationListener listener = newApplicationInstance(application, applicationName);
                if (listener != null) {
                    applicationListeners.add(listener);
                }
            }
        }
        // The game's own application listener is added after the proxy listeners, so it gets each
        // application callback last.
        if (metaData.containsKey("BZ_Game_Application")) {
            String applicationName = metaData.getString("BZ_Game_Application");
            BzApplicationListener listener = newApplicationInstance(application, applicationName);
            if (listener != null) {
                Log.e("fensatia", "add a game application listener:" + applicationName);
                applicationListeners.add(listener);
            }
        }

        // Each listener gets attachBaseContext only after the whole list has been built.
        for (BzApplicationListener listener : applicationListeners) {
            listener.onBzProxyAttachBaseContext(base);
        }
    }


    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (BzApplicationListener listener : applicationListeners) {
            listener.onBzProxyConfigurationChanged(newConfig);
        }
    }

    private BzApplicationListener newApplicationInstance(Application context, String applicationName) {
        if (applicationName == null || BzSDKTools.isNullOrEmpty(applicationName)) {
            return null;
        }
        String validApplicationName = applicationName;
        // A leading dot is resolved against the SDK package. For example ".Foo" becomes
        // "com.fensatia.game.sdk.Foo".
        if (validApplicationName.startsWith(".")) {
            validApplicationName = "com.fensatia.game.sdk" + validApplicationName;
        }
        try {
            // The class needs an accessible no-argument constructor. A class that does not
            // implement BzApplicationListener throws ClassCastException, which is not caught here,
            // while the three reflection failures below are printed and give null.
            Class<?> applicationClazz = Class.forName(validApplicationName);
            return (BzApplicationListener) applicationClazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /******************* Activity ********************/

    public void init(final Activity context) {
        // The saved activity is what auth failures use to show toasts and what getContext returns,
        // so init must run before any login result arrives.
        this.context = context;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The core, user and pay plugins initialize in that order on the UI thread; an
                // exception in one skips those after it and is only printed.
                try {
                    FensatiaCore.getInstance().init(context);
                    FensatiaUser.getInstance().init();
                    FensatiaPay.getInstance().init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            // Work is posted to the main looper, so it runs later even when the caller is already
            // on the main thread.
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return context;
    }

    public void onResult(int code, String msg) {
        Log.d("fensatia", "code: " + code + "msg: " + msg);
        // Every registered listener gets the same code and message, in registration order.
        for (BzSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(final String token) {
        // Makes the same backend check as the two-argument overload but without a caller callback,
        // so only the listeners hear the outcome.
        auth(token);
    }

    //使用sdk用户系统登陆
    public void onLoginResult(String token, final BzHttpCallback<BzToken> callback) {
        BzProxyImplApi.auth(token, new BzHttpCallback<BzTokenBean>() {
            @Override
            public void onSuccess(BzTokenBean bean) {
                // Only code 200 counts as success, and the caller's callback gets the token before
                // onAuthResult updates state and notifies the listeners. Any other code is passed
                // to this callback's own onFailed with the server message.
                if (bean.getCode() == 200) {
                    callback.onSuccess(bean.getData());
                    onAuthResult(bean.getData());
                } else {
                    onFailed(bean.getMsg());
                }
            }

            @Override
            public void onFailed(final String msg) {
                // A failure is reported to the caller first, then the login flag is cleared, and
                // then the message is shown as a toast on the UI thread through the activity saved
                // by init.
                callback.onFailed(msg);
                islogin = false;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(context, msg);
                    }
                });
            }
        });
    }

    private void onAuthResult(BzToken user) {
        // State changes only when the token reports success, yet the listeners are notified in
        // both cases and must check the result themselves.
        if (user.isSuc()) {
            islogin = true;
            sdkUserID = String.valueOf(user.getUid());
            this.user = user;
            // Only for channel id 10001 does a successful login start the online service at once.
            if (BzBaseInfo.gChannelId.equals("10001")) {
                getInstance().startService(getInstance().getContext());
            }
        }
        for (BzSDKListener listener : listeners) {
            listener.onAuthResult(user);
        }
    }

    public void onRealNameResult(BzRealNameInfo realNameInfo) {
        for (BzSDKListener listener : listeners) {
            listener.onRealNameResult(realNameInfo);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11111 goes to PermissionsUtils first, and the result still reaches every
        // activity callback after that.
        if (requestCode == 11111) {
            PermissionsUtils.getInstance().onRequestPermissionsActivityResult();
        }
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate(savedInstanceState);
            }
        }

    }


    public void onStart(Activity activity) {
        Log.e("fensatia", " activityCallbackst" + activityCallbacks);
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {

                activityCallback.onStart();
            }
        }

    }

    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause();
            }
        }

    }

    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume();
            }
        }

    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }

    }

    public void onStop(Activity activity) {
        // The service is stopped here, and onRestart starts it again if the user is still logged
        // in.
        stopService(activity);
        // The shared bind-card dialog is closed if it is showing, so it does not stay over a
        // stopped activity.
        if (isDialogFragmentShowing(BzConstants.BIND_CARD_DIALOG)) {
            BzConstants.BIND_CARD_DIALOG.dismiss();
        }
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop();
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onConfigurationChanged(newConfig);
            }
        }


    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart(Activity activity) {
        // IS_RESTART records that the activity came back from being stopped; it is set before the
        // service is restarted.
        BzConstants.IS_RESTART = true;
        // The service is started with the activity saved by init, not with the one passed in.
        getInstance().startService(getInstance().getContext());
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {

                activityCallback.onWindowFocusChanged(hasFocus);
            }
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // only the first registered callback handles the key
        if (activityCallbacks != null) {
            for (BzActivityCallback activityCallback : activityCallbacks) {
                return activityCallback.onKeyDown(keyCode, event);
            }
        }
        // This is only reached when no activity callback is registered. The back key on the Fensatia
        // channel then reports code 36 to the listeners.
        if (BzConnectSDK.getInstance().isFensatia() && keyCode == KeyEvent.KEYCODE_BACK) {
            BzSDK.getInstance().onResult(36, "fensatia sdk exit success");
        }
        return true;
    }

    private void auth(final String token) {
        // Unlike the overload that takes a callback, a failure here posts the toast first and then
        // clears the login flag.
        BzProxyImplApi.auth(token, new BzHttpCallback<BzTokenBean>() {
            @Override
            public void onSuccess(BzTokenBean bean) {
                if (bean.getCode() == 200) {
                    onAuthResult(bean.getData());
                } else {
                    onFailed(bean.getMsg());
                }
            }

            @Override
            public void onFailed(final String msg) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(context, msg);
                    }
                });
                islogin = false;
            }
        });
    }

    public void startService(Activity mActivity) {
        // Does nothing unless logged in. The intent carries the user's uid as the "uid" string
        // extra and is kept in serviceIntent so that stopService stops the same service.
        if (islogin) {
            serviceIntent = new Intent(mActivity.getApplicationContext(), OnlineService.class);
            serviceIntent.putExtra("uid", "" + user.getUid());
            mActivity.startService(serviceIntent);
        }
    }

    public void stopService(Activity mActivity) {
        // Acts only when startService has built an intent and the login flag is still set.
        if (serviceIntent != null && islogin) {
            mActivity.stopService(serviceIntent);
        }
    }

    public void setLogin(boolean islogin) {
        this.islogin = islogin;
    }

    public boolean hadLogin() {
        return islogin;
    }

    public void check(String SDKOrderID, BzHttpCallback callback) {
        // Order checking is passed straight to BzPayAPI along with the caller's callback.
        BzPayAPI.checkOrder(SDKOrderID, callback);
    }

    public void logoutAuth(Activity activity) {
        BzConnectSDK.getInstance().logoutSDK(activity);
    }

    public boolean isDialogFragmentShowing(BzBindCardDialog dialogFragment) {
        // Returns false when the fragment is null or its dialog has not been created yet, so
        // callers can pass the shared dialog field without checking it first.
        if (null != dialogFragment) {
            if (null != dialogFragment.getDialog()) {
                return dialogFragment.getDialog().isShowing();
            }
        }
        return false;
    }
}
