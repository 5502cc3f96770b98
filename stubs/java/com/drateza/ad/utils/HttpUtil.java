// Stand-in for the com.drateza.ad module's HttpUtil: a plain HTTP GET with okhttp.
package com.drateza.ad.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** GETs the URL and returns the body as a string; a non-2xx reply throws IOException. */
    public static String getHttp(String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }
}
