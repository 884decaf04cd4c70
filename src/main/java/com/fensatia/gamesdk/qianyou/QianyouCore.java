/*
 * Framework core hook that initializes the QianyouSDK singleton with the host activity and reports
 * no optional methods as supported.
 */
package com.fensatia.gamesdk.qianyou;

import android.app.Activity;

import com.fensatia.game.sdk.api.BzCore;

public class QianyouCore implements BzCore {
    @Override
    public void init(Activity activity) {
        QianyouSDK.getInstance().init(activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
