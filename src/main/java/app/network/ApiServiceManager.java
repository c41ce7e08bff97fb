/*
 * Creates Retrofit service proxies from a lazily built singleton that holds two OkHttp clients
 * with the same timeouts. Services for the app's own backend use localClient, which adds a bearer
 * token read from App on each request. Services for other hosts get their base URL from a string
 * resource named by a key. Retrofit instances are cached per client and base URL, so repeated
 * lookups reuse one instance until the URL changes.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.dev.fireengine.App;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务管理：本地后台（App.getBaseUrl()）的接口带登录 token，
 * 其它主机按 res/values 中同名的字符串设置取地址（如 "video_net"）。
 */
public class ApiServiceManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ApiServiceManager instance;

    private final OkHttpClient client;
    private final OkHttpClient localClient;
    // baseUrl -> Retrofit，地址变了（切换正式/测试）就新建一个
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private ApiServiceManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // 登录后每个请求带上 Authorization: Bearer <token>
        localClient = client.newBuilder()
                .addInterceptor(chain -> {
                    // The token is read per request, so a login or logout after the client is
                    // built takes effect on the next call; with no token the request goes out
                    // unchanged.
                    Request request = chain.request();
                    String token = App.getInstance().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder()
                                .header("Authorization", "Bearer " + token)
                                .build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }

    public static ApiServiceManager getInstance() {
        if (instance == null) {
            synchronized (ApiServiceManager.class) {
                if (instance == null) {
                    instance = new ApiServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 本地后台的接口。
     */
    public <T> T getLocalService(Class<T> service) {
        // Retrofit requires a base URL that ends in a slash, hence the appended '/'.
        return retrofit(App.getInstance().getBaseUrl() + "/", localClient).create(service);
    }

    /**
     * key 为 res/values 中的字符串名，其值是该主机的地址。
     */
    public <T> T getService(String key, Class<T> service) {
        Context context = App.getInstance();
        // getIdentifier returns 0 when no string resource has that name.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("没有地址设置: " + key);
        }
        String baseUrl = context.getString(id);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return retrofit(baseUrl, client).create(service);
    }

    /**
     * synchronized because the cache is a plain HashMap shared by all callers.
     */
    private synchronized Retrofit retrofit(String baseUrl, OkHttpClient okHttpClient) {
        // Prefixed so the same URL used by both clients gets separate instances: base "B/" is
        // cached as "local:B/" for localClient and as "B/" for client.
        String cacheKey = (okHttpClient == localClient ? "local:" : "") + baseUrl;
        Retrofit retrofit = retrofits.get(cacheKey);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(cacheKey, retrofit);
        }
        return retrofit;
    }
}
