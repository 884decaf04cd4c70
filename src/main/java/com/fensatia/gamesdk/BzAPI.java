/*
 * Routes the game's SDK calls by channel. When BzConnectSDK.isFensatia() holds, it shows the SDK's
 * own dialogs and calls its HTTP APIs; otherwise it delegates to FensatiaUser and FensatiaPay.
 * initSDK must run first: it stores the activity and listener used later, installs sdkListener
 * into BzSDK, and fills BzBaseInfo before the init request. Outcomes travel as numeric codes
 * through BzSDK.onResult, and sdkListener turns each one into a single BzInitListener call on the
 * main thread.
 */
package com.fensatia.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.fensatia.game.sdk.BzConstants;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.BzSDKListener;
import com.fensatia.game.sdk.api.BzInitListener;
import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.game.sdk.api.BzUserExtraData;
import com.fensatia.game.sdk.plugin.FensatiaPay;
import com.fensatia.game.sdk.plugin.FensatiaUser;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.connect.BzConnectSDK;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.fensatia.gamesdk.dialog.BzBindCardDialog;
import com.fensatia.gamesdk.dialog.BzBindPhoneDialog;
import com.fensatia.gamesdk.dialog.BzLoginDialog;
import com.fensatia.gamesdk.dialog.BzStartPayDialog;
import com.fensatia.gamesdk.dialog.BzStartPayDiscountDialog;
import com.fensatia.gamesdk.net.api.BzInitAPI;
import com.fensatia.gamesdk.net.api.BzPayAPI;
import com.fensatia.gamesdk.net.bean.BaseResponse;
import com.fensatia.gamesdk.net.bean.InitBean;
import com.fensatia.gamesdk.net.bean.OrderBean;
import com.fensatia.gamesdk.net.bean.OrderData;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.Bzsp;
import com.fensatia.gamesdk.utils.DeviceUtil;
import com.fensatia.gamesdk.utils.PermissionsUtils;

import java.security.MessageDigest;

/**
 * The game's entry point: the SDK's own screens on the own channel, else the channel plugin.
 */
public class BzAPI {
    private static BzAPI instance;
    /**
     * Activity given to initSDK; submitExtendData, bind and openUrl use it, so they need initSDK
     * first.
     */
    private Activity mActivity;
    private BzInitListener mListener;

