/*
 * Hosts a web game in a WebView and connects it to the BzAPI SDK in both directions. onCreate
 * builds the view, and initView then either shows a consent dialog on first launch or goes
 * straight to the permission check. Both paths end in initSDK, whose init callback loads the game
 * URL read from manifest metadata. Page script reaches SDK features through the JSHook object
 * registered as bz_android. SDK results such as the login token, pay code and bind message go back
 * to the page by loading javascript: URLs that call jsLogin, jsPay and jsBindPhone, while activity
 * lifecycle and result callbacks are forwarded to the BzAPI singleton.
 */
package com.fensatia.game.demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fensatia.game.demo.entity.PayData;
import com.fensatia.game.demo.entity.RoleData;
import com.fensatia.game.demo.utils.SoftKeyBroadManager;
import com.fensatia.game.demo.view.PrivacyDialog;
import com.fensatia.game.sdk.api.BzInitListener;
import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.game.sdk.api.BzUserExtraData;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.BzAPI;
import com.fensatia.gamesdk.net.api.BzInitAPI;
import com.fensatia.gamesdk.net.bean.BaseResponse;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.Bzsp;
import com.fensatia.gamesdk.utils.PermissionsUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements the keyboard listener so the WebView's layout params can be shifted when the soft
 * keyboard opens and restored when it closes.
 */
