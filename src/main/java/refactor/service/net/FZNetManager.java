/*
 * Builds, once and lazily, the Retrofit service behind FZRequestApi. It uses an OkHttp client with
 * 15-second connect and read timeouts and an interceptor that adds the config's params and headers
 * to each request. Gson converts the bodies and the RxJava adapter returns calls as observables.
 */
package refactor.service.net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the retrofit client of FZRequestApi, rooted at FZNetConfig's base URL. Each request
 * carries the config's headers, and its params (uid, token) in the query string; both are read
 * at the time of the request, so a sign-in takes effect at once.
 */
public class FZNetManager {

    private static FZNetManager sInstance;

    private final FZRequestApi mApi;

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized FZNetManager shareInstance() {
        if (sInstance == null) {
            sInstance = new FZNetManager(new FZNetConfig());
        }
        return sInstance;
    }

    private FZNetManager(final FZINetConfig config) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl.Builder url = request.url().newBuilder();
                        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
                            // setQueryParameter replaces any value of the same name already in the
                            // URL instead of adding a second one.
                            url.setQueryParameter(param.getKey(), param.getValue());
                        }
                        Request.Builder builder = request.newBuilder().url(url.build());
                        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                            // header() replaces an earlier value for the name; a null value goes
                            // out as an empty header, since OkHttp refuses null.
                            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        String baseUrl = config.getBaseUrl();
        mApi = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(FZRequestApi.class);
    }

    public FZRequestApi getApi() {
        return mApi;
    }
}
