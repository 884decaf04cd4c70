/*
 * main runs the Robolectric test through JUnitCore, prints each failure's trace and exits with 0
 * only if the test passed. The test agrees to privacy, grants storage and waits until the WebView
 * has loaded a url.
 */
package com.fensatia.stub.launcher;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fensatia.game.demo.R;
import com.fensatia.game.demo.WebActivity;
import com.fensatia.gamesdk.utils.BzUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays only the host's part. It starts the server stand-in, launches WebActivity under
 * Robolectric with the manifest's Application, and prints what shows.
 */
public class AppHost {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            ServerProcess.ensure();
            final WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            TextView content = privacy.findViewById(BzUtils.addRInfo(activity, "id", "bz_content"));
            System.out.println("privacy dialog: " + content.getText());
            System.out.println("the player agrees");
            privacy.findViewById(BzUtils.addRInfo(activity, "id", "bz_right")).performClick();
            // the player grants the storage permission that WebActivity asks for
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            shadowOf(activity.getApplication()).grantPermissions(permissions);
            activity.onRequestPermissionsResult(1024, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            final WebView webView = activity.findViewById(R.id.fensatia_wv_game);
            ServerProcess.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(webView).getLastLoadedUrl() != null;
                }
            });
            System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}
