/*
 * Declares two Retrofit GET calls for static JSON switch files, each delivering its parsed bean
 * asynchronously to the given callback.
 */
package com.evredor.kid.Rest.Service;

import com.evredor.kid.bean.Configuration;
import com.evredor.kid.bean.VoiceScoreBean;

import retrofit.Callback;
import retrofit.http.GET;

public interface StaticApiService {

    @GET("/switchInfo/courseSwitch.json")
    void getConfig(Callback<Configuration> callback);

    @GET("/switchInfo/speechConfig.json")
    void getSoundGradeConfig(Callback<VoiceScoreBean> callback);
}
