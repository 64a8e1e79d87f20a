package app.media.share;

import android.os.Handler;
import android.os.Looper;

import f.b0;
import f.k0.a_2;

import java.util.concurrent.TimeUnit;

public class HttpClientProvider {
    public volatile static HttpClientProvider instance;
    public b0 client;
    public Handler mainHandler;

    /**
     * Work posted to this handler runs on the main thread.
     */
    public HttpClientProvider() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static b0 getClient() {
        return HttpClientProvider.getInstance().buildClient();
    }

    /**
     * Double-checked locking: volatile makes other threads see a fully constructed instance, and
     * the lock is taken only while it is still null.
     */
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

    /**
     * Builds the client once, on first use, with 30-second timeouts, and returns the same client
     * on later calls.
     */
    public b0 buildClient() {
        if (client == null) {
            a_2 logging = new a_2();

            b0.a_2 builder = new b0.a_2()
                    .b(30, TimeUnit.SECONDS)
                    .M(30, TimeUnit.SECONDS);

            client = builder.a();
        }
        return client;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

}
