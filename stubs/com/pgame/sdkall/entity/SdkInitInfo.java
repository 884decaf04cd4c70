// Stand-in for the Qianyou channel SDK's init settings.
package com.pgame.sdkall.entity;

import android.content.Context;

public class SdkInitInfo {
    private Context mCtx;

    public void setmCtx(Context ctx) { mCtx = ctx; }
}
