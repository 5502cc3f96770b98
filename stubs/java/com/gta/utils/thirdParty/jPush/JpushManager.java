// Stand-in for the push SDK wrapper com.gta.utils.thirdParty.jPush.JpushManager: instead of a push
// service it polls the backend replacement's POST {SERVER_URL}/push/fetch {"alias": alias} every
// 3 s (and on fetch()) and hands each message JSON string to the listener on the main thread.
package com.gta.utils.thirdParty.jPush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JpushManager {

    /** Receives each push message, a JSON string, on the main thread. */
    public interface OnMessageListener {
        void onMessage(String message);
    }

    private static final String TAG = "JpushManager";
    private static final long POLL_INTERVAL_MS = 3000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final JpushManager INSTANCE = new JpushManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String serverUrl;
    private volatile String alias;
    private volatile boolean debugMode;
    private volatile OnMessageListener listener;
    private Thread poller;

    private JpushManager() {
    }

    public static JpushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads SERVER_URL from the manifest's meta-data. launchActivity is not kept: messages go to
     * the listener, there is no notification to open it from.
     */
    public void init(Context context, Class<?> launchActivity) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            serverUrl = info.metaData.getString("SERVER_URL");
        } catch (PackageManager.NameNotFoundException e) {
            serverUrl = null;
        }
        log("init, server " + serverUrl);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Sets whose messages are fetched and starts the 3 s polling (once). */
    public synchronized void setAlias(String alias) {
        this.alias = alias;
        log("alias " + alias);
        if (poller == null) {
            poller = new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    fetch();
                }
            }, "push-poller");
            poller.setDaemon(true);
            poller.start();
        }
    }

    /** Set before setAlias starts the polling, so no message arrives without a listener. */
    public void setOnMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Polls once now, on the calling thread; the messages are delivered on the main looper. Does
     * nothing before init and setAlias; a failed poll is only logged.
     */
    public synchronized void fetch() {
        String url = serverUrl;
        String who = alias;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(who)) {
            return;
        }
        try {
            JSONObject body = new JSONObject().put("alias", who);
            Request request = new Request.Builder().url(url + "/push/fetch")
                    .post(RequestBody.create(JSON, body.toString())).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                if (!response.isSuccessful() || responseBody == null) {
                    log("fetch failed: HTTP " + response.code());
                    return;
                }
                JSONObject envelope = new JSONObject(responseBody.string());
                JSONArray data = envelope.optJSONArray("data");
                if (envelope.optInt("code", -1) != 0 || data == null) {
                    log("fetch refused: " + envelope.optString("message"));
                    return;
                }
                for (int i = 0; i < data.length(); i++) {
                    final String message = data.getString(i);
                    log("message " + message);
                    mainHandler.post(() -> listener.onMessage(message));
                }
            }
        } catch (Exception e) {
            log("fetch failed: " + e);
        }
    }

    private void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
