/*
 * Supplies one shared OkHttpClient with 30-second connect and read timeouts and a logging
 * interceptor, plus a Handler bound to the main looper for posting work to the UI thread.
 * getInstance creates the holder lazily with double-checked locking on a volatile field.
 * buildClient creates the client on its first call and returns that same client afterwards.
 */
package app.media.share;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

public class HttpClientProvider {
    public volatile static HttpClientProvider instance;
    public OkHttpClient client;
    public Handler mainHandler;

    public HttpClientProvider() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpClient getClient() {
        return HttpClientProvider.getInstance().buildClient();
    }

    public static HttpClientProvider getInstance() {
        if (instance == null) {   //减少了锁的等待
            synchronized (HttpClientProvider.class) {
                if (instance == null) {
                    instance = new HttpClientProvider();
                }
            }
        }
        return instance;
    }

    public OkHttpClient buildClient() {
        // Built only once; changing the timeouts or interceptors here affects only clients built
        // after the change, not one already cached.
        if (client == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(logging);

            client = builder.build();
        }
        return client;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

}
