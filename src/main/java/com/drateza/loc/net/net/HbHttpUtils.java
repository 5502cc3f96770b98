/*
 * Builds one OkHttpClient and one Retrofit instance per process, both lazily on the first
 * getInstance. Service interfaces come from getService. Through SyncCallAdapterFactory, a method
 * declared to return HbApiResponse or HbDataResponse blocks the calling thread until its reply
 * arrives, then returns either the parsed body or a failure object built here. doGet is a separate
 * path: it makes a plain OkHttp GET on the network pool and posts the result through EventBus
 * instead of returning it. Both paths share the same client, and so the same timeouts.
 */
package com.drateza.loc.net.net;

import com.drateza.loc.bean.eventbus.BaseMessageEvent;
import com.drateza.loc.util.PublicUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client of the app. getService gives the Retrofit service on the server of the
 * SERVER_URL setting; its HbApiResponse and HbDataResponse methods run synchronously on the
 * calling thread, so callers use them from HbAppExecutors.runNetworkIO. A network or HTTP failure
 * comes back as an unsuccessful reply with code -1, never as an exception. Code 900 (token no
 * longer valid) is left to the callers: HbFriendInterface, HbHistoryInterface, HbLocationInterface
 * and HbRegisterInterface post HbTokenEvent for it.
 */
public class HbHttpUtils {

    /**
     * Code of a reply made here when the request did not get a server answer.
     */
    private static final int CODE_REQUEST_FAILED = -1;

    /**
     * volatile makes another thread that reads a non-null instance also see its fully built
     * fields. The double-checked locking in getInstance depends on this.
     */
    private static volatile HbHttpUtils instance;

    private final OkHttpClient client;
    private final Retrofit retrofit;

    private HbHttpUtils() {
        // Connecting gets up to 15 seconds and each read up to 30. When a limit runs out, the call
        // fails and comes back as a code -1 reply.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Date fields in replies and request bodies use this pattern, for example "2024-01-31
        // 18:05:00".
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        retrofit = new Retrofit.Builder()
                .baseUrl(PublicUtil.metadata("SERVER_URL"))
                .client(client)
                .addCallAdapterFactory(new SyncCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static HbHttpUtils getInstance() {
        if (instance == null) {
            // The lock is taken only while instance is still null. The second null check stops two
            // threads that both passed the first check from building two clients.
            synchronized (HbHttpUtils.class) {
                if (instance == null) {
                    instance = new HbHttpUtils();
                }
            }
        }
        return instance;
    }

    public <T> T getService(Class<T> service) {
        // Each call builds a new proxy for the interface. All proxies share this retrofit's client
        // and converters.
        return retrofit.create(service);
    }

    /**
     * GETs url on a background thread, then fills event.success and event.result (the response
     * body) and posts the event on EventBus.
     */
    public void doGet(String url, BaseMessageEvent event) {
        // The request runs on the network pool. The event is filled and posted from that worker
        // thread, so subscribers run there unless their EventBus thread mode says otherwise.
        HbAppExecutors.runNetworkIO(() -> {
            boolean success = false;
            String result = null;
            try {
                Request request = new Request.Builder().url(url).get().build();
                // try-with-resources closes the response, which frees the connection for reuse
                // even when reading the body fails.
                try (okhttp3.Response response = client.newCall(request).execute()) {
                    success = response.isSuccessful();
                    // The body is read for error statuses too. For a 404, success is false but
                    // result still holds the server's text.
                    result = response.body().string();
                }
            } catch (Exception e) {
                // Posted as a failure, with no result.
            }
            // These fields are set only after the request is over, whether it succeeded or not, so
            // a subscriber never sees a half-filled event.
            event.success = success;
            event.result = result;
            EventBus.getDefault().post(event);
        });
    }

    /**
     * Adapts the service methods that return HbApiResponse or HbDataResponse: the call runs at
     * once and its body is returned.
     */
    private static final class SyncCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // getRawType strips the type arguments. HbDataResponse<List<HbProductVO>> yields
            // HbDataResponse.class, so one check covers every payload type.
            Class<?> rawType = getRawType(returnType);
            if (rawType != HbApiResponse.class && rawType != HbDataResponse.class) {
                // Returning null tells Retrofit this factory does not handle the method.
                return null;
            }
            // Records whether the method's declared type carries a payload. failure uses it so the
            // object it builds matches the type the caller casts to.
            boolean withData = rawType == HbDataResponse.class;
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    // The full generic type goes to the Gson converter, so for example the data of
                    // HbDataResponse<List<HbProductVO>> is parsed into product objects, not into
                    // maps.
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    try {
                        // execute blocks the current thread until the reply arrives or a timeout
                        // ends the call.
                        Response<Object> response = call.execute();
                        // A 2xx reply with no body is treated as a failure too, so callers never
                        // get null.
                        if (response.isSuccessful() && response.body() != null) {
                            return response.body();
                        }
                        // The HTTP status goes into the message. A 502 reply, for example, gives a
                        // message containing "(502)".
                        return failure(withData, "服务器异常(" + response.code() + ")，请稍后重试");
                    } catch (Exception e) {
                        return failure(withData, "网络连接失败，请检查网络后重试");
                    }
                }
            };
        }

        private static HbApiResponse failure(boolean withData, String message) {
            return withData ? new HbDataResponse<>(CODE_REQUEST_FAILED, message)
                    : new HbApiResponse(CODE_REQUEST_FAILED, message);
        }
    }
}
