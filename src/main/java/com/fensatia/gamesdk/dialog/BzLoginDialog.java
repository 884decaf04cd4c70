/*
 * Hosts the login dialog, where a two-button radio group switches the body container between a
 * phone-login view and an account login or registration view. initView reads the "num" and "first"
 * arguments to choose the first view and only then attaches the change listener. After that, each
 * tab change clears the container and adds a fresh view. When "first" equals FIRST_LOGIN, the
 * account tab shows registration and is labelled for it.
 */
package com.fensatia.gamesdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.view.BzAccountLoginView;
import com.fensatia.gamesdk.view.BzAccountRegisterView;
import com.fensatia.gamesdk.view.BzPhoneNumLoginView;

public class BzLoginDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * These values are compared with the "num" and "first" fragment arguments. getArguments() must
     * be non-null because initView reads it directly.
     */
    public static final int PHONE_LOGIN = 1;
    public static final int ACCOUNT_LOGIN = 2;
    public static final int FIRST_LOGIN = 3;
    private LinearLayout mBaseChildView;
    private RadioGroup radioGroup;
    private RadioButton mAccountLogin;
    private RadioButton mPhoneLogin;
    private ImageView mHelp;
    private TextView mVersion;
    /**
     * From argument "num": ACCOUNT_LOGIN opens the account tab, and any other value opens the
     * phone tab, including a missing key, which reads as 0.
     */
    private int mNum;
    /**
     * From argument "first": FIRST_LOGIN takes priority over mNum and turns the account tab into
     * registration for the life of the dialog.
     */
    private int mFirst;

    @Override
    public void initView(View view) {
        radioGroup = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_rg_title"));
        mAccountLogin = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_rb_account_login"));
        mPhoneLogin = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_rb_phone_login"));
        mHelp = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_iv_help"));
        mBaseChildView = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_ll_login_control"));
        mVersion = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_version"));
        // Checked before the listener is attached, so this initial selection adds no view by
        // itself.
        radioGroup.check(BzUtils.addRInfo(mContext, "id", "fensatia_rb_phone_login"));
        mHelp.setOnClickListener(this);
        mNum = getArguments().getInt("num");
        mFirst = getArguments().getInt("first");
        // Example: first=3 and num=2 still opens phone login, because the FIRST_LOGIN check comes
        // first.
        if (mFirst == FIRST_LOGIN) {
            showFirstPhoneLogin();
        } else if (mNum == ACCOUNT_LOGIN) {
            showAccountLogin();
        } else {
            showPhoneLogin();
        }
        // Attached after the first child view is added, so showAccountLogin's check adds no second one.
        radioGroup.setOnCheckedChangeListener(this);
        mVersion.setText("v1.3.0");
    }

    @Override
    public void onClick(View v) {

        if (v == mHelp) {
            new BzHelpDialog().show(getFragmentManager(), "helpDialog");
        }
    }

    /*
     * 账号登录
     */
    private void showAccountLogin() {
        mAccountLogin.setText("帐号登录");
        radioGroup.check(BzUtils.addRInfo(mContext, "id", "fensatia_rb_account_login"));
        BzAccountLoginView accountLoginView = new BzAccountLoginView(this, mContext, mBaseChildView, mAccountLogin);
        mBaseChildView.addView(accountLoginView, getChildViewParams());
    }

    /*
     * 账号注册
     */
    private void showAccountRegister() {
        BzAccountRegisterView accountRegisterView = new BzAccountRegisterView(this, mContext, mBaseChildView, mAccountLogin);
        mBaseChildView.addView(accountRegisterView, getChildViewParams());
    }

    /*
     * 第一次登录
     */
    private void showFirstPhoneLogin() {
        // In first-login mode the account button is labelled for registration, which matches
        // showAccountRegister on that tab.
        mAccountLogin.setText("帐号注册");
        radioGroup.check(BzUtils.addRInfo(mContext, "id", "fensatia_rb_phone_login"));
        BzPhoneNumLoginView phoneNumLoginView = new BzPhoneNumLoginView(this, mContext);
        mBaseChildView.addView(phoneNumLoginView, getChildViewParams());
    }

    /*
     * 手机登录
     */
    private void showPhoneLogin() {
        mAccountLogin.setText("帐号登录");
        radioGroup.check(BzUtils.addRInfo(mContext, "id", "fensatia_rb_phone_login"));
        BzPhoneNumLoginView phoneNumLoginView = new BzPhoneNumLoginView(this, mContext);
        mBaseChildView.addView(phoneNumLoginView, getChildViewParams());
    }

    /**
     * 创建布局参数
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        // A new params object is made for each added view: full width, with height taken from the
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Clearing first keeps exactly one child view in the container, because each show method
        // appends.
        mBaseChildView.removeAllViews();
        if (group.getCheckedRadioButtonId() == BzUtils.addRInfo(mContext, "id", "fensatia_rb_phone_login")) {
            // The account button is disabled while its own tab is active and enabled again when
            // the phone tab is chosen.
            mAccountLogin.setEnabled(true);
            if (mFirst == FIRST_LOGIN) {
                showFirstPhoneLogin();
            } else {
                showPhoneLogin();
            }
        } else {
            mAccountLogin.setEnabled(false);
            if (mFirst == FIRST_LOGIN) {
                showAccountRegister();
            } else {
                showAccountLogin();
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "fensatia_login_child";
    }
}
