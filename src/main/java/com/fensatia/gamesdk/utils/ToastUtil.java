package com.fensatia.gamesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /** Safe from any thread: HTTP failures arrive on OkHttp's worker thread. */
    public static void showShort(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once. From any other thread it is posted to the
        // main looper, because a toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
