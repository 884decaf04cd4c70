/*
 * The real-name answer; on code 200 its data is passed to BzSDK.onRealNameResult.
 */
package com.fensatia.gamesdk.net.bean;

import com.fensatia.game.sdk.verify.BzRealNameInfo;

public class RealNameBean extends BaseResponse {
    private BzRealNameInfo data;

    public BzRealNameInfo getData() {
        return data;
    }
}
