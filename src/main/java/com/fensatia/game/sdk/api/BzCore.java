/*
 * Core channel plugin; FensatiaCore creates it by reflection and calls init.
 */
package com.fensatia.game.sdk.api;

import android.app.Activity;

public interface BzCore {
    void init(Activity activity);

    boolean isSupportMethod(String methodName);
}
