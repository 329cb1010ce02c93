package com.melrenex.parent.retrofit;

import com.google.gson.Gson;
import com.melrenex.common.utils.BaseData;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Builds the one APIService of the app on BaseData.BASE_HOST, which MainApplication sets before
 * any screen starts.
 */
public class RetrofitConfig {
    private static APIService apiService;

    public static synchronized APIService createService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseData.BASE_HOST + "/")
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
            apiService = retrofit.create(APIService.class);
        }
        return apiService;
    }
}
