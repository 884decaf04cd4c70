/*
 * Runs the Qianyou channel plugins through the SDK's public calls under Robolectric and checks
 * what reaches the app's callback for init, login, logout, pay, role submission and exit. Every
 * test begins with start, which must write the plugin class names into the manifest metadata
 * before the SDK attaches and before initSDK runs. The login-based tests build on start through
 * login. Results are read from the recorder's event list, from the QYManager test hooks and from
 * Robolectric shadows.
 */
package com.fensatia.gamesdk.qianyou;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fensatia.AppTestBase;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.game.sdk.api.BzUserExtraData;
import com.fensatia.game.sdk.plugin.FensatiaPay;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.BzAPI;
import com.fensatia.gamesdk.connect.BzConnectSDK;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.RoleInfos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QianyouChannelTest extends AppTestBase {
    /**
     * Collects callback events as strings such as "init 1"; JUnit builds a new test instance for
     * each test method, so the list starts empty and exact list comparisons hold.
     */
    private final Recorder rec = new Recorder() { };
    private Activity act;

    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info gives the metadata bundle the SDK sees, filled here
        // before onAppAttachBaseContext is called.
        Bundle md = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String kind : new String[]{"CORE", "USER", "PAY"}) {
            // Builds the class name from the kind, e.g. "USER" gives 'U' + "ser", so
            // BZ_PLUGIN_USER names com.fensatia.gamesdk.qianyou.QianyouUser.
            md.putString("BZ_PLUGIN_" + kind, "com.fensatia.gamesdk.qianyou.Qianyou" + kind.charAt(0) + kind.substring(1).toLowerCase());
        }
        BzSDK.getInstance().onAppAttachBaseContext(app, app);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        BzAPI.getInstance().initSDK(act, null, rec);
        // Init reports back asynchronously, so the test waits for "init 1" rather than checking
        // right after initSDK.
        assertTrue(await(() -> rec.heard.contains("init 1")));
    }

    private void login() throws Exception {
        start();
        BzAPI.getInstance().login(act);
        assertTrue(await(() -> rec.heard.contains("login 4")));
    }

    @Test
    public void namedPluginInitsQianyouAndTakesLifecycleCalls() throws Exception {
        start();
        assertFalse(BzConnectSDK.getInstance().isFensatia());
        // The back key is not consumed, so onKeyDown returns false.
        assertFalse(BzSDK.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(Arrays.asList("init 1"), rec.heard);
    }

    @Test
    public void loginThroughQianyouLogoutAndRefusedAuth() throws Exception {
        login();
        assertTrue(rec.token.getUid() > 0 && !rec.token.getAccess_token().isEmpty());
        assertSame(rec.token, BzSDK.getInstance().getUser());
        BzAPI.getInstance().logout(act);
        assertEquals("logout 8", rec.heard.get(rec.heard.size() - 1));
        // A one-element array lets the anonymous callback store its result, and null means neither
        // callback has run yet.
        String[] failed = {null};
        BzSDK.getInstance().onLoginResult("never-issued", new BzHttpCallback<BzToken>() {
            public void onSuccess(BzToken t) { failed[0] = "ok"; }
            public void onFailed(String msg) { failed[0] = msg; }
        });
        assertTrue(await(() -> failed[0] != null));
        // The message must carry the server's reply for a token that was never issued.
        assertTrue(failed[0].contains("token invalid"));
    }

    @Test
    public void payResultFollowsQianyouAndServerOrder() throws Exception {
        login();
        BzPayParams p = new BzPayParams();
        p.setPrice(6);
        BzAPI.getInstance().pay(act, p);
        assertTrue(await(() -> p.getOrderID() != null));
        // The SDK's order ID is handed to Qianyou as the CP order ID of the last payment.
        assertEquals(p.getOrderID(), QYManager.getInstace().getLastPayInfo().getCpOrderId());
        // Both the Qianyou side and the server order are marked paid before the pay is repeated,
        // which yields "pay 10", then "pay 11" on the next pay through BzAPI.
        QYManager.setPaidForTest(true);
        stub("stub/paid", "{\"order_id\":\"" + p.getOrderID() + "\"}");
        FensatiaPay.getInstance().pay(p);
        assertTrue(await(() -> rec.heard.contains("pay 10")));
        BzAPI.getInstance().pay(act, p);
        assertTrue(await(() -> rec.heard.contains("pay 11")));
        assertEquals(Arrays.asList("init 1", "login 4", "pay 10", "pay 11"), rec.heard);
    }

    /**
     * Sets the event type, submits it, then returns the role info that QYManager last received.
     */
    private static RoleInfos submit(BzUserExtraData data, String type) {
        data.setDataType(type);
        BzAPI.getInstance().submitExtendData(data);
        return QYManager.getInstace().getLastRoleInfo();
    }

    @Test
    public void submitExtendDataFillsQianyouRoleInfo() throws Exception {
        start();
        BzUserExtraData data = new BzUserExtraData();
        RoleInfos info = submit(data, "create");
        // With nothing set, "create" gives info type 0, the default party name and VIP 1, while
        // "lvup" maps to 2 and "login" maps to 1.
        assertEquals("0 无帮派 1", info.getInfoType() + " " + info.getPartyName() + " " + info.getVip());
        data.setPartyName("p");
        data.setVip("5");
        info = submit(data, "lvup");
        assertEquals("2 p 5", info.getInfoType() + " " + info.getPartyName() + " " + info.getVip());
        assertEquals(1, submit(data, "login").getInfoType());
    }

    @Test
    public void exitThroughQianyouKillsTheProcess() throws Exception {
        start();
        BzAPI.getInstance().exit(act);
        // Exit ends with the process killed, as the shadow records, and no callback beyond init.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(Arrays.asList("init 1"), rec.heard);
    }
}