public class WebActivity extends Activity
        implements
        SoftKeyBroadManager.SoftKeyboardStateListener  {

    /**
     * Assigned in initView; the SDK callbacks and bridge methods below read it, so they depend on
     * initView having run, which onCreate does before anything else touches it.
     */
    private WebView mWebView;
    /**
     * Kept so the permission callbacks, which can fire long after onCreate returns, still pass the
     * original saved state to initSDK.
     */
    private Bundle mSavedInstanceState;
    //动态权限
    private String[]permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The preference file and its key are both named BzAgreementResult; a stored true means the
     * consent dialog was accepted, so it is skipped on later launches.
     */
    private SharedPreferences sp;
    private String mText = "我们非常重视您的个人信息和隐私保护,为了更好的保障您的个人权利,在您使用前,请务必阅读我们的《用户协议》和《隐私政策》.";
    /**
     * Filled in onCreate from the web_url metadata entry; it is loaded into the WebView only when
     * the SDK reports init result 1.
     */
    private String mUrl = "";
    private String mUserAgreementUrl = "http://www.game-portal.example/pages/2353";
    private String mPrivacyPolicyUrl = "http://www.game-portal.example/pages/2354";
    private SoftKeyBroadManager mManager;
    /**
     * The WebView's own layout params, fetched once in onCreate and then changed and reapplied by
     * the keyboard callbacks.
     */
    private RelativeLayout.LayoutParams frameLayoutParams;


    /**
     * A message whose what is 1 starts SDK login on the main looper; returning false lets the
     * Handler's own handleMessage run afterwards as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                BzAPI.getInstance().login(WebActivity.this);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which runs inside initView below;
        // requesting a window feature after content is set throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSavedInstanceState = savedInstanceState;
        // Read before initView because initView can reach initSDK, and initSDK's success callback
        // loads this URL.
        mUrl = BzUtils.getStringFromMetaData(WebActivity.this,"web_url");
        Log.d("fensatia","web_url =="+mUrl);
        initView();
        // Looked up after initView because the layout is inflated there; the keyboard manager is
        // given the root layout view.
        frameLayoutParams =
                (RelativeLayout.LayoutParams)findViewById(R.id.fensatia_wv_game).getLayoutParams();
        mManager = new SoftKeyBroadManager(findViewById(R.id.LinearLayout));
        mManager.addSoftKeyboardStateListener(this);

        // When consent and permissions are already in place, initView has already called initSDK
        // synchronously, so BzAPI.initSDK runs before this onCreate forward.
        BzAPI.getInstance().onCreate(this,savedInstanceState);


    }

    /**
     * 6.0以上权限
     */
    private void checkPermission(){
        // Whether the request is granted or refused, the result leads to initSDK, so the SDK
        // starts and the game loads either way.
        if(PermissionsUtils.getInstance().lacksPermissions(WebActivity.this,permissions)){
            Log.e("fensatia","fensatia sdk 进行权限申请");
            PermissionsUtils.getInstance().requestPermission(WebActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    Log.d("fensatia", "fensatia sdk passPermissons success");
                    initSDK(mSavedInstanceState);
                }
                @Override
                public void forbitPermissons() {
                    Log.d("fensatia", "fensatia sdk forbitPermissons fail");
                    initSDK(mSavedInstanceState);
                }
            });
        }else{
            Log.e("fensatia","fensatia sdk 权限已全部申请");
            initSDK(mSavedInstanceState);
        }
    }

    private void initView(){
        setContentView(R.layout.activity_main_bz);
        mWebView = findViewById(R.id.fensatia_wv_game);
        mWebView.setWebViewClient(new MyClient());

        // JavaScript must be enabled for both the bridge object and the javascript: callbacks to
        // work; text zoom is fixed at 100 so the system font scale does not resize page text.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // On API 17 and later, page script can call only the JSHook methods annotated with
        // @JavascriptInterface, through window.bz_android.
        mWebView.addJavascriptInterface(new JSHook(), "bz_android");

        mWebView.getSettings().setDomStorageEnabled(true);

        sp = getSharedPreferences("BzAgreementResult", Context.MODE_PRIVATE);
        // With the default false, a first launch shows the consent dialog; accepting it stores
        // true and continues to checkPermission.
        if (!sp.getBoolean("BzAgreementResult", false)) {
            showDialog();
        } else {
            checkPermission();
        }
    }

    /**
     * 初始化sdk
     */
    private void initSDK(Bundle savedInstanceState){
        // Result codes are compared as plain numbers: init 1 loads the page, login 4 is treated as
        // success, logout 8 reloads the page, and exit 36 ends the process.
        BzAPI.getInstance().initSDK(WebActivity.this, savedInstanceState, new BzInitListener() {
            @Override
            public void onInitResult(int i) {
                // 初始化成功后,加载url
                Log.d("fensatia","init success"+mUrl);
                // Any other init code leaves the WebView empty, because no other code path in this
                // class loads mUrl.
                if(i == 1){
                    mWebView.loadUrl(mUrl);
                }
            }

            @Override
            public void onLoginResult(int code, BzToken bzToken) {
                // 处理 登录 的回调
                if (code == 4) {
                    //登录成功
                    JSLogin(bzToken);
                }
            }

            @Override
            public void onLogoutResult(int i) {
                // 处理注销的回调
                if(i == 8){
                    Log.d("fensatia","logout fensatia sdk ");
                    // Reloading makes the game page start over after the SDK has logged the user
                    // out.
                    mWebView.reload();
                }

            }

            @Override
            public void onExitSDK(int exitCode) {
                // 处理退出的回调,游戏方直接退出APP
                if(36 == exitCode){
                    // Bzsp.clearsQDDH runs before finish, and System.exit(0) then ends the whole
                    // process rather than just this activity.
                    Bzsp.clearsQDDH(WebActivity.this);
                    WebActivity.this.finish();
                    System.exit(0);
                }
            }

            // The SDK's pay code is passed to the page unchanged, whatever its value.
            @Override
            public void onPayResult(int code) {
                // 处理支付的回调
                JSPay(code);
            }

            @Override
            public void onBind(int i, String s) {
                // Only the message string goes to the page; the int argument is not used.
                bind(s);
            }

            @Override
            public void onRegister(int i) {
                    Log.d("zhuce", "11111111111111111111111");
            }
            @Override
            public void onRealNameResult(BzRealNameInfo bzRealNameInfo) {

            }
        });

    }

    /**
     * Android6.0权限申请
     */
    private void requestPermission() {
        // Follows the same flow as checkPermission: both grant and refusal lead to initSDK with
        // the saved state.
        if (PermissionsUtils.getInstance().lacksPermissions(WebActivity.this, permissions)) {
            Log.e("fensatia", "fensatia sdk 进行权限申请");
            PermissionsUtils.getInstance().requestPermission(WebActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    Log.d("fensatia", "fensatia sdk passPermissons success");
                    initSDK(mSavedInstanceState);
                }

                @Override
                public void forbitPermissons() {
                    Log.d("fensatia", "fensatia sdk forbitPermissons fail");
                    initSDK(mSavedInstanceState);
                }
            });
        } else {
            Log.e("fensatia", "fensatia sdk 权限已全部申请");
            initSDK(mSavedInstanceState);
        }
    }
    /**
     * 调用 JS 登录
     */
    private void JSLogin(BzToken bzToken) {
        int uid = bzToken.getUid();
        String uname = bzToken.getUname();
        String access_token = bzToken.getAccess_token();
        String json = getThirdLoginParam(uid,uname,access_token);
        Log.d("fensatia","json: "+json);
        // The JSON is placed between single quotes as a JS string, so for uid 42, uname a and
        // token t the page runs jsLogin('{"uid":42,"uname":"a","token":"t"}') and must parse the
        // text itself.
        mWebView.loadUrl("javascript:jsLogin('" + json + "')");
    }

    /**
     *    返回给游戏的json格式
     *    {
     *     "uid":uid,
     *     "uname":"uname",
     *     "token":"token"
     *    }
     */
    public static String getThirdLoginParam(int uid,String uname ,String token) {
        // A failure while putting is printed and the partly filled object is still serialized;
        // because org.json drops a key whose value is null, a null uname or token is simply
        // missing from the output.
        JSONObject root = new JSONObject();
        try {
            root.put("uid", uid);
            root.put("uname", uname);
            root.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }




    /**
     * The int is quoted, so jsPay receives a string; for example, code 0 becomes jsPay('0').
     */
    private void JSPay(int retData) {
        Log.d("fensatia","code: "+retData);
        mWebView.loadUrl("javascript:jsPay('" + retData + "')");
    }

    /**
     * msg is inserted verbatim between single quotes and reaches jsBindPhone as its string
     * argument.
     */
    private void bind(String msg){
        Log.d("fensatia","Bindmsg: "+msg);
        mWebView.loadUrl("javascript:jsBindPhone('" + msg + "')");
    }

    /**
     * JS 调用Java 相关接口
     */
    public class JSHook {

        /**
         * Passes the URL to the SDK exactly as the page sent it.
         */
        @JavascriptInterface
        public void openUrl(String url){
            Log.i("openUrl", "JS openUrl -->" + url);
            BzAPI.getInstance().openUrl(url);
        }

        @JavascriptInterface
        public void login(){
            Log.d("fensatia", "JS login");
            BzAPI.getInstance().login(WebActivity.this);
        }
        @JavascriptInterface
        public void logout(){
            Log.d("fensatia", "JS logout");
            BzAPI.getInstance().logout(WebActivity.this);
        }
        @JavascriptInterface
        public void javaAlert(String msg){
            Log.d("fensatia", "javaAlert json: "+msg);
        }
        /**
         * 数据类型上报
         */
        @JavascriptInterface
        public void doReportLog(String json) {
            // Gson maps the page's snake_case keys onto RoleData; for null or empty json Gson
            // returns null, and the getter calls below then throw NullPointerException.
            Log.d("fensatia", "JS doReportLog json: "+json);
            Gson gson = new Gson();
            RoleData roleData = gson.fromJson(json, RoleData.class);
            // 数据类型上报
            BzUserExtraData userExtraData = new BzUserExtraData();
            // 上报的数据类型
            userExtraData.setDataType(roleData.getRtype());

            userExtraData.setServerID(Integer.valueOf(roleData.getCp_server_id()));
            userExtraData.setServerName(roleData.getCp_server_name());
            userExtraData.setRoleID(roleData.getRole_id());
            userExtraData.setRoleName(roleData.getRole_name());

            // Level and VIP level become strings by concatenation with an empty string; for
            // example, level 35 becomes "35".
            userExtraData.setRoleLevel("" + roleData.getLevel());
            userExtraData.setMoneyNum(roleData.getCoin());
            userExtraData.setRoleCreateTime(roleData.getCreate_ts());
            userExtraData.setVip("" + roleData.getVip_lv());

            // 性别：游戏侧 1 对应 SDK 的 0,其余对应 1
            if (roleData.getGender() == 1) {
                userExtraData.setRoleGender(0);

            } else {
                userExtraData.setRoleGender(1);
            }

            userExtraData.setPower(roleData.getPower());
            userExtraData.setPartyID(roleData.getPart_id());
            userExtraData.setPartyName(roleData.getPart_name());
            userExtraData.setPartyMasterID(roleData.getPart_leader_id());
            userExtraData.setPartyMasterName(roleData.getPart_leader_name());

            userExtraData.setProfessionID(roleData.getProfession_id());
            userExtraData.setProfessionName(roleData.getProfession_name());

            Log.e("fensatia", "BzUserExtraData -->" + userExtraData.toString());

            // The rtype value chosen by the page is passed as the data type that this report
            // carries to the SDK.
            BzAPI.getInstance().submitExtendData(userExtraData);
        }

        @JavascriptInterface
        public void pay(String json){
            Log.d("fensatia", "JS pay order json: "+json);
            Gson gson = new Gson();
            // Copies the page's order JSON field by field into SDK pay params; the outcome returns
            // later through onPayResult and JSPay, not from this call.
            PayData payData = gson.fromJson(json,PayData.class);
            BzPayParams bPayParams = new BzPayParams();
            bPayParams.setPrice(payData.getPay_money()); // 商品价格
            bPayParams.setRoleId(payData.getRole_id()); // 角色ID
            bPayParams.setRoleName(payData.getRole_name()); // 角色名字
            bPayParams.setRoleLevel(payData.getLevel()); // 角色等级
            bPayParams.setServerId(payData.getCp_server_id()); // 服务器ID
            bPayParams.setServerName(payData.getCp_server_name()); // 服务器名字
            bPayParams.setProductId(payData.getProduct_id()); // 商品ID
            bPayParams.setProductName(payData.getProduct_name()); // 商品名称
            bPayParams.setProductDesc(payData.getProduct_desc()); // 商品描述
            bPayParams.setOrderID(payData.getCp_order_id()); // 游戏订单号
            bPayParams.setVip(""+payData.getVip_lv());
            bPayParams.setExtension(payData.getExt());
            Log.d("fensatia","params: "+bPayParams.toString());
            BzAPI.getInstance().pay(WebActivity.this,bPayParams);
        }
        @JavascriptInterface
        public void bindPhone(){
            Log.d("fensatia", "JS bindPhone()");
            BzAPI.getInstance().bind();
        }
        @JavascriptInterface
        public void exitGame(){
            Log.d("fensatia", "JS exitGame()");
            // Exit goes through the SDK; the process ends only when the SDK answers onExitSDK with
            // 36.
            BzAPI.getInstance().exit(WebActivity.this);
        }
        @JavascriptInterface
        public void goBack(){
            // The bridge calls this on its own thread; WebView methods must run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checks for null because the posted runnable runs later on the UI thread, not
                    // at the moment the page calls goBack.
                    if(null != mWebView){
                        mWebView.goBack();
                    }
                }
            });
        }
        @JavascriptInterface
        public void realNameRegister(){
            // 实名认证
            Log.d("fensatia", "JS realNameRegister");
            BzAPI.getInstance().realNameRegister(WebActivity.this);

        }
    }

    /**
     * Back asks the SDK to exit; false is returned for every key and super.onKeyDown is not
     * called, so this method reports no key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 退出游戏
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BzAPI.getInstance().exit(WebActivity.this);
        }
        return false;
    }
    /**
     * Each lifecycle method calls super first and then forwards to the BzAPI method of the same
     * name.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BzAPI.getInstance().onStart(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        BzAPI.getInstance().onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        BzAPI.getInstance().onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        BzAPI.getInstance().onStop(this);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        BzAPI.getInstance().onRestart(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BzAPI.getInstance().onDestroy(this);
        // The WebView cache and all cookies are cleared on every destroy, so the page's stored
        // cookies do not carry over to the next launch; the listener is removed so the manager
        // stops calling this activity.
        clearCookies();
        mManager.removeSoftKeyboardStateListener(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BzAPI.getInstance().onNewIntent(intent);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BzAPI.getInstance().onWindowFocusChanged(hasFocus);
        Log.e("jxp","11111111111111111111");
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BzAPI.getInstance().onConfigurationChanged(newConfig);
    }
    /**
     * super is not called, so back does not finish the activity here; exit is sent to the SDK
     * before the SDK's own back handling runs.
     */
    @Override
    public void onBackPressed() {
        BzAPI.getInstance().exit(WebActivity.this);
        BzAPI.getInstance().onBackPressed();
    }
    /**
     * 动态权限获取后调用
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BzAPI.getInstance().onRequestPermissionResult(this,requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BzAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 清除缓存
     */
    private void clearCookies() {
        // clearCache(true) also removes disk cache files; CookieSyncManager.createInstance is
        // needed on older platform versions before CookieManager can be used.
        mWebView.clearCache(true);
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }
    private void log(String title,String msg){
        // Sends the title and message through the SDK's crash-log request; the success and failure
        // callbacks take no action.
        BzInitAPI.crashLog(WebActivity.this, title, msg, new BzHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {

            }
            @Override
            public void onFailed(String msg) {

            }
        });
    }
    /**
     * Handles load failures: a failed HTTP main-frame request opens the reload dialog, and any SSL
     * error cancels that load.
     */
    class MyClient extends WebViewClient {

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.d( "jxp","request.isForMainFrame() : " +request.isForMainFrame()
                    +"--request ：" +request.toString()
                    + " --error : " + errorResponse.toString());
            // Failed subresources such as images are ignored; only a failed main document opens
            // the reload dialog.
            if(request.isForMainFrame() ){
                reWebView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 网页加载失败异常：6.0以下使用
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                return;
            }
            Log.d("jxp","errorCode : "+errorCode+"-- description : "+description);
            reWebView();
        }
    }
    private  void closesApp(){
        // The positive button relaunches the app's own launcher activity; FLAG_ACTIVITY_CLEAR_TOP
        // removes any activities stacked above an existing instance of it.
        AlertDialog.Builder builder =new AlertDialog.Builder(WebActivity.this);
        builder.setTitle("重启游戏");
        builder.setMessage("游戏进行热更新，请重新启动");
        builder.setCancelable(true);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.show();
    }
    /**
     * 网页加载异常
     */
    private  void reWebView(){
        // Reload retries the current page in place, while close calls System.exit(0), which ends
        // the process without running onDestroy or any other lifecycle callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
        builder.setTitle("网页加载失败");
        builder.setMessage("请进行网络检查是否连接正常后再进行重新加载");
        builder.setCancelable(true);
        builder.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWebView.reload();
            }
        });
        builder.setNegativeButton("关闭游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        builder.show();
    }


    // 键盘弹出的回调
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // Aligning to the root layout's bottom with a negative top margin equal to the keyboard
        // height moves the WebView up; for example, a keyboardHeight of 600 gives a top margin of
        // -600.
        frameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.LinearLayout);
        frameLayoutParams.setMargins( 0, -keyboardHeight, 0, 0);
        findViewById(R.id.fensatia_wv_game).setLayoutParams(frameLayoutParams);
    }
    // 键盘收起的回调
    @Override
    public void onSoftKeyboardClosed() {
        // addRule replaces the earlier value for the same verb, and zero margins put the WebView
        // back in its resting place.
        frameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.LinearLayout);
        frameLayoutParams.setMargins( 0, 0, 0, 0);
        findViewById(R.id.fensatia_wv_game).setLayoutParams(frameLayoutParams);
    }

    /**
     * 处理第一次请求用户授权对话框是否显示
     */
    private void showDialog() {
        // Accept stores consent and continues to checkPermission; decline finishes the activity
        // without storing anything, so the dialog appears again on the next launch.
        PrivacyDialog.Builder builder = new PrivacyDialog.Builder(WebActivity.this);
        builder.setContent(mText, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e("dialog", "left Spannable onClick");
                Uri uri = Uri.parse(mUserAgreementUrl);
                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                // The request codes 111111 and 222222 only tag the browser launch; whatever comes
                // back is passed by onActivityResult straight to BzAPI.
                startActivityForResult(in, 111111);
            }
        }, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e("dialog", "right Spannable onClick");
                Uri uri = Uri.parse(mPrivacyPolicyUrl);
                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(in, 222222);
            }
        }).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存状态
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("BzAgreementResult", true);
                edit.apply();
                //进行初始化操作
                checkPermission();
            }
        })
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * 根据http连接 获取连接的文件名
     */
    public static String getFileName(String url) {
        // getHeaderFields performs the network request, so callers must run this off the main
        // thread; if no header holds a filename, or the request throws an IOException, the result
        // falls back to the last URL segment, e.g. a URL ending in /dl/b.zip gives b.zip.
        String filename = "";
        try {
            URL myURL = new URL(url);
            URLConnection conn = myURL.openConnection();
            if (conn == null) {
                return null;
            }
            Map<String, List<String>> hf = conn.getHeaderFields();
            if (hf == null) {
                return null;
            }

            //获取所有响应标头字段
            Set<String> key = hf.keySet();
            if (key == null) {
                return null;
            }
            boolean getFileNameFlag = false;//是否可以在HTTP协议头获取得到文件名的标志
            for (Iterator<String> it = key.iterator(); it.hasNext();) {
                String skey = it.next();
                List<String> values = hf.get(skey);
                for (String value : values) {
                    try {
                        // The header bytes are reread from ISO-8859-1 as GBK so that a filename
                        // sent as raw GBK bytes decodes correctly.
                        value = new String(value.getBytes("ISO-8859-1"),"GBK");
                        int pos = value.indexOf("filename");
                        if (pos >= 0) {
                            // pos + 8 skips the eight letters of filename, and everything after
                            // the next '=' is kept as it is, so filename="a.apk" yields "a.apk"
                            // with its quotes.
                            String temp = value.substring(pos + 8);
                            filename = temp.substring(temp.indexOf("=") + 1);
                            getFileNameFlag = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The loop stops after the first header with a match; a later match among that
                // same header's values overwrites the earlier one.
                if (getFileNameFlag) {
                    break;
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The early null returns bypass this fallback; it applies only when nothing matched, an
        // exception was caught, or the match was empty.
        if (filename == null || "".equals(filename)) {
            // lastIndexOf returns -1 when there is no slash, so adding 1 gives 0 and the whole url
            // is returned.
            filename = url.substring(url.lastIndexOf("/") + 1);
        }

        return filename;
    }

}
