/*
 * Base for the Robolectric tests: the server process is ensured once per test class, and after
 * every test the SDK's singleton fields and shared flags go back to their starting values, so no
 * login, order or paid state leaks into the next test. Tests poll asynchronous results through
 * await, call the server directly through stub, start the demo app through startApp, and hear SDK
 * callbacks through a Recorder passed to init.
 */
package com.fensatia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.fensatia.game.demo.R;
import com.fensatia.game.demo.WebActivity;
import com.fensatia.game.sdk.BzConstants;
import com.fensatia.game.sdk.BzPluginFactory;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.api.BzInitListener;
import com.fensatia.game.sdk.plugin.FensatiaCore;
import com.fensatia.game.sdk.plugin.FensatiaPay;
import com.fensatia.game.sdk.plugin.FensatiaUser;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.BzAPI;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.fensatia.gamesdk.net.bean.UserData;
import com.fensatia.gamesdk.qianyou.QianyouSDK;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.PermissionsUtils;
import com.fensatia.stub.launcher.ServerProcess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.pgame.sdkall.QYManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Runs against the server stand-in; the SDK's singletons start afresh for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.ensure();
    }

    /**
     * Through reflection, for each listed class every static field whose declared type is exactly
     * that class is set to null, so a field holding the class's own instance is emptied; a static
     * field typed as some other class is left as it is.
     */
    @After
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{BzSDK.class, BzAPI.class, BzPluginFactory.class, FensatiaCore.class,
                FensatiaUser.class, FensatiaPay.class, PermissionsUtils.class, BzControlCenter.class, QianyouSDK.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // These flags and the user object are shared statics outside those classes, so they are
        // reset by hand: no bind-card dialog, no forced auth, HAVE_TIME true, an empty UserData,
        // and both pay plugins reporting unpaid.
        BzConstants.BIND_CARD_DIALOG = null;
        BzConstants.NEED_AUTH = false;
        BzConstants.HAVE_TIME = true;
        BzBaseInfo.gUser = new UserData();
        QYManager.setPaidForTest(false);
        IpaynowPlugin.setPaidForTest(false);
    }

    /**
     * Hands the polling to ServerProcess; callers assert the returned boolean rather than assuming
     * the condition came true.
     */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        return ServerProcess.await(condition);
    }

    /** A test's own call to the server stand-in. */
    protected static JsonObject stub(String path, String json) throws Exception {
        // Posts the JSON to the given path under the API host with a new OkHttpClient per call and
        // parses the body as one JSON object; a body that is not an object makes getAsJsonObject
        // throw.
        Request request = new Request.Builder().url("https://api.gamesdk.example/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** The app as a player starts it: privacy agreed, storage granted, the SDK's init answered. */
    protected static WebActivity startApp() throws Exception {
        final WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The privacy dialog is the latest one shown by the freshly set-up activity; clicking
        // bz_right agrees to it.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(BzUtils.addRInfo(activity, "id", "bz_right")).performClick();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Answers request code 1024 as granted, then polls until the WebView has loaded anything
        // at all.
        activity.onRequestPermissionsResult(1024, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastPageCall(activity) != null;
            }
        });
        return activity;
    }

    /** What WebActivity loaded into its WebView last: the game page or a javascript: call. */
    protected static String lastPageCall(Activity activity) {
        WebView webView = activity.findViewById(R.id.fensatia_wv_game);
        // Null until the WebView has loaded something, which is why startApp polls for a non-null
        // value.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** A game's listener that writes down what it hears, "login 4" and so on. */
    protected static class Recorder implements BzInitListener {
        /**
         * Entries are appended in callback order, so tests can compare the whole list; token and
         * realName keep only the latest values.
         */
        public final List<String> heard = new ArrayList<>();
        public BzToken token;
        public BzRealNameInfo realName;

        public void onInitResult(int code) { heard.add("init " + code); }
        public void onLoginResult(int code, BzToken t) { heard.add("login " + code); token = t; }
        public void onLogoutResult(int code) { heard.add("logout " + code); }
        public void onExitSDK(int code) { heard.add("exit " + code); }
        public void onPayResult(int code) { heard.add("pay " + code); }
        public void onBind(int code, String msg) { heard.add("bind " + code + " " + msg); }
        public void onRegister(int code) { heard.add("register " + code); }
        public void onRealNameResult(BzRealNameInfo info) { heard.add("realName"); realName = info; }
    }
}
