/*
 * Recursive category node: its name and URL info, plus child categories of the same type.
 */
package com.elsatix.zubr.networkService

class Categories (
    val info: InfoObj,
    val categories: List<Categories>
){}
