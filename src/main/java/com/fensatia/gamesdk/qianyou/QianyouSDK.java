/*
 * Adapts QYManager to the Bz framework. A lazily created singleton initializes QYManager with
 * itself as the SDKListener, forwards the host activity's lifecycle events, and turns QYManager
 * callbacks into BzInternalAPI results with numeric codes. Payment runs in stages: pay records the
 * order id in mOrder and opens the QYManager payment. onPay then confirms the order with
 * BzInternalAPI.checkOrder and posts message 1 or 2 to mHandler, which reports the final result.
 * init must run before pay, because it loads gid and rate from meta-data and builds the notify URL
 * that pay passes on.
 */
package com.fensatia.gamesdk.qianyou;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.fensatia.game.sdk.api.BzActivityCallback;
import com.fensatia.game.sdk.api.BzInternalAPI;
import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.game.sdk.api.BzUserExtraData;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.net.bean.CheckBean;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.LogUtils;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QianyouSDK implements SDKListener {
    private static String TAG = "QianyouSDK";
    private static QianyouSDK mInstance = null;
    /**
     * Notify URL, which stays empty until init appends gid to it; pay copies it into each
     * QYPayInfo.
     */
    private String url = "";
    private int gid;
    /**
     * Id of the most recent pay call only; onPay uses it for the server check and the handler logs
     * it.
     */
    private String mOrder;
    /**
     * Read from the "rate" meta-data entry and passed unchanged into every QYPayInfo.
     */
    private int rate;

    private QianyouSDK() {
    }

    /**
     * Takes the class lock on every call, so only one instance is ever created even when threads
     * race on the first call.
     */
    public static QianyouSDK getInstance() {
        synchronized (QianyouSDK.class) {
            if (null == mInstance) {
                mInstance = new QianyouSDK();
            }
        }
        return mInstance;
    }

    /**
     * Maps message 1 to result code 10 and message 2 to code 11. Field initializers run in the
     * constructor, so this Handler is bound to the Looper of the thread that first calls
     * getInstance, and results from the HTTP callback are delivered on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Log.i(TAG, "支付成功:" + mOrder);
                    BzInternalAPI.onResult(10, "支付完成");
                    break;
                }
                case  2: {
                    BzInternalAPI.onResult(11, "支付失败");
                    break;
                }
            }
        }
    };
    /**
     * Code 0 means success. Either way the outcome is only logged and nothing is reported to
     * BzInternalAPI.
     */
    @Override
    public void onInit(int i) {
        if (i == 0) {
            LogUtils.d(TAG, "初始化成功");
        } else {
            LogUtils.d(TAG, "初始化失败"+i);
        }
    }

    /**
     * On code 0, the four CallbackInfo fields are packed into JSON and exchanged through
     * BzInternalAPI.onLoginResult for a BzToken, and the exchange reports 4 or 5. Any other code
     * reports 5 at once, with the code appended to the message.
     */
    @Override
    public void onLogin(Object o, int i) {
        if (i == 0) {
            CallbackInfo callbackInfo = (CallbackInfo) o;
            String userId = callbackInfo.userId;
            String platformId = callbackInfo.platformId;
            String timestamp = callbackInfo.timestamp;
            String sign = callbackInfo.sign;
            String loginResultData = encodeLoginResult(userId, platformId, timestamp, sign);
            BzInternalAPI.onLoginResult(loginResultData, new BzHttpCallback<BzToken>() {
                @Override
                public void onSuccess(BzToken bzToken) {
                    BzInternalAPI.onResult(4, "登录成功");
                }

                @Override
                public void onFailed(String msg) {
                    BzInternalAPI.onResult(5, "登录失败"+msg);
                }
            });
        } else {
            LogUtils.d(TAG, "\n" + o.toString());
            BzInternalAPI.onResult(5, "登录失败"+i);
        }
    }

    /**
     * Only code 0 reports result 8; any other code is ignored without a log or a result.
     */
    @Override
    public void onLogout(int i) {
        if (i == 0) {
            LogUtils.d(TAG, "\n注销成功");
            BzInternalAPI.onResult(8,"注销成功");
        }
    }

    /**
     * On code 0, QYManager is destroyed and the app's own process is killed, so no code after this
     * runs. Other codes are only logged.
     */
    @Override
    public void onExit(int i) {
        Log.e(TAG,"exitcode:"+i);
        if (i == 0) {
            QYManager.getInstace().sdkDestroy();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Code 0 means only that the payment flow finished, so the order is confirmed on the server
     * before success is reported. Any other code is logged and no result is reported.
     */
    @Override
    public void onPay(int i) {
        LogUtils.d(TAG, "支付流程onPay -->" + i);
        if (i == 0) {
            LogUtils.d(TAG, "\n支付流程完成");
            BzInternalAPI.checkOrder(mOrder, new BzHttpCallback<CheckBean>() {
                @Override
                public void onSuccess(CheckBean checkBean) {
                    LogUtils.d(TAG, "支付完成");
                    Log.i(TAG, "checkOrder onSuccess -->" + checkBean.getCode());
                    boolean ret = false;
                    // Success needs response code 200 and a status of 2 or 3. A 200 with status 1,
                    // for example, falls through to message 2.
                    if (checkBean.getCode() == 200) {
                        Log.i(TAG,"status :"+checkBean.getData().getStatus());
                        if (checkBean.getData().getStatus() == 3 || checkBean.getData().getStatus() == 2){
                            ret = true;
                        }
                    }
                    if (ret) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        Log.e(TAG, "支付失败:");
                        mHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    LogUtils.d(TAG, "支付失败" + msg);
                    mHandler.sendEmptyMessage(2);
                }
            });
        } else {
            LogUtils.d(TAG, "\n支付失败或者退出支付页面");
        }
    }

    /**
     * 初始化
     */
    public void init(final Activity activity) {
        this.gid = BzUtils.getIntFromMetaData(activity, "bz_sub_gid");
        this.rate = BzUtils.getIntFromMetaData(activity,"rate");
        this.url = "https://srvapi.payhost.example/pay/qianyou_pay/notify/sub_gid/"+gid;
        SdkInitInfo info = new SdkInitInfo();
        info.setmCtx(activity);
        QYManager.getInstace().init(info, this);
        // The empty callbacks do nothing. onKeyDown returns false, so no key event is consumed.
        BzInternalAPI.setActivityCallback(new BzActivityCallback() {
            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onStart() {
                QYManager.getInstace().onStart(activity);
            }

            @Override
            public void onRestart() {
                QYManager.getInstace().onReStart(activity);
            }

            @Override
            public void onResume() {
                QYManager.getInstace().onResume(activity);
            }

            @Override
            public void onPause() {
                QYManager.getInstace().onPause(activity);

            }

            @Override
            public void onStop() {
                QYManager.getInstace().onStop(activity);

            }

            @Override
            public void onDestroy() {
                // Destroys QYManager when the activity is destroyed, the same call onExit makes
                // before killing the process.
                QYManager.getInstace().sdkDestroy();

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onNewIntent(Intent intent) {
                QYManager.getInstace().onNewIntent(activity, intent);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                QYManager.getInstace().onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }

    /**
     * 登录
     *
     */
    public void login() {
        QYManager.getInstace().login();
    }

    /**
     * 注销
     */
    public void logout() {
        QYManager.getInstace().logout();
    }

    /**
     * 退出
     */
    public void exit() {
        QYManager.getInstace().sdkExit();
    }

    /**
     * 充值
     */
    public void pay(BzPayParams bzPayParams) {
        mOrder = bzPayParams.getOrderID();
        QYPayInfo payInfo = new QYPayInfo();
        payInfo.setCpOrderId(bzPayParams.getOrderID());
        payInfo.setRoleId(bzPayParams.getRoleId());
        payInfo.setRoleName(bzPayParams.getRoleName());
        payInfo.setCallBackStr(bzPayParams.getOrderID());
        payInfo.setProductId(bzPayParams.getProductId());
        // The cast truncates the price to a whole number, so 6.99 becomes 6.
        payInfo.setMoney((int) bzPayParams.getPrice());
        // The pay type and multi-charge flag are fixed, and the product name is also sent as the
        // game-gold text.
        payInfo.setPayType(1);
        payInfo.setMoreCharge(0);
        payInfo.setProductName(bzPayParams.getProductName());
        payInfo.setGameGold(bzPayParams.getProductName());
        payInfo.setExStr(bzPayParams.getExtension());
        payInfo.setNoticeUrl(url);
        payInfo.setRate(rate);
        QYManager.getInstace().pay(payInfo);
    }

    /**
     * 提交数据
     */
    public void submitExtraData(BzUserExtraData data) {
        RoleInfos info = new RoleInfos();
        // info types: 0 create, 1 login, 2 level up
        if (data.getDataType().equals("create")) {
            info.setInfoType(0);
        } else if (data.getDataType().equals("lvup")) {
            info.setInfoType(2);
        } else if (data.getDataType().equals("login")) {
            info.setInfoType(1);
        }

        info.setRoleName(data.getRoleName());
        info.setRoleId(data.getRoleID());
        info.setRoleLevel(data.getRoleLevel());
        // The server id and the level-up time are joined with an empty string so they are sent as
        // text.
        info.setServerId(data.getServerID() + "");
        info.setServerName(data.getServerName());
        info.setCreateRoleTime(data.getRoleCreateTime());
        info.setRoleUpLevelTime(data.getRoleLevelUpTime() + "");

        // An empty party name is replaced by a fixed placeholder, and an empty vip value becomes
        // "1".
        if (TextUtils.isEmpty(data.getPartyName())) {
            info.setPartyName("无帮派");
        } else {
            info.setPartyName(data.getPartyName());
        }
        if (TextUtils.isEmpty(data.getVip())) {
            info.setVip("1");
        } else {
            info.setVip(data.getVip());
        }
        // The balance is always reported as "0".
        info.setBalance("0");
        QYManager.getInstace().sdkRoleInfo(info);
    }

    /**
     * Packs the login fields into a JSON string for server verification. A null value leaves its
     * key out, because JSONObject.put with null removes the mapping. A JSONException is printed,
     * and the fields added before it are still returned.
     */
    private String encodeLoginResult(String userId, String platformId, String timestamp, String sign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("platformId", platformId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
