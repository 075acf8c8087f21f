package com.elsatix.zubr.networkService

// The property name is the JSON key Gson reads
class SearchCategorySubtree(
    val `searchCategorySubtree-211803-default-1`: SearchCategorySubtreeDefault
){}
