/*
 * Inflates a named layout into itself and wires up the submit button and the agreement link. A
 * submit click checks the two fields in order, stopping at the first empty one, then passes both
 * to the subclass's submit, which sends the request with the callback from answer. That callback
 * stores the user and the login type, then asks BzSDK to sign in with the token. Only a passed
 * sign-in dismisses the login dialog.
 */
package com.fensatia.gamesdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.dialog.BzAgreementDialog;
import com.fensatia.gamesdk.dialog.BzLoginDialog;
import com.fensatia.gamesdk.net.bean.LoginBean;
import com.fensatia.gamesdk.net.bean.UserData;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.Bzsp;
import com.fensatia.gamesdk.utils.ToastUtil;

/** The login and register views' shared form (two fields, submit, agreement link) and answer. */
abstract class BzBaseLoginView extends LinearLayout implements View.OnClickListener {

    protected final BzLoginDialog mDialog;
    protected final Activity mContext;
    protected final EditText mName;
    protected final EditText mSecret;
    protected final Button mSubmit;
    private final TextView mAgreement;

    BzBaseLoginView(BzLoginDialog dialog, Activity context, String layout) {
        super(context);
        mDialog = dialog;
        mContext = context;
        // Inflating with this as the root makes the layout's views children of this view, so find
        // can reach them.
        LayoutInflater.from(context).inflate(BzUtils.addRInfo(context, "layout", layout), this);
        mName = find("fensatia_et_login_name");
        mSecret = find("fensatia_et_login_secret");
        mSubmit = find("fensatia_btn_login");
        mAgreement = find("fensatia_tv_login_agreement");
        mSubmit.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
    }

    protected <T extends View> T find(String id) {
        return findViewById(BzUtils.addRInfo(mContext, "id", id));
    }

    /** The field's trimmed text, or null after telling the user it is empty (the hint names it). */
    protected String required(EditText field) {
        String text = field.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            // The message is built from the field's hint, so a hint of 账号 gives 账号不能为空.
            ToastUtil.showShort(mContext, field.getHint() + "不能为空");
            return null;
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        if (v == mAgreement) {
            new BzAgreementDialog().show(mContext.getFragmentManager(), "agreementDialog");
            return;
        }
        String name = required(mName);
        // The secret is checked only after the name passes, so at most one toast appears.
        String secret = name == null ? null : required(mSecret);
        if (secret != null) {
            submit(name, secret);
        }
    }

    protected abstract void submit(String name, String secret);

    /** A 200 answer stores the user and signs in with its token; the dialog closes once that passes. */
    protected BzHttpCallback<LoginBean> answer(final int loginType, final boolean register) {
        return new BzHttpCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                // Any code other than 200 shows the server's message and keeps the form as it is.
                if (response.getCode() != 200) {
                    ToastUtil.showShort(mContext, response.getMsg());
                    return;
                }
                UserData data = response.getData();
                // The shared user is replaced before sign-in, so later requests such as bindPhone
                // send this uid.
                BzBaseInfo.gUser = data;
                // The login type is saved even if the token sign-in below fails.
                Bzsp.setLoginType(mContext, loginType);
                if (register) {
                    // A registration also reports code 3 with the server's message before signing
                    // in.
                    BzSDK.getInstance().onResult(3, response.getMsg());
                }
                BzSDK.getInstance().onLoginResult(data.getToken(), new BzHttpCallback<BzToken>() {
                    @Override
                    public void onSuccess(BzToken token) {
                        // The dialog closes only once BzSDK accepts the token.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onFailed(String message) {
                        // BzSDK shows the message; the dialog stays for another try.
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.showShort(mContext, message);
            }
        };
    }
}