    /**
     * Adapter installed into BzSDK that converts its callbacks into BzInitListener calls.
     */
    private final BzSDKListener sdkListener = new BzSDKListener() {
        @Override
        public void onResult(final int code, final String msg) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // There is no default branch, so a code that is not listed, such as 4, reaches
                    // no game callback here.
                    switch (code) {
                        // initSDK reports 1 when the init answer has code 200 and 2 otherwise;
                        // both go to onInitResult with the code.
                        case 1:
                        case 2:
                            mListener.onInitResult(code);
                            break;
                        case 3:
                            mListener.onRegister(code);
                            break;
                        case 5:
                            mListener.onLoginResult(code, null);
                            break;
                        case 8:
                            mListener.onLogoutResult(code);
                            break;
                        // pay reports 11 when getting an order fails.
                        case 10:
                        case 11:
                            mListener.onPayResult(code);
                            break;
                        case 20:
                            mListener.onBind(code, msg);
                            break;
                        // exit sends 36 on the own channel.
                        case 36:
                            mListener.onExitSDK(code);
                            break;
                    }
                }
            });
        }

        // login ok (4) is sent from here, once BzSDK holds the user
        @Override
        public void onAuthResult(BzToken token) {
            // suc true gives code 4 and false gives 5; the token is passed either way.
            mListener.onLoginResult(token.isSuc() ? 4 : 5, token);
        }

        @Override
        public void onRealNameResult(BzRealNameInfo realNameInfo) {
            mListener.onRealNameResult(realNameInfo);
        }
    };

    public static BzAPI getInstance() {
        if (instance == null) {
            instance = new BzAPI();
        }
        return instance;
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, BzInitListener listener) {
        mActivity = activity;
        mListener = listener;
        BzSDK sdk = BzSDK.getInstance();
        // Installed before sdk.init and before the init request below, which reports through
        // BzSDK.onResult.
        sdk.setSDKListener(sdkListener);
        sdk.init(activity);
        BzBaseInfo.gId = String.valueOf(sdk.getAppID());
        String subId = BzUtils.getStringFromMetaData(activity, "bz_sub_gid");
        // A missing bz_sub_gid becomes "", so gSubId is never null.
        BzBaseInfo.gSubId = subId == null ? "" : subId;
        BzBaseInfo.gChannelId = String.valueOf(sdk.getCurrChannel());
        BzBaseInfo.gAdvCid = sdk.getAdvID();
        BzBaseInfo.gPkgId = sdk.getPkgID();
        // The device id is hashed to 32 lowercase hex characters, or "" if hashing fails.
        BzBaseInfo.gMD5Value = md5(DeviceUtil.getCachedDeviceId(activity));
        BzInitAPI.init(activity, new BzHttpCallback<InitBean>() {
            @Override
            public void onSuccess(InitBean bean) {
                // gData and NEED_AUTH change only on code 200, so a failed init keeps any earlier
                // values.
                boolean ok = bean.getCode() == 200;
                if (ok) {
                    BzBaseInfo.gData = bean.getData();
                    // need_auth 1 means true; any other value, such as 0 or 2, means false.
                    BzConstants.NEED_AUTH = bean.getData().getNeed_auth() == 1;
                }
                BzSDK.getInstance().onResult(ok ? 1 : 2, bean.getMsg());
            }

            @Override
            public void onFailed(String msg) {
                // A transport failure reports the same code 2 as a rejected init, with the error
                // text.
                BzSDK.getInstance().onResult(2, msg);
            }
        });
    }

    public void login(Activity activity) {
        if (BzConnectSDK.getInstance().isFensatia()) {
            // On the own channel, the stored login type goes to the dialog as "num"; type 0 also
            // adds FIRST_LOGIN under "first".
            int loginType = Bzsp.getLoginType(activity);
            Bundle args = new Bundle();
            args.putInt("num", loginType);
            if (loginType == 0) {
                args.putInt("first", BzLoginDialog.FIRST_LOGIN);
            }
            BzLoginDialog dialog = new BzLoginDialog();
            dialog.setArguments(args);
            dialog.show(activity.getFragmentManager(), "loginDialog");
        } else {
            // On a channel, the user plugin handles login; with the default no-op adapter, nothing
            // happens.
            FensatiaUser.getInstance().login();
        }
    }

    public void logout(Activity activity) {
        if (BzConnectSDK.getInstance().isFensatia()) {
            // The own channel logs out through BzConnectSDK; a channel uses the user plugin.
            BzConnectSDK.getInstance().logoutSDK(activity);
        } else {
            FensatiaUser.getInstance().logout();
        }
    }

    public void pay(final Activity activity, final BzPayParams params) {
        // Both channels first get a server order; only the way it is then paid differs.
        BzPayAPI.getOrder(activity, params, new BzHttpCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean bean) {
                // data is read before the code check but used only on 200; any other code sends 11
                // with the server message.
                OrderData data = bean.getData();
                if (bean.getCode() != 200) {
                    BzSDK.getInstance().onResult(11, bean.getMsg());
                    return;
                }
                // The order and params are stored before any dialog is shown; the dialogs get no
                // arguments here.
                BzControlCenter.getInstance().setOrder(data);
                BzControlCenter.getInstance().setPayParams(params);
                if (BzConnectSDK.getInstance().isFensatia()) {
                    double discount = data.getPay_discount();
                    // A discount strictly between 0 and 1 picks the discount dialog: 0.8 does,
                    // while 0 and 1.0 show the plain pay dialog.
                    if (discount > 0 && discount < 1) {
                        new BzStartPayDiscountDialog().show(activity.getFragmentManager(), "payDialog");
                    } else {
                        new BzStartPayDialog().show(activity.getFragmentManager(), "payDialog");
                    }
                } else {
                    // Writes the server order id into the game's params object, the same instance
                    // just stored in BzControlCenter, before handing it to the pay plugin.
                    params.setOrderID(data.getOrder_id());
                    FensatiaPay.getInstance().pay(params);
                }
            }

            @Override
            public void onFailed(String msg) {
                BzSDK.getInstance().onResult(11, msg);
            }
        });
    }

    public void submitExtendData(BzUserExtraData data) {
        // On a channel, role data goes to the user plugin and no request is sent.
        if (!BzConnectSDK.getInstance().isFensatia()) {
            FensatiaUser.getInstance().submitExtraData(data);
            return;
        }
        // On the own channel, posts the report using the activity from initSDK; both success and
        // failure are ignored.
        BzInitAPI.roleReport(mActivity, data, new BzHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    public void bind() {
        BzConstants.SHOWING_TYPE = 1;
        new BzBindPhoneDialog().show(mActivity.getFragmentManager(), "bindPhoneDialog");
    }

    public void exit(Activity activity) {
        if (BzConnectSDK.getInstance().isFensatia()) {
            // No network call: the own channel reports exit success straight away as code 36.
            BzSDK.getInstance().onResult(36, "fensatia sdk exit success");
        } else {
            FensatiaUser.getInstance().exit();
        }
    }

    public void realNameRegister(Activity activity) {
        if (BzConstants.BIND_CARD_DIALOG == null) {
            BzConstants.BIND_CARD_DIALOG = new BzBindCardDialog();
        }
        // Set cancelable on every call, so an earlier setCancel(false) does not carry over to this
        // path.
        BzConstants.BIND_CARD_DIALOG.setCancel(true);
        BzConstants.BIND_CARD_DIALOG.show(activity.getFragmentManager(), "bindCardDialog");
    }

    public void openUrl(String url) {
        // Opens the URL with ACTION_VIEW from the initSDK activity, and the system picks the app
        // that handles it.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * This and the following lifecycle methods forward each Activity callback to BzSDK unchanged.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        BzSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        BzSDK.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        BzSDK.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        BzSDK.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        BzSDK.getInstance().onStop(activity);
    }

    public void onRestart(Activity activity) {
        BzSDK.getInstance().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        BzSDK.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        BzSDK.getInstance().onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        BzSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BzSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onBackPressed() {
        BzSDK.getInstance().onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // PermissionsUtils sees the result before BzSDK does.
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        BzSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // BzHttpUtil fails on its worker thread
    private static void onMain(Runnable runnable) {
        // Runs inline when already on the main looper, so a main-thread result is not delayed by a
        // post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            BzSDK.getInstance().runOnMainThread(runnable);
        }
    }

    private static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        try {
            // Each byte prints as two lowercase hex digits. %02x on a signed byte gives its
            // unsigned value, so -1 prints ff and 10 prints 0a, and MD5's 16 bytes make 32
            // characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            // Any failure, such as a null text, yields "" instead of an exception.
            return "";
        }
        return hex.toString();
    }
}
