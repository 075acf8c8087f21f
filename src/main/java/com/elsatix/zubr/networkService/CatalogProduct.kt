/*
 * Holds the search results nested under the product response's catalog field.
 */
package com.elsatix.zubr.networkService

class CatalogProduct(
    val searchResultsV2: SearchResultsV2
){}
