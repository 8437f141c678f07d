/*
 * Holds one store's details as mutable properties that fastjson fills through the no-argument
 * constructor marked @JSONCreator. Numeric and boolean fields start at 0, 0.0 or false, and most
 * references start null, so a key missing from the JSON leaves that default in place.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator
import java.util.Date

class Store @JSONCreator constructor() {
    /**
     * 门店Id
     */
    var storeId: Long = 0

    /**
     * 门店名称
     */
    var storeName: String? = null

    /**
     * 门店图
     */
    var storeAvatar: String? = null

    /**
     * 省
     */
    var province: Province? = null

    /**
     * 营业时间
     */
    var businessHours: String? = null

    /**
     * 商户电话
     */
    var storePhone: String? = null

    /**
     * 人均消费
     */
    var averageConsumption: String? = null

    /**
     * 平均评分
     */
    var score: Double = 0.0

    /**
     * 门店类型
     */
    var storeType: String? = null

    /**
     * 收藏状态(true是，false否)
     */
    var collect: Boolean = false

    /**
     * 收藏id
     */
    var collectionId: Long = 0L

    /**
     * 佣金（单位：元）
     */
    var serviceCharge: Float? = null

    /**
     * 门店地址
     */
    var storeAddress: String? = null

    /**
     * 图片集合
     */
    var storeImages: List<NetworkImage>? = null

    /**
     * 商家标签
     */
    var storeLabels: List<StoreLabel>? = null

    /**
     * 距离（单位：米）
     */
    var distance: Float? = null

    /**
     * 纬度
     */
    var latitude: Double = 0.0

    /**
     * 经度
     */
    var longitude: Double = 0.0

    /**
     * 低尾折扣(可为：正为折扣、负为返现金额）
     */
    var lowestDiscount: Float? = 0.0f

    /**
     * 商家体现账号
     */
    var withdrawAccount: WithdrawAccount? = null

    /**
     * 商家优惠日历
     */
    var discountCalendars: List<Date>? = null

    /**
     * Unlike the other lists, this property is non-null and starts as an empty list, so code
     * reading it needs no null check when the key is absent.
     */
    var recommendGoods: List<Goods> = emptyList()
}
