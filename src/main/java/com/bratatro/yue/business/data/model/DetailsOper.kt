/*
 * Groups three nullable CouponChildGoods lists for add, update and delete, built by fastjson
 * through the no-argument constructor.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

class DetailsOper @JSONCreator constructor() {
    //新增或者修改的物品详情
    var addDetails: List<CouponChildGoods>? = null
    //编辑物品数量
    var updDetails: List<CouponChildGoods>? = null
    //需要删除的商品详情
    var delDetails: List<CouponChildGoods>? = null
}
