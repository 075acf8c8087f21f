/*
 * Lazily builds one process-wide Retrofit client with a Gson converter, and callers obtain
 * JsonHolderApi from it. getInstance creates the client under a lock on first use. clearInstance
 * drops it, so the next getInstance builds a fresh client.
 */
package com.elsatix.zubr.networkService

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkService private constructor() {
    /**
     * Read once per instance from the zubr.baseUrl system property, or else the built-in default;
     * Retrofit requires a trailing slash, and relative paths such as v1 resolve against it.
     */
    private val BASE_URL = System.getProperty("zubr.baseUrl", "https://api.ozon.ru/composer-api.bx/page/json/")
    private val mRetrofit: Retrofit

    init {
        mRetrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each read creates a new proxy from the shared Retrofit client.
     */
    val JSONApi: JsonHolderApi
        get() = mRetrofit.create(JsonHolderApi::class.java)

    companion object {
        private var instance: NetworkService? = null
        fun getInstance(): NetworkService {
            synchronized(this) {
                if (instance == null) {
                    instance = NetworkService()
                }
                return instance!!
            }
        }

        // The next getInstance call re-reads the base URL property.
        fun clearInstance(){
            instance = null
        }
    }

}
