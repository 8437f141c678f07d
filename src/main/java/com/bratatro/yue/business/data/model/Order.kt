package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

@Suppress("unused")
class Order @JSONCreator constructor() {
    var afterDiscountAmount = 0.0 //实付金额
    var buyCount = 0 //购买数量
    /**
     * cancelStatus and refundStatus stay null when absent, unlike status fields defaulting to -1.
     */
    var cancelStatus: Int? = null //取消状态
    var completeTime = 0L //完成时间
    var discount = 0.0f //折扣
    var goodsCount = 0 //商品数量
    var goodsInfos: List<Goods>? = null //商品列表
    var merchantInfo: Store? = null //商家信息
    var nickName: String? = null //用户昵称
    var orderId = 0L
    var orderNo: String? = null //订单号
    var orderTime = 0L //下单时间
    var payTime = 0L //支付时间
    var paymentAmount = 0.0 //支付金额
    var redPacketAmount = 0.0 //使用红包的金额
    var refundAmount = 0.0 //退款金额
    var refundStatus: Int? = null //退款状态
    var serviceAmount = 0.0 //服务费
    var storeId = 0L
    var totalAmount = 0.0 //订单总金额
    var updateTime = 0L //更新时间
    var useTime = 0L //使用时间
    var userInfo: User? = null
    /**
     * -1 stays here until the response supplies a userId.
     */
    var userId = -1
    var groupId = -1
    var status = -1 //订单状态
    var groupStatus = -1
    var tableInfo = ""
    var storeName = ""
    var storeAvatar = ""
    var storeStatus = 1
    var phone = ""
}
