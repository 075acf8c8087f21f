/*
 * Data shown for one product item: its title, an integer price and a freeRest count.
 */
package com.elsatix.zubr.networkService

class CellTrackingInfo(
    val title: String,
    val price: Int,
    val freeRest: Int
){}
