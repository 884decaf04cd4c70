/*
 * Walks through the SDK's dialogs on a plain activity: login by registering an account, by phone
 * code and by password, refusal of empty fields, help and agreement, phone binding with the
 * follow-on real-name dialog, real-name checks, and the pay dialogs with their channels and
 * discount. Each test starts from a fresh init through initSdk; dialogs are found by fragment tag
 * with open, their views by resource name through v, and results are read from the recorder's
 * heard list, the latest toast, or the server through stub.
 */
package com.fensatia.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fensatia.AppTestBase;
import com.fensatia.game.sdk.BzConstants;
import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.gamesdk.BzAPI;
import com.fensatia.gamesdk.activity.FensatiaWebActivity;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.fensatia.gamesdk.net.bean.OrderData;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.Bzsp;
import com.google.gson.Gson;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {
    private final Recorder rec = new Recorder() {
    };
    private Activity act;

    @Before
    public void initSdk() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        BzAPI.getInstance().initSDK(act, null, rec);
        assertTrue(await(() -> rec.heard.contains("init 1")));
    }

    private static String rnd(String prefix) {
        // A prefix followed by nine digits from 100000000 to 999999999, so rnd("13") gives an
        // eleven-digit phone.
        return prefix + (100000000 + new Random().nextInt(900000000));
    }

    private DialogFragment open(String tag) throws Exception {
        FragmentManager fm = act.getFragmentManager();
        // The tag doubles as the failure message, and the fragment counts as open only once its
        // dialog exists.
        assertTrue(tag, await(() -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null));
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    private boolean closed(String tag) throws Exception {
        return await(() -> act.getFragmentManager().findFragmentByTag(tag) == null);
    }

    private <T extends View> T v(DialogFragment d, String id) {
        // Ids are looked up by resource name through addRInfo, not through a generated R class.
        return d.getDialog().findViewById(BzUtils.addRInfo(act, "id", id));
    }

    private void type(DialogFragment d, String id, String text) {
        ((EditText) v(d, id)).setText(text);
    }

    private void click(DialogFragment d, String id) {
        v(d, id).performClick();
    }

    private String text(DialogFragment d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    private boolean heard(String what) throws Exception {
        return await(() -> rec.heard.contains(what));
    }

    private boolean toast(String text) throws Exception {
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A single call with no polling, so callers first wait for the get-code button to become
     * disabled before asking for the code.
     */
    private String code(String phone) throws Exception {
        return stub("stub/code", "{\"phone\":\"" + phone + "\"}").getAsJsonObject("data").get("code").getAsString();
    }

    private String orderId() {
        return BzControlCenter.getInstance().getOrder().getOrder_id();
    }

    /**
     * Registers a random account with the fixed password pw123456 through the account tab, then
     * waits for the login to be heard and the dialog to close.
     */
    private String register() throws Exception {
        BzAPI.getInstance().login(act);
        DialogFragment d = open("loginDialog");
        click(d, "fensatia_rb_account_login");
        String account = rnd("u");
        type(d, "fensatia_et_login_name", account);
        type(d, "fensatia_et_login_secret", "pw123456");
        click(d, "fensatia_btn_login");
        assertTrue(heard("login 4"));
        assertTrue(closed("loginDialog"));
        return account;
    }

    @Test
    public void firstLoginRegisterViewRegistersAndLogsIn() throws Exception {
        register();
        // The whole list is compared, so register 3 must come before login 4 and nothing else may
        // be heard.
        assertEquals("[init 1, register 3, login 4]", rec.heard.toString());
        assertTrue(rec.token.getUid() > 0);
    }

    @Test
    public void phoneTabCountsDownAndLogsInWithTheCode() throws Exception {
        // Stores phone login as the last type, so the dialog opens on the phone tab.
        Bzsp.setLoginType(act, BzLoginDialog.PHONE_LOGIN);
        BzAPI.getInstance().login(act);
        DialogFragment d = open("loginDialog");
        String phone = rnd("13");
        type(d, "fensatia_et_login_name", phone);
        Button get = v(d, "fensatia_btn_login_getcode");
        get.performClick();
        // The button turns disabled once the countdown starts, and only a 200 answer to the code
        // request starts it.
        assertTrue(await(() -> !get.isEnabled()));
        type(d, "fensatia_et_login_secret", code(phone));
        click(d, "fensatia_btn_login");
        assertTrue(heard("login 4"));
        assertNotNull(rec.token.getAccess_token());
        assertTrue(closed("loginDialog"));
    }

    @Test
    public void accountTabWrongPasswordToastsAndStays() throws Exception {
        String account = register();
        BzAPI.getInstance().logout(act);
        BzAPI.getInstance().login(act);
        DialogFragment d = open("loginDialog");
        type(d, "fensatia_et_login_name", account);
        type(d, "fensatia_et_login_secret", "wrong");
        click(d, "fensatia_btn_login");
        // The wrong password is answered with a toast; the control layout keeps one child, the
        // dialog stays open, and heard gains no second login.
        assertTrue(toast("账号或密码错误"));
        assertEquals(1, ((ViewGroup) v(d, "fensatia_ll_login_control")).getChildCount());
        assertTrue(d.getDialog().isShowing());
        assertEquals("[init 1, register 3, login 4, logout 8]", rec.heard.toString());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        BzAPI.getInstance().login(act);
        DialogFragment d = open("loginDialog");
        Button get = v(d, "fensatia_btn_login_getcode");
        get.performClick();
        // Checked without waiting: an empty phone and an empty code are refused at once, before
        // anything is sent.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(d, "fensatia_et_login_name", rnd("13"));
        click(d, "fensatia_btn_login");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        get.performClick();
        // Once a phone is entered the code is sent, and neither a format error nor a code error is
        // ever toasted.
        assertTrue(toast("验证码已发送"));
        assertFalse(ShadowToast.showedToast("手机号格式错误") || ShadowToast.showedToast("验证码错误"));
    }

    @Test
    public void helpIconAndAgreementLinkOpenTheirDialogs() throws Exception {
        BzAPI.getInstance().login(act);
        DialogFragment d = open("loginDialog");
        click(d, "fensatia_iv_help");
        // The help dialog opens on top of the login dialog, which stays available for the
        // agreement link.
        assertEquals("客服QQ：800012345", text(open("helpDialog"), "fensatia_tv_help_service"));
        click(d, "fensatia_tv_login_agreement");
        WebView page = v(open("agreementDialog"), "fensatia_agreement_webview");
        assertEquals("https://api.gamesdk.example/sdk/agreement", shadowOf(page).getLastLoadedUrl());
    }

    private void bindPhone() throws Exception {
        BzAPI.getInstance().bind();
        DialogFragment d = open("bindPhoneDialog");
        String phone = rnd("13");
        type(d, "fensatia_et_bind_phone_number", phone);
        Button get = v(d, "fensatia_btn_bind_phone_getcode");
        get.performClick();
        // Waits for the countdown to disable the button before reading the code.
        assertTrue(await(() -> !get.isEnabled()));
        type(d, "fensatia_et_bind_phone_code", code(phone));
        click(d, "fensatia_btn_bind_phone");
        assertTrue(heard("bind 20 绑定成功"));
        assertTrue(closed("bindPhoneDialog"));
    }

    @Test
    public void bindPhoneClosesOrHandsOnToTheCardDialog() throws Exception {
        register();
        bindPhone();
        // Without NEED_AUTH, binding just closes.
        assertNull(act.getFragmentManager().findFragmentByTag("bindCardDialog"));
        // With NEED_AUTH set and HAVE_TIME cleared, binding hands on to a card dialog that cannot
        // be cancelled and hides its back icon.
        BzConstants.NEED_AUTH = true;
        BzConstants.HAVE_TIME = false;
        bindPhone();
        DialogFragment card = open("bindCardDialog");
        assertFalse(card.isCancelable());
        assertEquals(View.GONE, v(card, "fensatia_card_iv_back").getVisibility());
        type(card, "fensatia_et_card_name", "张三");
        type(card, "fensatia_et_card_id", "11010119900307" + "1234");
        click(card, "fensatia_btn_card_submit");
        assertTrue(heard("realName"));
        assertTrue(closed("bindCardDialog"));
        // A third binding after the real-name step opens no card dialog, although NEED_AUTH and
        // HAVE_TIME are unchanged.
        bindPhone();
        assertNull(act.getFragmentManager().findFragmentByTag("bindCardDialog"));
    }

    @Test
    public void realNameRefusesAMalformedNumberThenReportsTheAge() throws Exception {
        register();
        BzAPI.getInstance().realNameRegister(act);
        DialogFragment d = open("bindCardDialog");
        // Opened by the game's own call, the card dialog can be cancelled, unlike the one that
        // follows binding.
        assertTrue(d.isCancelable());
        type(d, "fensatia_et_card_name", "张三");
        // A ten-character number is refused with a toast, and the dialog stays open.
        type(d, "fensatia_et_card_id", "1101011990");
        click(d, "fensatia_btn_card_submit");
        assertTrue(toast("姓名或身份证号码错误"));
        assertTrue(d.getDialog().isShowing());
        type(d, "fensatia_et_card_id", "11010119900307" + "1234");
        click(d, "fensatia_btn_card_submit");
        assertTrue(heard("realName"));
        // The reported age must equal the whole years Period.between counts from the test's birth
        // date to today, and the player must be adult.
        assertEquals(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(), rec.realName.getAge());
        assertTrue(rec.realName.isAdult());
        assertTrue(closed("bindCardDialog"));
    }

    private DialogFragment pay(double price) throws Exception {
        register();
        BzPayParams params = new BzPayParams();
        params.setPrice(price);
        params.setRoleName("hero");
        BzAPI.getInstance().pay(act, params);
        return open("payDialog");
    }

    private boolean marked(ListView list, int row) {
        // Builds a fresh row view from the adapter, so the radio state reflects the adapter's
        // current choice rather than a recycled view.
        View view = list.getAdapter().getView(row, null, list);
        return ((RadioButton) view.findViewById(BzUtils.addRInfo(act, "id", "fensatia_rb_pay_channel"))).isChecked();
    }

    @Test
    public void alipayGoesThroughThePluginAndTheServerDecides() throws Exception {
        DialogFragment d = pay(6);
        assertTrue(d instanceof BzStartPayDialog);
        ListView list = v(d, "fensatia_lv_pay");
        // Two channels: row 0 is marked first, and clicking row 1 moves the mark before row 0 is
        // picked again.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(marked(list, 0) && !marked(list, 1));
        list.performItemClick(null, 1, 1);
        assertTrue(marked(list, 1) && !marked(list, 0));
        list.performItemClick(null, 0, 0);
        click(d, "fensatia_btn_pay");
        // With the plugin unpaid, the pay reports 11, the plugin has received the alipay URL for
        // this order, and the dialog stays open for another try.
        assertTrue(heard("pay 11"));
        assertEquals("https://api.gamesdk.example/order/alipay?order_id=" + orderId(), IpaynowPlugin.getInstance().getLastPayUrl());
        assertTrue(d.getDialog().isShowing());
        // Marking the plugin paid and the order paid on the server makes the next try report 10
        // and close the dialog.
        IpaynowPlugin.setPaidForTest(true);
        stub("stub/paid", "{\"order_id\":\"" + orderId() + "\"}");
        click(d, "fensatia_btn_pay");
        assertTrue(heard("pay 10"));
        assertTrue(closed("payDialog"));
    }

    @Test
    public void alipayAnswerWithoutDataReports11() throws Exception {
        // An order whose only channel is alipay and that carries no pay data; both dialog types
        // must report 11 and toast the address error.
        BzControlCenter.getInstance().setOrder(new Gson().fromJson("{'order_id':'BZ0','pay_channel':[{'paytype':'alipay'}]}", OrderData.class));
        BzControlCenter.getInstance().setPayParams(new BzPayParams());
        DialogFragment[] dialogs = {new BzStartPayDialog(), new BzStartPayDiscountDialog()};
        for (int i = 0; i < dialogs.length; i++) {
            // Cleared each round, so the second dialog has to report 11 on its own.
            rec.heard.clear();
            dialogs[i].show(act.getFragmentManager(), "pay" + i);
            click(open("pay" + i), "fensatia_btn_pay");
            assertTrue(heard("pay 11"));
            assertTrue(toast("支付地址错误"));
        }
    }

    @Test
    public void otherChannelOpensThePayPageAndChecksTheOrderOnReturn() throws Exception {
        DialogFragment d = pay(6);
        ((ListView) v(d, "fensatia_lv_pay")).performItemClick(null, 1, 1);
        click(d, "fensatia_btn_pay");
        Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(FensatiaWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("pay_url");
        assertTrue(url, url.contains("paytype=wxpay&order_id=" + orderId() + "&"));
        FensatiaWebActivity page = Robolectric.buildActivity(FensatiaWebActivity.class, intent).setup().get();
        // The page's WebView is the first child of the content view and must load exactly that
        // URL.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A cancelled return reports 11; after the server marks the order paid, an OK return
        // reports 10 and closes the pay dialog.
        shadowOf(act).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(heard("pay 11"));
        stub("stub/paid", "{\"order_id\":\"" + orderId() + "\"}");
        shadowOf(act).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(heard("pay 10"));
        assertTrue(closed("payDialog"));
    }

    @Test
    public void serviceIconShowsTheContact() throws Exception {
        click(pay(6), "fensatia_pay_iv_service");
        assertEquals("如遇到充值问题联系客服QQ：800012345", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void discountDialogShowsTheDiscountAndTheAmountToPay() throws Exception {
        // Discount 0.8 at price 10 is shown as 0.8 × 10 = 8.00折, and the amount to pay is 10 × 0.8
        // = 8.00元; the finally block resets the shared discount to 1.
        stub("stub/discount", "{\"discount\":0.8}");
        try {
            DialogFragment d = pay(10);
            assertTrue(d instanceof BzStartPayDiscountDialog);
            assertEquals("8.00折", text(d, "fensatia_tv_discount"));
            assertEquals("8.00元", text(d, "fensatia_tv_pay_actual_amount"));
            assertEquals("立即充值8.00元", text(d, "fensatia_btn_pay"));
        } finally {
            stub("stub/discount", "{\"discount\":1}");
        }
    }
}
