/*
 * Holds one order's fields, built by fastjson through the no-argument constructor; the nullable
 * number, status, table and user fields stay null unless set.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

@Suppress("unused")
class OrderDetail @JSONCreator constructor() {
    var completeTime = 0L
    var discount = 0.0
    var merchantAmount = 0.0
    var orderId = 0L
    var orderNo: String? = null
    var orderStatus: Int? = null
    var orderTime = 0L
    var payTime = 0L
    var storeId = 0
    var tableInfo: String? = null
    var useTime = 0L
    var userId = 0
    var userNick: String? = null
    var userPhone: String? = null
}
