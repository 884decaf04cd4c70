/*
 * Login result; BzAPI sends login code 4 to the game when suc is true and 5 otherwise, passing
 * this token either way.
 */
package com.fensatia.game.sdk.verify;

public class BzToken {
    private int uid;
    private String uname, access_token;
    private boolean suc;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAccess_token() {
        return access_token;
    }

    public boolean isSuc() {
        return suc;
    }
}
