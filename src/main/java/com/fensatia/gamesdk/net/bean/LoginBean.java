/*
 * The answer to login and register; its data is the user with a token.
 */
package com.fensatia.gamesdk.net.bean;

public class LoginBean extends BaseResponse {
    private UserData data;

    public UserData getData() {
        return data;
    }
}
