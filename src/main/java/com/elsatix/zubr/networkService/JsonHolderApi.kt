/*
 * Retrofit API where both calls hit the same v1 endpoint with a url query parameter; only the Gson
 * target type differs between them.
 */
package com.elsatix.zubr.networkService

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface JsonHolderApi {

    @GET("v1")
    fun getCatalog(@Query("url") link: String): Call<CatalogObj>

    @GET("v1")
    fun getProducts(@Query("url") link: String): Call<Product>
}
