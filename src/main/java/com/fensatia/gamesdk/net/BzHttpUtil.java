/*
 * Sends JSON POST requests to the SDK's API host over one shared OkHttp client and turns the
 * answers into typed objects for the caller. getInstance creates the single BzHttpUtil lazily, and
 * its constructor sets the timeouts and a TLS socket factory taken from createSSLSocketFactory.
 * post appends a relative path to the fixed host, strips byte order marks from the reply and
 * parses it into the type named by the callback's generic argument, delivering success on the main
 * thread through BzSDK.
 */
package com.fensatia.gamesdk.net;

import android.util.Log;

import com.fensatia.game.sdk.BzSDK;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.LogUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class BzHttpUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BzHttpUtil instance;
    private OkHttpClient mOkHttpClient;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private BzHttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(6, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.sslSocketFactory(createSSLSocketFactory());
        mOkHttpClient = builder.build();
    }

    public static BzHttpUtil getInstance() {
        if (instance == null) {
            synchronized (BzHttpUtil.class) {
                if (instance == null) {
                    instance = new BzHttpUtil();
                }
            }
        }

        return instance;
    }

    public void get() {

    }

    /**
     * url is a path appended to the fixed host, and json is sent as the raw request body.
     */
    public <T> void post(final String url, final String json, final BzHttpCallback<T> callback) {
        Log.d("post", "url :https://api.gamesdk.example/" + url + "  json:" + json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url("https://api.gamesdk.example/" + url).post(body).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.d("post", "exception： " + e.toString());
                // Failures are reported on OkHttp's worker thread rather than posted to the main
                // thread like onSuccess, so onFailed implementations must not touch views
                // directly.
                callback.onFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    Log.e("gamesdk", "url :" + url + " response code： " + response.code());
                    String resp = response.body().string();
                    resp = formatString(resp);
                    Log.e("post", "url :" + url + " response： " + resp);
                    // A non-200 status passes the raw body text to onFailed instead of parsing it.
                    if (response.code() != 200) {
                        callback.onFailed(resp);
                        return;
                    }

                    // The response type is taken from the callback's generic parameter
                    Type[] types = callback.getClass().getGenericInterfaces();
                    // This needs the callback's class to implement BzHttpCallback directly, with a
                    // concrete type argument, as its first interface, as an anonymous new
                    // BzHttpCallback<BaseResponse>() does; otherwise the cast or the index throws
                    // and the catch reports onFailed.
                    Type type = ((ParameterizedType) types[0]).getActualTypeArguments()[0];
                    final T t = new Gson().fromJson(resp, (Class<T>) type);
                    LogUtils.d("post", "t： " + t.toString());

                    // Parsing happens off the main thread, and only the finished object is handed
                    // to onSuccess on the main thread.
                    BzSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(t);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The body was read above and can't be read again.
                    callback.onFailed(e.toString());
                }
            }
        });
    }

    private static String formatString(String resp){
        if(resp!=null){
            // Removes every U+FEFF character, since a leading byte order mark would stop Gson from
            // parsing the JSON; null passes through unchanged.
            return resp.replaceAll("\ufeff","");
        }
        return resp;
    }

    public SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate validation is used
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        // If setting up the context throws, the exception is dropped and null is returned.
        return ssfFactory;
    }
}
