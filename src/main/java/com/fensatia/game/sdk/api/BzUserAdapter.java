package com.fensatia.game.sdk.api;

/**
 * User plugin base: a channel overrides the calls it supports.
 */
public class BzUserAdapter {
    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(BzUserExtraData data) {
    }
}
