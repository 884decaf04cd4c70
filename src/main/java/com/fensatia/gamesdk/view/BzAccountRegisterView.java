package com.fensatia.gamesdk.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fensatia.gamesdk.dialog.BzLoginDialog;
import com.fensatia.gamesdk.net.api.BzLoginAPI;

/**
 * Registers an account (the account form with a register button); a new account is signed in
 * at once.
 */
public class BzAccountRegisterView extends BzBaseLoginView {

    public BzAccountRegisterView(BzLoginDialog dialog, Activity context, LinearLayout parent, RadioButton accountTab) {
        super(dialog, context, "fensatia_view_account");
        mSubmit.setText("注册");
    }

    @Override
    protected void submit(String account, String password) {
        BzLoginAPI.register(mContext, account, password, answer(BzLoginDialog.ACCOUNT_LOGIN, true));
    }
}
