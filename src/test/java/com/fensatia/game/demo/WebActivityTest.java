/*
 * Drives the demo WebActivity under Robolectric: the privacy dialog and storage permission that
 * gate the game page, the javascript bridge registered as bz_android, and the javascript: calls
 * the activity loads back into its WebView as answers. Bridge calls go through hook, and answers
 * are read by shows, which polls lastPageCall until it equals the expected URL; dialogs opened by
 * the SDK are found by fragment tag through dialog. Keyboard handling, WebView error handling and
 * the download file-name helper are tested on their own.
 */
package com.fensatia.game.demo;

import android.app.*;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.*;
import android.widget.*;

import com.fensatia.AppTestBase;
import com.fensatia.game.demo.utils.SoftKeyBroadManager;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.google.gson.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.*;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestBase {
    private static final String PAGE = "https://h5.gamesdk.example/game/index.html";

    @Test
    public void firstLaunchAgreedLoadsTheGamePage() throws Exception {
        WebActivity activity = startApp();
        assertEquals("https://h5.gamesdk.example/game/index.html", lastPageCall(activity));
    }

    @Test
    public void privacyAskedUntilAgreed() {
        WebActivity refused = launch();
        click(ShadowDialog.getLatestDialog(), R.id.bz_left);
        // Choosing bz_left refuses the agreement and finishes the activity; the next launch asks
        // again.
        assertTrue(refused.isFinishing());
        WebActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) tv(d, R.id.bz_content).getText();
        // Each entry's first six characters are the bracketed title searched for in the dialog
        // text, and the remainder is the suffix expected at the end of the opened page URL.
        for (String link : new String[]{"《用户协议》2353", "《隐私政策》2354"}) {
            int at = text.toString().indexOf(link.substring(0, 6));
            ClickableSpan span = text.getSpans(at, at + 1, ClickableSpan.class)[0];
            // The span starts at the title and must end six characters later, covering exactly the
            // title.
            assertEquals(at + 6, text.getSpanEnd(span));
            span.onClick(null);
            viewed(a, "http://www.game-portal.example/pages/" + link.substring(6));
        }
        click(d, R.id.bz_right);
        // Agreeing stores true under BzAgreementResult and moves on to asking for storage
        // permission.
        assertTrue(a.getSharedPreferences("BzAgreementResult", 0).getBoolean("BzAgreementResult", false));
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // A launch after agreeing shows no new dialog, so the latest dialog is still the one from
        // before.
        launch();
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedStorageStillInitsAndSettingsReturnRechecks() throws Exception {
        WebActivity a = launch();
        click(ShadowDialog.getLatestDialog(), R.id.bz_right);
        // -1 equals PackageManager.PERMISSION_DENIED; the game page still loads.
        a.onRequestPermissionsResult(1024, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        shows(a, PAGE);
        // The page is blanked first, so the next shows can only pass if returning from settings
        // loads the page again.
        web(a).loadUrl("about:blank");
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With the permission now granted, request code 11111 is the one expected to trigger the
        // recheck.
        a.onActivityResult(11111, Activity.RESULT_OK, null);
        shows(a, PAGE);
    }

    @Test
    public void pageLoginAnswersJsLoginAndLogoutReloads() throws Exception {
        WebActivity a = startApp();
        String phone = login(a);
        // Double quotes are turned into single ones before comparing, so the expected payload is
        // written with single quotes throughout.
        assertEquals("javascript:jsLogin('{'uid':" + BzBaseInfo.gUser.getUid() + ",'uname':'" + phone + "','token':'"
                + BzBaseInfo.gUser.getToken() + "'}')",
                lastPageCall(a).replace('"', '\''));
        // Logout is expected to reload the WebView exactly once and clear the SDK's user.
        hook(a).logout();
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
        assertNull(BzSDK.getInstance().getUser());
    }

    @Test
    public void pagePayShowsThePayDialog() throws Exception {
        WebActivity a = startApp();
        login(a);
        hook(a).pay("{'pay_money':6,'role_name':'Ran'}");
        Dialog d = dialog(a, "payDialog");
        assertEquals("Ran", tv(d, R.id.fensatia_tv_pay_role).getText().toString());
        // The price 6 is shown as a double, hence 6.0 before the currency sign.
        assertEquals("6.0元", tv(d, R.id.fensatia_tv_pay_money).getText().toString());
    }

    @Test
    public void refusedOrderAnswersJsPay11() throws Exception {
        WebActivity a = startApp();
        login(a);
        // An order for 0 is refused, and the page is answered with jsPay('11').
        hook(a).pay("{'pay_money':0}");
        shows(a, "javascript:jsPay('11')");
    }

    @Test
    public void roleReportsPostEvenWithEmptyPartyAndVip() throws Exception {
        WebActivity a = startApp();
        // Clearing the log first means only this test's role reports are counted.
        ShadowLog.clear();
        hook(a).doReportLog("{'rtype':'create','cp_server_id':'7','role_name':'Ran','level':5,'vip_lv':3,'gender':1,'part_name':'G'}");
        // The second report has empty strings for party and vip, yet two 200 responses are still
        // awaited.
        hook(a).doReportLog("{'rtype':'levelUp','cp_server_id':'7','part_name':'','vip_lv':''}");
        assertTrue(await(() -> ShadowLog.getLogsForTag("gamesdk").stream()
                .filter(l -> l.msg.equals("url :sdk/role response code： 200")).count() == 2));
        // The create report must be posted with serverID as the number 7, roleLevel and vip as
        // strings, and partyName G.
        assertTrue(ShadowLog.getLogsForTag("post").stream().anyMatch(l -> l.msg.replace('"', '\'').contains("'role':{'dataType':"
                + "'create','serverID':7,'roleName':'Ran','roleLevel':'5','moneyNum':0,'roleCreateTime':0,'roleLevelUpTime':0,"
                + "'vip':'3','roleGender':0,'power':0,'partyName':'G','professionID':0}")));
    }

    @Test
    public void pageBindPhoneAnswersJsBindPhone() throws Exception {
        WebActivity a = startApp();
        login(a);
        hook(a).bindPhone();
        Dialog d = dialog(a, "bindPhoneDialog");
        String phone = phone();
        // Same flow as login: phone, get code, the code read from the server, then submit.
        tv(d, R.id.fensatia_et_bind_phone_number).setText(phone);
        click(d, R.id.fensatia_btn_bind_phone_getcode);
        tv(d, R.id.fensatia_et_bind_phone_code).setText(code(phone));
        click(d, R.id.fensatia_btn_bind_phone);
        shows(a, "javascript:jsBindPhone('绑定成功')");
    }

    @Test
    public void pageGoBackOpenUrlAndRealName() throws Exception {
        WebActivity a = startApp();
        shadowOf(web(a)).setCanGoBack(true);
        // goBack is called from another thread, as a page bridge call would be; the WebView is not
        // touched until the main looper runs, so the count goes from 0 to 1 only after idle.
        Thread bridge = new Thread(hook(a)::goBack);
        bridge.start();
        bridge.join();
        assertEquals(0, shadowOf(web(a)).getGoBackInvocations());
        shadowOf(a.getMainLooper()).idle();
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        hook(a).openUrl("https://h5.gamesdk.example/notice.html");
        viewed(a, "https://h5.gamesdk.example/notice.html");
        hook(a).realNameRegister();
        dialog(a, "bindCardDialog");
    }

    @Test
    public void softKeyboardShiftsThePageUpAndBack() {
        WebActivity a = launch();
        a.onSoftKeyboardOpened(300);
        assertEquals(-300, top(a));
        a.onSoftKeyboardClosed();
        assertEquals(0, top(a));
        // A root whose visible frame is 600 high while it is laid out 1000 high: 1000 − 600 = 400,
        // so the manager reports a 400-pixel keyboard and the top margin becomes −400.
        View root = new View(a) {
            public void getWindowVisibleDisplayFrame(Rect r) { r.set(0, 0, 100, 600); }
        };
        root.layout(0, 0, 100, 1000);
        new SoftKeyBroadManager(root).addSoftKeyboardStateListener(a);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(-400, top(a));
    }

    @Test
    public void mainFrameErrorOffersReloadSslCancels() throws Exception {
        WebActivity a = launch();
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        WebResourceResponse error = new WebResourceResponse("text/html", "utf-8", null);
        // An HTTP error on a subresource shows no alert; only one on the main frame offers a
        // reload.
        client.onReceivedHttpError(web(a), request(false), error);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        client.onReceivedHttpError(web(a), request(true), error);
        Button reload = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("重新加载", reload.getText().toString());
        reload.performClick();
        assertTrue(await(() -> shadowOf(web(a)).getReloadInvocations() == 1));
        boolean[] cancelled = {false};
        // An SSL error must be cancelled rather than proceeded; the SslError argument is null
        // here.
        client.onReceivedSslError(web(a), new SslErrorHandler() {
            public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void fileNameFromContentDispositionElseUrl() throws Exception {
        // Port 0 lets the system pick a free port; paths under /named answer with a
        // Content-Disposition filename, and every response has no body (-1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            if (x.getRequestURI().getPath().startsWith("/named")) {
                x.getResponseHeaders().set("Content-Disposition", "attachment; filename=game.apk");
            }
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals("game.apk", WebActivity.getFileName(base + "/named/download"));
        // Without that header the name is the URL's last path segment.
        assertEquals("pack.zip", WebActivity.getFileName(base + "/files/pack.zip"));
        server.stop(0);
    }

    private static WebActivity launch() {
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.fensatia_wv_game);
    }

    private static WebActivity.JSHook hook(Activity a) {
        return (WebActivity.JSHook) shadowOf(web(a)).getJavascriptInterface("bz_android");
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static TextView tv(Dialog d, int id) {
        return d.findViewById(id);
    }

    private static int top(WebActivity a) {
        return ((RelativeLayout.LayoutParams) web(a).getLayoutParams()).topMargin;
    }

    private static void shows(WebActivity a, String call) throws Exception {
        assertTrue(await(() -> call.equals(lastPageCall(a))));
    }

    private static Dialog dialog(Activity a, String tag) throws Exception {
        // A one-element array lets the lambda store the fragment it found, since captured locals
        // must be effectively final.
        DialogFragment[] f = {null};
        // Polls until the fragment exists and its dialog is showing, then returns that dialog.
        assertTrue(await(() -> (f[0] = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getDialog() != null && f[0].getDialog().isShowing()));
        return f[0].getDialog();
    }

    private static void viewed(Activity a, String url) {
        // filterEquals compares action, data, type, class, package and categories, not extras.
        assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).filterEquals(shadowOf(a).getNextStartedActivity()));
    }

    private static String phone() {
        // 13 followed by a number in 100000000..999999999 gives an eleven-digit phone, e.g. 13 +
        // 123456789 = 13123456789.
        return "13" + (100000000 + new Random().nextInt(900000000));
    }

    private static String code(String phone) throws Exception {
        JsonObject[] answer = {null};
        // Polls the server until it answers 200 for this phone, then reads the issued code from
        // data.code.
        assertTrue(await(() -> (answer[0] = stub("stub/code", "{'phone':'" + phone + "'}")).get("code").getAsInt() == 200));
        return answer[0].getAsJsonObject("data").get("code").getAsString();
    }

    private static String login(WebActivity a) throws Exception {
        hook(a).login();
        Dialog d = dialog(a, "loginDialog");
        String phone = phone();
        tv(d, R.id.fensatia_et_login_name).setText(phone);
        click(d, R.id.fensatia_btn_login_getcode);
        tv(d, R.id.fensatia_et_login_secret).setText(code(phone));
        click(d, R.id.fensatia_btn_login);
        assertTrue(await(() -> lastPageCall(a).startsWith("javascript:jsLogin(")));
        return phone;
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // A proxy that answers isForMainFrame with the given flag; every other method returns
        // null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebActivityTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> m.getName().equals("isForMainFrame") ? mainFrame : null);
    }
}
