/*
 * Data class of a date string plus today's and total income and order counts.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

data class Income @JSONCreator constructor(
    var date: String = "",
    var  incomeToday: Double = 0.0,
    var incomeTotal:  Double =  0.0,
    var orderToday: Int = 0,
    var orderTotal: Int = 0
)
