/*
 * Auth response: BaseResponse fields plus the BzToken in data.
 */
package com.fensatia.game.sdk.verify;

import com.fensatia.gamesdk.net.bean.BaseResponse;

public class BzTokenBean extends BaseResponse {
    private BzToken data;

    public BzToken getData() {
        return data;
    }
}
