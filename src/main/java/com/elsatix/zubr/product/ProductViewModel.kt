/*
 * Fetches a category's products over the network and exposes them, along with a warning text, as
 * LiveData for the screen to observe. loadData builds the path "/category/<link>", so the link
 * "shoes" requests "/category/shoes", and enqueues the Retrofit call. Its callbacks post either
 * the items or a no-data or no-internet message. The mutable holders are internal, while observers
 * get read-only views of them. An empty warning string means there is nothing to show.
 */
package com.elsatix.zubr.product

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elsatix.zubr.networkService.NetworkService
import com.elsatix.zubr.networkService.Product
import com.elsatix.zubr.networkService.ProductItem

import kotlin.concurrent.thread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductViewModel : ViewModel() {

    internal val dataMutable: MutableLiveData<Array<ProductItem>> = MutableLiveData<Array<ProductItem>>()
    val data: LiveData<Array<ProductItem>> = dataMutable
    internal val warningMutable = MutableLiveData<String>()
    val warning: LiveData<String> = warningMutable

    init {
        // Set directly, not posted, so the warning starts out empty at once; setValue has to run
        // on the main thread, unlike the postValue calls in the callbacks.
        warningMutable.value = ""
    }

    fun loadData(link: String) {
        // Only starting the request happens on the new thread; enqueue returns at once, and
        // Retrofit delivers the result to the callback later.
        thread {
            NetworkService.getInstance()
                .JSONApi
                .getProducts("/category/${link}")
                .enqueue(object : Callback<Product> {
                    // A failed request posts the no-internet message and leaves the last posted
                    // items as they were.
                    override fun onFailure(call: Call<Product>, t: Throwable) {
                        Log.d("debug", "error")
                        warningMutable.postValue("Интернет отсутствует")
                    }

                    override fun onResponse(call: Call<Product>, response: Response<Product>) {
                        // A response with a body clears the earlier warning, even when the body
                        // turns out unusable; one without (an error status) shows the no-data
                        // message and leaves the data unchanged.
                        warningMutable.postValue(if (response.body() == null) "Нет данных" else "")
                        if (response.body() != null) {
                            try {
                                // A missing level in the response surfaces as a NullPointerException
                                dataMutable.postValue(response.body()!!.catalog.searchResultsV2.`searchResultsV2-207448-default-1`.items)
                            } catch (ex: NullPointerException) {
                                // This replaces the empty warning posted just above; postValue
                                // keeps only the latest pending value, so observers may see only
                                // this one.
                                Log.d("debug", "try1")
                                warningMutable.postValue("Нет данных")
                            } catch (ex: Exception) {
                                // Any other exception is reported with the no-internet message
                                // instead of the no-data one.
                                Log.d("debug", "try2")
                                warningMutable.postValue("Интернет отсутствует")
                            }
                        }
                    }
                })
        }
    }
}
