// Stand-in for the Qianyou channel SDK's login result: the signed-in user and its signature.
package com.pgame.sdkall.entity;

public class CallbackInfo {
    public String userId;
    public String platformId;
    public String timestamp;
    public String sign;
}
