/*
 * Root object that Gson maps a getCatalog response into.
 */
package com.elsatix.zubr.networkService

class CatalogObj(
    val catalog: Catalog
){}
