package lab.brhm.moshaednet;

import android.os.Handler;
import android.os.Looper;

import lab.brhm.moshaednet.interfaces.ShahedService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Constantes {
    /**
     * The server's base URL, ending in a slash. The system property moshaednet.host sets it.
     */
    public static String REMOTE_HOST = System.getProperty("moshaednet.host", "http://127.0.0.1:8080/");
    /**
     * What the user is told when a call to the server fails.
     */
    public static final String ERROR = "حدث خطأ ما المرجو اعادة المحاولة";
    private static ShahedService service;
    private static String serviceHost;

    public static ShahedService getService() {
        // built again only when REMOTE_HOST has changed since the last call
        if (!REMOTE_HOST.equals(serviceHost)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(REMOTE_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks run on the main thread, as the views they touch require
                    .callbackExecutor(handler::post)
                    .build()
                    .create(ShahedService.class);
            serviceHost = REMOTE_HOST;
        }
        return service;
    }
}
