/*
 * Routes the Bz framework's user operations (login, logout, exit and role data submission)
 * straight to the QianyouSDK singleton, whose listener callbacks report the outcomes.
 */
package com.fensatia.gamesdk.qianyou;

import com.fensatia.game.sdk.api.BzUserAdapter;
import com.fensatia.game.sdk.api.BzUserExtraData;

public class QianyouUser extends BzUserAdapter {
    @Override
    public void login() {
        QianyouSDK.getInstance().login();
    }

    @Override
    public void logout() {
        QianyouSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        QianyouSDK.getInstance().exit();
    }

    @Override
    public void submitExtraData(BzUserExtraData data) {
        QianyouSDK.getInstance().submitExtraData(data);
    }
}
