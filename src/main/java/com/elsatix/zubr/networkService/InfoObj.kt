/*
 * Display name and URL value of one category node.
 */
package com.elsatix.zubr.networkService

class InfoObj(
    val name: String,
    val urlValue: String
){}
