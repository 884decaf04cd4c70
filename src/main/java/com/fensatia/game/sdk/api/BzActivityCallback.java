/*
 * Registered through BzInternalAPI.setActivityCallback, which passes it to BzSDK; each method
 * mirrors the Activity method of the same name.
 */
package com.fensatia.game.sdk.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity lifecycle as a channel plugin receives it from BzSDK.
 */
public interface BzActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    /**
     * As in Activity.onKeyDown, true means the key event was handled.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * permissions[i] pairs with grantResults[i], as in Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
