package com.fensatia.gamesdk.net.callback;

/**
 * BzHttpUtil reads T from the implementing class: use an anonymous class with a concrete T.
 */
public interface BzHttpCallback<T> {
    void onSuccess(T result);

    void onFailed(String msg);
}
