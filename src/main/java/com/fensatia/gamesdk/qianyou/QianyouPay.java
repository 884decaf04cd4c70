/*
 * Payment adapter that hands pay requests to the QianyouSDK singleton, where the result arrives
 * later through its onPay listener; isSupportMethod answers false for every name.
 */
package com.fensatia.gamesdk.qianyou;

import com.fensatia.game.sdk.api.BzPay;
import com.fensatia.game.sdk.api.BzPayParams;

public class QianyouPay  implements BzPay {
    @Override
    public void pay(BzPayParams bzPayParams) {
        QianyouSDK.getInstance().pay(bzPayParams);
    }

    @Override
    public void checkOrder(BzPayParams bzPayParams) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
