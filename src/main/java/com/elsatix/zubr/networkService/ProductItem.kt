/*
 * One product in the search results: its image URLs and its tracking info.
 */
package com.elsatix.zubr.networkService

class ProductItem(
    val images: Array<String>,
    val cellTrackingInfo: CellTrackingInfo
){}
