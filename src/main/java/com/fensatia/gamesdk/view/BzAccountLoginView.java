package com.fensatia.gamesdk.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fensatia.gamesdk.dialog.BzLoginDialog;
import com.fensatia.gamesdk.net.api.BzLoginAPI;

/**
 * Login with account and password. The dialog's child container and account tab are passed in
 * but not needed here.
 */
public class BzAccountLoginView extends BzBaseLoginView {

    public BzAccountLoginView(BzLoginDialog dialog, Activity context, LinearLayout parent, RadioButton accountTab) {
        super(dialog, context, "fensatia_view_account");
    }

    @Override
    protected void submit(String account, String password) {
        BzLoginAPI.accountLogin(mContext, account, password, answer(BzLoginDialog.ACCOUNT_LOGIN, false));
    }
}
