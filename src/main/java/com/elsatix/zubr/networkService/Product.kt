/*
 * Root object that Gson maps a getProducts response into.
 */
package com.elsatix.zubr.networkService

class Product(
    val catalog: CatalogProduct
){}
