/*
 * Checks the SDK core against the server: proxy application listeners at app start, init filling
 * the shared base info, a full phone login through the login dialog, logout, pay dialog choice,
 * exit and back keys, openUrl, the permission recheck after returning from settings, the online
 * service's lifecycle, and a few direct API calls. init and login are chained helpers that tests
 * start from, leaving act and loginArgs set; answer and Answer turn a callback-based API call into
 * a polled result code.
 */
package com.fensatia.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bun.miitmdid.core.JLibrary;
import com.fensatia.AppTestBase;
import com.fensatia.game.sdk.BzApplication;
import com.fensatia.game.sdk.BzConstants;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.api.BzApplicationListener;
import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.game.sdk.service.OnlineService;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.connect.BzConnectSDK;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.fensatia.gamesdk.dialog.BzStartPayDialog;
import com.fensatia.gamesdk.dialog.BzStartPayDiscountDialog;
import com.fensatia.gamesdk.net.api.BzInitAPI;
import com.fensatia.gamesdk.net.api.BzPayAPI;
import com.fensatia.gamesdk.net.bean.BaseResponse;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.PermissionsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SdkCoreTest extends AppTestBase {
    /**
     * Static because P and G are built by the SDK from their class names, so they can only report
     * through a static list.
     */
    static final List<String> calls = new ArrayList<>();
    private final Recorder rec = new Recorder() { };
    private Activity act;
    private Bundle loginArgs;

    public static class P implements BzApplicationListener {
        /**
         * getClass() gives the runtime class, so calls made through G are recorded as G even
         * though log lives in P.
         */
        void log(String e) { calls.add(getClass().getSimpleName() + " " + e); }
        public void onBzProxyAttachBaseContext(Context c) { log("attach"); }
        public void onBzProxyCreate() { log("create"); }
        public void onBzProxyConfigurationChanged(Configuration c) { log("config"); }
    }

    public static class G extends P {
    }

    static class Answer implements BzHttpCallback<BaseResponse> {
        /**
         * Null until a callback arrives; volatile because it is written on the callback's thread
         * and read by the polling thread. A failure records -1.
         */
        volatile Integer code;
        public void onSuccess(BaseResponse r) { code = r.getCode(); }
        public void onFailed(String m) { code = -1; }
    }

    private static int answer(Consumer<Answer> call) throws Exception {
        Answer a = new Answer();
        call.accept(a);
        assertTrue(await(() -> a.code != null));
        return a.code;
    }

    private void init() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Waits for init 1 from the recorder before any test touches the SDK.
        BzAPI.getInstance().initSDK(act, null, rec);
        assertTrue(await(() -> rec.heard.contains("init 1")));
    }

    private <T extends View> T find(View v, String id) {
        return v.findViewById(BzUtils.addRInfo(act, "id", id));
    }

    private void login() throws Exception {
        init();
        BzAPI.getInstance().login(act);
        // Runs the pending fragment transaction so the login dialog can be looked up by tag right
        // away.
        act.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) act.getFragmentManager().findFragmentByTag("loginDialog");
        loginArgs = dialog.getArguments();
        View v = dialog.getDialog().getWindow().getDecorView();
        String phone = "13" + (100000000 + new Random().nextInt(900000000)), json = "{\"phone\":\"" + phone + "\"}";
        this.<EditText>find(v, "fensatia_et_login_name").setText(phone);
        find(v, "fensatia_btn_login_getcode").performClick();
        // Polls the server until it has a code for this phone, then asks again to read that code
        // from data.code.
        assertTrue(await(() -> stub("stub/code", json).get("code").getAsInt() == 200));
        this.<EditText>find(v, "fensatia_et_login_secret").setText(stub("stub/code", json).getAsJsonObject("data").get("code").getAsString());
        find(v, "fensatia_btn_login").performClick();
        assertTrue(await(() -> rec.heard.contains("login 4")));
    }

    @Test
    public void appStartReadsConfigAndCallsProxyListenersInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BzSDK sdk = BzSDK.getInstance();
        assertTrue(app instanceof BzApplication && JLibrary.isInited());
        assertEquals("1001 demo_app_key 10001 sdk/auth 1.3.0 7 3 2001", sdk.getAppID() + " " + sdk.getAppKey() + " "
                + sdk.getCurrChannel() + " " + sdk.getAuthURL() + " " + sdk.getSDKVersionCode() + " " + sdk.getAdvID()
                + " " + sdk.getPkgID() + " " + sdk.getLogicChannel());
        Bundle md = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The proxy list has an empty first entry, an empty middle entry and an unknown class; the
        // expected calls show only P and G, with each phase run for P before G.
        md.putString("FENSATIA_APPLICATION_PROXY_NAME", "," + P.class.getName() + ",,.NoSuchListener");
        md.putString("BZ_Game_Application", G.class.getName());
        calls.clear();
        // Called directly with the changed metadata, since the application was already attached
        // before the test began.
        sdk.onAppAttachBaseContext(app, app);
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("P attach", "G attach", "P create", "G create", "P config", "G config"), calls);
    }

    @Test
    public void initSdkFillsBaseInfoOnOwnChannel() throws Exception {
        init();
        assertEquals("1001 10001 800012345", BzBaseInfo.gId + " " + BzBaseInfo.gChannelId + " " + BzBaseInfo.gData.getPay_app_id());
        assertTrue(BzConnectSDK.getInstance().isFensatia());
    }

    @Test
    public void loginDialogPhoneLoginThenLogout() throws Exception {
        login();
        // A first login is expected to open with num 0 and first 3.
        assertEquals("0 3", loginArgs.getInt("num") + " " + loginArgs.getInt("first"));
        assertEquals(BzBaseInfo.gUser.getUid(), rec.token.getUid());
        assertEquals(BzBaseInfo.gUser.getToken(), rec.token.getAccess_token());
        BzAPI.getInstance().logout(act);
        // Logout reports 8 without any waiting and leaves the SDK with no user.
        assertTrue(rec.heard.contains("logout 8"));
        assertNull(BzSDK.getInstance().getUser());
    }

    private void pay(BzPayParams p, Class<?> dialog) throws Exception {
        BzAPI.getInstance().pay(act, p);
        // Both pay dialogs share the payDialog tag, so only the class tells them apart.
        assertTrue(await(() -> dialog.isInstance(act.getFragmentManager().findFragmentByTag("payDialog"))));
    }

    @Test
    public void payShowsPayOrDiscountDialog() throws Exception {
        login();
        BzPayParams p = new BzPayParams();
        p.setPrice(6);
        p.setRoleName("r");
        pay(p, BzStartPayDialog.class);
        assertSame(p, BzControlCenter.getInstance().getPayParams());
        assertTrue(BzControlCenter.getInstance().getOrder().getOrder_id().startsWith("BZ"));
        // The server's discount is shared by all tests, so the finally block puts it back to 1
        // even if the assertion fails.
        stub("stub/discount", "{\"discount\":0.8}");
        try {
            pay(p, BzStartPayDiscountDialog.class);
        } finally {
            stub("stub/discount", "{\"discount\":1}");
        }
    }

    @Test
    public void exitAndBackKeyReport36() throws Exception {
        init();
        BzAPI.getInstance().exit(act);
        assertTrue(BzSDK.getInstance().onKeyDown(KeyEvent.KEYCODE_MENU, null));
        assertTrue(BzSDK.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, null));
        // exit followed by the MENU and BACK keys must leave exactly this list, and both key
        // presses are reported as handled.
        assertEquals(Arrays.asList("init 1", "exit 36", "exit 36"), rec.heard);
    }

    @Test
    public void openUrlAndReturnFromSettingsRechecksPermissions() throws Exception {
        init();
        BzAPI.getInstance().openUrl("https://h5.gamesdk.example/help");
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://h5.gamesdk.example/help", view.getAction() + " " + view.getData());
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> got = new ArrayList<>();
        PermissionsUtils.getInstance().requestPermission(act, perms, new PermissionsUtils.IPermissionsResult() {
            public void passPermissons() { got.add("pass"); }
            public void forbitPermissons() { got.add("forbid"); }
        });
        shadowOf(act.getApplication()).grantPermissions(perms);
        // Request code 1 is ignored; only 11111 rechecks, and with the permission granted the
        // callback passes exactly once and never forbids.
        BzAPI.getInstance().onActivityResult(1, 0, null);
        BzAPI.getInstance().onActivityResult(11111, 0, null);
        assertEquals(Arrays.asList("pass"), got);
    }

    @Test
    public void onlineServiceFollowsLoginStopRestartAndServerLimit() throws Exception {
        login();
        Application app = act.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OnlineService.class.getName(), started.getComponent().getClassName());
        // The service is started with the logged-in user's uid as a string extra.
        assertEquals("" + BzSDK.getInstance().getUser().getUid(), started.getStringExtra("uid"));
        BzAPI.getInstance().onStop(act);
        // onStop stops the same service; onRestart, after IS_RESTART has been cleared, sets it
        // again and restarts the service.
        assertTrue(started.filterEquals(shadowOf(app).getNextStoppedService()));
        BzConstants.IS_RESTART = false;
        BzAPI.getInstance().onRestart(act);
        assertTrue(BzConstants.IS_RESTART && started.filterEquals(shadowOf(app).getNextStartedService()));
        ServiceController<OnlineService> service = Robolectric.buildService(OnlineService.class, started).create();
        // Three rounds: HAVE_TIME is cleared and the service is woken, first by startCommand and
        // then by advancing the main looper five minutes; each round must see HAVE_TIME set back
        // to true.
        for (int i = 0; i < 3; i++) {
            BzConstants.HAVE_TIME = false;
            if (i == 0) service.startCommand(0, 1); else shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
            assertTrue(await(() -> BzConstants.HAVE_TIME));
        }
        // A fourth five-minute step is expected to leave HAVE_TIME false.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        assertTrue(await(() -> !BzConstants.HAVE_TIME));
        service.destroy();
    }

    @Test
    public void publicCallsAgainstTheServer() throws Exception {
        login();
        // checkAuth for 6 must answer 200, checking the order BZ0 must answer anything but 200,
        // and crashLog must answer 200.
        assertEquals(200, answer(a -> BzPayAPI.checkAuth(act, "6", a)));
        assertNotEquals(200, answer(a -> BzSDK.getInstance().check("BZ0", a)));
        assertEquals(200, answer(a -> BzInitAPI.crashLog(act, "title", "msg", a)));
        // The same crashLog call made with an anonymous subclass of Answer is expected to end in
        // onFailed, recording -1.
        Answer untyped = new Answer() { };
        BzInitAPI.crashLog(act, "title", "msg", untyped);
        assertTrue(await(() -> untyped.code != null && untyped.code == -1));
        // logoutAuth also reports logout 8.
        BzSDK.getInstance().logoutAuth(act);
        assertTrue(rec.heard.contains("logout 8"));
    }
}
