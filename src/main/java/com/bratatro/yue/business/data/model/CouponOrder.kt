/*
 * Holds one coupon order's fields, filled by fastjson through the no-argument constructor marked
 * @JSONCreator; every field starts at a default value.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

class CouponOrder @JSONCreator constructor() {
    var orderNo: String? = null
    var totalAmount: Double = 0.toDouble()
    var paymentAmount: Double = 0.toDouble()
    var goodsInfo: CouponGoods? = null
    var orderGoodsDetails = listOf<CouponGoods>()
    var status = 1
    var buyCount: Int = 0
    var merchantId: Int = 0
    var groupIs: Boolean = false
}
