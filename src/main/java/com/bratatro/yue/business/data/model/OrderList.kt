/*
 * Pairs a date and store id with a list of OrderDetail plus refund, success and total counts and
 * income.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

@Suppress("unused")
class OrderList @JSONCreator constructor() {
    var date: String? = null
    var refundCount = 0
    var storeId = 0L
    var storeOrders: List<OrderDetail>? = null
    var successCount = 0
    var totalCount = 0
    var totalIncome = 0.0
}
