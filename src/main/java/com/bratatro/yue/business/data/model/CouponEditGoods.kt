package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * A goods being edited: its position in the edit list and its detail items.
 */
class CouponEditGoods @JSONCreator constructor() {
    var position: Int = 0
    var childDetails: MutableList<CouponChildGoods> = ArrayList()
}
