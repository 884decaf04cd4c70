/*
 * Started service that posts the uid to sdk/online from a main-thread Handler and reposts itself,
 * updating BzConstants.HAVE_TIME from each answer.
 */
package com.fensatia.game.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fensatia.game.sdk.BzConstants;
import com.fensatia.gamesdk.net.BzHttpUtil;
import com.fensatia.gamesdk.net.bean.OnlineBean;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.net.utils.JsonUtil;

import java.util.HashMap;

/**
 * Reports the user (extra "uid") online now and every 5 minutes; the answer says if play time is left.
 */
public class OnlineService extends Service {
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long PERIOD = 5 * 60 * 1000;
    private Handler handler = new Handler(Looper.getMainLooper());
    private String uid;

    private Runnable report = new Runnable() {
        @Override
        public void run() {
            HashMap<String, Object> request = new HashMap<>();
            request.put("uid", uid);
            BzHttpUtil.getInstance().post("sdk/online", JsonUtil.mapToJson(request), new BzHttpCallback<OnlineBean>() {
                @Override
                public void onSuccess(OnlineBean bean) {
                    if (bean.getCode() == 200) {
                        // Only a 200 answer updates the flag; a failure or any other code keeps
                        // the last value.
                        BzConstants.HAVE_TIME = bean.getData().isHave_time();
                    }
                }

                @Override
                public void onFailed(String msg) {
                }
            });
            // Reposted right after the request is sent, not after the answer arrives, so reports
            // stay 5 minutes apart however slow the network is.
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uid = intent.getStringExtra("uid");
        // Cancels any pending run first, so repeated starts keep one loop rather than two and
        // report at once with the new uid.
        handler.removeCallbacks(report);
        report.run();
        // If the system kills the process, the service is not recreated, and reporting stops until
        // it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(report);
        super.onDestroy();
    }
}
