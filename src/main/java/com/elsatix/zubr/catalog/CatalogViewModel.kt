/*
 * Fetches one fixed category path through the shared NetworkService and turns the tree it returns
 * into a flat list of leaf entries for the catalog screen. loadData enqueues the request from a
 * new thread. The callback posts warning first and then, when the body can be walked, posts the
 * flattened list. Both use postValue, which may be called from any thread. fillList walks the
 * category tree recursively to build that list.
 */
package com.elsatix.zubr.catalog

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elsatix.zubr.networkService.CatalogObj
import com.elsatix.zubr.networkService.Categories
import com.elsatix.zubr.networkService.InfoObj
import com.elsatix.zubr.networkService.NetworkService

import kotlin.concurrent.thread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the catalog tree and exposes its leaves in data. warning becomes true after a failed call,
 * an error status or an unreadable body.
 */
class CatalogViewModel : ViewModel() {

    internal val dataMutable = MutableLiveData<List<InfoObj>>()
    val data: LiveData<List<InfoObj>>
        get() = dataMutable

    internal val warningMutable = MutableLiveData<Boolean>()
    val warning: LiveData<Boolean>
        get() = warningMutable


    init {
        // Starting at false means an observer first sees no warning, so the list is shown before
        // any load finishes.
        warningMutable.value = false
    }


    fun loadData() {
        thread {
            NetworkService.getInstance().JSONApi.getCatalog("/category/stroitelstvo-i-remont-9700/")
                .enqueue(object: Callback<CatalogObj>{
                    override fun onFailure(call: Call<CatalogObj>, t: Throwable) {
                        warningMutable.postValue(true)
                    }

                    override fun onResponse(call: Call<CatalogObj>, response: Response<CatalogObj>) {
                        // A response with a body clears the warning; one without (an error status)
                        // shows it and leaves data holding the previous list.
                        warningMutable.postValue(response.body() == null)

                        if (response.body() != null) {
                            try {
                                val obj = response.body()!!

                                val catalog = obj.catalog
                                val searchCategorySubtree = catalog.searchCategorySubtree
                                // Each step of this chain reads one level of the parsed body. If a
                                // level is absent, the next read throws NullPointerException,
                                // which the catch below turns into a warning.
                                val searchCategory = searchCategorySubtree.`searchCategorySubtree-211803-default-1`
                                val categories = searchCategory.categories


                                val result = arrayListOf<InfoObj>()
                                // Example: with categories A (no children) and B (children C and
                                // D, both leaves), result becomes [A.info, C.info, D.info],
                                // depth-first in source order.
                                fillList(categories, result)

                                // An unreadable body makes warning go false and then true, because
                                // false was already posted above, so the screen ends on the
                                // warning.
                                dataMutable.postValue(result)
                            }
                            catch (e: NullPointerException) {
                                warningMutable.postValue(true)
                            }
                            catch (e: Exception) {
                                Log.e("error", e.toString())
                                warningMutable.postValue(true)
                            }
                        }
                    }
            })
        }
    }


    // Collects the leaf categories of the tree into result
    fun fillList(categories: List<Categories>, result: ArrayList<InfoObj>){
        // An empty categories list adds nothing, and a node with children contributes only its
        // descendants' info, never its own.
        categories.forEach {
            if (it.categories.isEmpty())
                result.add(it.info)
            else
                fillList(it.categories, result)
        }
    }
}
