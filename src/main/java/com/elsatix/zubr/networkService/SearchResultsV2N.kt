/*
 * Array of the product items inside the search results.
 */
package com.elsatix.zubr.networkService

class SearchResultsV2N (
    val items: Array<ProductItem>
){}
