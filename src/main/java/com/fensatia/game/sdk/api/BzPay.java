/*
 * Pay plugin contract; FensatiaPay builds one by reflection.
 */
package com.fensatia.game.sdk.api;

public interface BzPay {
    void pay(BzPayParams params);

    void checkOrder(BzPayParams params);

    boolean isSupportMethod(String methodName);
}
