/*
 * Holds the top-level category list of the catalog subtree.
 */
package com.elsatix.zubr.networkService

class SearchCategorySubtreeDefault(
    val categories: List<Categories>
){}
