/*
 * Serves the phone-number tab of the login dialog: a click on the get-code button asks the server
 * for a code for the entered number, and every other click goes to the base view. submit overrides
 * the base view's hook and sends the phone and code as a phone login, using the callback that
 * answer builds for PHONE_LOGIN.
 */
package com.fensatia.gamesdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.fensatia.gamesdk.dialog.BzLoginDialog;
import com.fensatia.gamesdk.net.api.BzLoginAPI;
import com.fensatia.gamesdk.net.bean.BaseResponse;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.CodeCountDownUtils;
import com.fensatia.gamesdk.utils.ToastUtil;

/**
 * Login with a phone number and the code sent to it.
 */
public class BzPhoneNumLoginView extends BzBaseLoginView {

    private final Button mGetCode;

    public BzPhoneNumLoginView(BzLoginDialog dialog, Activity context) {
        super(dialog, context, "fensatia_view_phone_login");
        mGetCode = find("fensatia_btn_login_getcode");
        mGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != mGetCode) {
            super.onClick(v);
            return;
        }
        // A null from required ends the click before any request goes out.
        String phone = required(mName);
        if (phone == null) {
            return;
        }
        BzLoginAPI.getLoginCode(mContext, phone, new BzHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtil.showShort(mContext, response.getMsg());
                // Only code 200 starts a CodeCountDownUtils on the button, given 60 000 and 1 000,
                // which is sixty steps of 1 000; other codes and failures only toast, so the
                // button stays usable.
                if (response.getCode() == 200) {
                    new CodeCountDownUtils(60 * 1000, 1000, mGetCode).start();
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.showShort(mContext, message);
            }
        });
    }

    @Override
    protected void submit(String phone, String code) {
        BzLoginAPI.phoneLogin(mContext, phone, code, answer(BzLoginDialog.PHONE_LOGIN, false));
    }
}
