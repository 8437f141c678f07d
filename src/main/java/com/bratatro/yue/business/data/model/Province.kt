package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * 省市区: one area with the areas below it (cities of a province, districts of a city).
 */
class Province @JSONCreator constructor() {
    var code: String? = null
    var name: String? = null
    var children: List<Province>? = null
}
