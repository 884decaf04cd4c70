// Stand-in for the device-id (MSA OAID) library: only notes that InitEntry was called.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private static boolean inited;

    public static void InitEntry(Context context) {
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }
}
