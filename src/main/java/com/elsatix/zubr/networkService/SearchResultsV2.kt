package com.elsatix.zubr.networkService

// The property name is the JSON key Gson reads
class SearchResultsV2(
    val `searchResultsV2-207448-default-1`: SearchResultsV2N
){}
