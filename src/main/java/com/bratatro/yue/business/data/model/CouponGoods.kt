package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * A goods as the goods/detail, goods/list, goods/add and goods/edit calls carry it. Counts left out
 * by the server stay null; status 1 means on sale.
 */
class CouponGoods @JSONCreator constructor() {
    var goodsId: Int = 0
    var menuId: Int? = null
    var name: String? = null
    var cover: String? = null
    var goodsImage: String? = null
    var currentPrice: Double = 0.0
    var status: Int = 0
    var todaySold: Int? = null
    var tobeUsed: Int? = null
    var totalUsed: Int? = null
    var beginTime: Long? = null
    var endTime: Long? = null
    var availableStatus: String? = null
    var unavailableStatus: String? = null
    var returnable: String? = null
    var images: List<Image>? = null
    var imgsOper: ImgsOper? = null
}
