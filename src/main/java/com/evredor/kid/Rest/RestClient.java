/*
 * Builds the Retrofit service for the main API once, in static initialisers, when the class loads.
 * The service uses one OkHttpClient, a Gson converter, CustomErrorHandler, full request logging,
 * and an interceptor that adds "api-version" and "user-agent" headers to every request. Callers
 * reach the service through getApiService. They can change the read and write timeouts on the
 * shared client later, which affects every call made through it.
 */
package com.evredor.kid.Rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evredor.kid.Rest.Service.ApiService;
import com.evredor.kid.common.AppConfiguration;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestClient {

    /**
     * Read once from the "kid.api.url" system property when the class loads. setupRestClient hands
     * it to the adapter, so assigning it later does not move the endpoint.
     */
    public static String BASE_URL = System.getProperty("kid.api.url", "https://kid-api.app.example");
    public static String HeadUrl = System.getProperty("kid.grade.url", "http://203.0.113.10:3001/minos");

    public static final String API_VERSION = "kid1";


    private static ApiService apiService;
    private static OkHttpClient client;

    /**
     * Replaced in the static block below by the checked agent string; StaticURLRestClient copies
     * the result.
     */
    public static String APP_INFO = "Android";
    static {
        // Static initialisers run in source order, so this block has fixed APP_INFO before the
        // next one builds the service.
        String agent = "Android"
                + " " + AppConfiguration.getDevName()
                +" " + AppConfiguration.getAppVer();
        try {
            //中文非法
            final int length = agent.length();
            for (int i=0; i<length; i++) {
                final char c = agent.charAt(i);
                // Only printable ASCII is kept. Any control character, or any character from 0x7F
                // up, replaces the whole agent with plain "Android". So "Android X1 2.0" is sent
                // as is, while a device name containing Chinese characters yields just "Android".
                if (c <= '\u001f' || c >= '\u007f') {
                    agent = "Android";
                    break;
                }
            }
        } catch (Exception e) {
        }
        APP_INFO = agent;
    }
    private RestClient() {
    }

    static {
        setupRestClient();
    }

    private static void setupRestClient() {

        Gson gson = new GsonBuilder()
                .create();
        client = new OkHttpClient();
        OkClient okclient = new OkClient(client);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Added to every request made through apiService; APP_INFO is read at request
                // time.
                request.addHeader("api-version", API_VERSION); // api version
                request.addHeader("user-agent", APP_INFO);
            }
        };
        // LogLevel.FULL logs the headers and bodies of every request and response.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(okclient)
                .setEndpoint(BASE_URL)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(new CustomErrorHandler())
                .setRequestInterceptor(requestInterceptor)
                .build();

        apiService = restAdapter.create(ApiService.class);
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
     * Set by the static block when the class loads, before any caller can reach this method.
     */
    public static ApiService getApiService() {
        return apiService;
    }

    //重新设定OKHttpClient读写超时秒数
    public static void setReadWriteTimeout(int timeout){
        // Timeout is in seconds and changes the one shared client, so every later call through
        // apiService uses the new limits.
        if(client != null){
            client.setWriteTimeout(timeout, TimeUnit.SECONDS);
            client.setReadTimeout(timeout, TimeUnit.SECONDS);
        }
    }
}
