package com.weltero.TurkeyHomes.API

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIFactory {
    /**
     * One shared client, so connections are pooled across API instances. Connect, read and write
     * each wait up to 60 s.
     */
    private val okHttpClient: OkHttpClient =
        OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build()

    fun createAPI(): API {
        // The base URL must end in "/" or Retrofit rejects it. The system property
        // turkeyhomes.api.url points the app at another server, e.g. "http://127.0.0.1:8080/".
        return Retrofit.Builder().baseUrl(System.getProperty("turkeyhomes.api.url") ?: "https://www.property-listings.example/").client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(API::class.java)
    }
}
