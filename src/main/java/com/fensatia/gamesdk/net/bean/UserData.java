/*
 * The signed-in user. Its uid is sent with the bind, real-name and role requests, and its token is
 * passed to sign-in.
 */
package com.fensatia.gamesdk.net.bean;

public class UserData {
    private int uid;
    private String uname, token, phone;
    // 2: the ID card must still be entered
    private int id_card;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getToken() {
        return token;
    }

    public int getId_card() {
        return id_card;
    }

    /**
     * BzBindCardDialog sets this to 1 after a passed check.
     */
    public void setId_card(int id_card) {
        this.id_card = id_card;
    }
}
