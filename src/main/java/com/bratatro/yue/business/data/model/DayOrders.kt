/*
 * Mutable holder of order counts, total income, a date and nullable order list.
 */
package com.bratatro.yue.business.data.model

class DayOrders {
    var totalCount: Int = 0
    var successCount: Int = 0
    var refundCount: Int = 0
    var totalIncome: Double = 0.toDouble()
    var date: Long = 0
    var storeId: Long = 0
    var storeOrders: List<OrderInfo>? = null
}
