/*
 * Applies the same setup as RestClient to a second server. A StaticApiService is built once at
 * class load, over its own OkHttpClient, Gson converter and CustomErrorHandler. Every request
 * carries an "api-version" header with this class's value and the user agent taken from
 * RestClient. The base URL comes from the "kid.static.url" system property.
 */
package com.evredor.kid.Rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evredor.kid.Rest.Service.StaticApiService;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class StaticURLRestClient {

    /**
     * Read once at class load and final, so the endpoint is fixed for the life of the process.
     */
    public static final String BASE_URL = System.getProperty("kid.static.url", "http://mobile-static.app.example");
    public static final String API_VERSION = "4.1";

    private static StaticApiService apiService;
    private static OkHttpClient client;

    /**
     * The same agent that RestClient sends, already checked there to be a valid header value.
     */
    public static final String APP_INFO = RestClient.APP_INFO;

    static {
        // Initialising APP_INFO above loads RestClient first, so its static blocks have already
        // checked the agent string before this service is built.
        setupRestClient();
    }

    private StaticURLRestClient() {
    }

    private static void setupRestClient() {


        Gson gson = new GsonBuilder()
                .create();
        client = new OkHttpClient();
        OkClient okclient = new OkClient(client);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Sends this class's API_VERSION, not RestClient's.
                request.addHeader("api-version", API_VERSION); // api version
                request.addHeader("user-agent", APP_INFO);
            }
        };
        // Errors pass through the same CustomErrorHandler, so a failed request here can also post
        // an error code to the current activity.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(okclient)
                .setEndpoint(BASE_URL)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(new CustomErrorHandler())
                .setRequestInterceptor(requestInterceptor)
                .build();

        apiService = restAdapter.create(StaticApiService.class);
    }

    private RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {

            String HEADER_USER_AGENT = "AppClient:";
            String appVersion = "1.0";
            String userDevice = "Phone"; // phone or tablet
            String userModel = "xxx"; //　model — e.g. iPhone, Lenevo, etc
            String userSystem = "Android"; // system — e.g. iOS, Android, etc
            String userSystemVersion = "4.4.2"; // system version — e.g. iPhone 3.1, Android 4.4.0


            HEADER_USER_AGENT = HEADER_USER_AGENT + appVersion + "-" + userDevice + " Model:" + userModel + "-" + userSystem + " Version:" + userSystemVersion;

            request.addHeader("User-Agent", HEADER_USER_AGENT);
        }
    };


    /**
     * Built by the static block when the class loads.
     */
    public static StaticApiService getApiService() {
        return apiService;
    }

    /**
     * 重新设定OKHttpClient读写超时秒数
     */
    public static void setReadWriteTimeout(int timeout){
        // Changes only this class's client; RestClient's timeouts stay as they were.
        if(client != null){
            client.setWriteTimeout(timeout, TimeUnit.SECONDS);
            client.setReadTimeout(timeout, TimeUnit.SECONDS);
        }
    }
}
