/*
 * Carries order fields like OrderDetail, but the status is a string, the ids are Long and it has
 * totalAmount.
 */
package com.bratatro.yue.business.data.model

@Suppress("unused")
class OrderInfo {
    var discount = 0.0
    var orderId = 0L
    var orderNo: String? = null
    var orderStatus: String? = null
    var orderTime = 0L
    var payTime = 0L
    var storeId = 0L
    var tableInfo: String? = null
    var totalAmount = 0.0
    var useTime = 0L
    var userId = 0L
    var userNick: String? = null
    var userPhone: String? = null
}
