/*
 * Top of the catalog response, holding the category subtree read from the JSON key
 * searchCategorySubtree.
 */
package com.elsatix.zubr.networkService

import com.google.gson.annotations.SerializedName

class Catalog(
    @SerializedName("searchCategorySubtree")
    val searchCategorySubtree: SearchCategorySubtree
){}
