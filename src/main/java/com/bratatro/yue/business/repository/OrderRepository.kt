/*
 * Entry point for order calls: detail, scan-code lookup, confirming use and the per-goods
 * statistics list. Every method builds a new request object. Each returned Detailing or Listing
 * therefore has its own LiveData, and the list has its own page counter starting at 1.
 */
package com.bratatro.yue.business.repository

import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.data.remote.CheckCodeRemote
import com.bratatro.yue.business.data.remote.ConfirmUseCodeRequest
import com.bratatro.yue.business.data.remote.OrderDetailRequest
import com.bratatro.yue.business.data.remote.OrderStatisticsRequest
import com.bratatro.yue.business.request.Result

/**
 * Singleton like GoodsRepository; each call builds a new request with its own LiveData.
 */
class OrderRepository private constructor() {

    companion object {
        @Volatile
        private var instance: OrderRepository? = null

        fun getInstance(): OrderRepository {
            // Double-checked locking, as in MerchantRepository, so one instance exists across
            // threads.
            return instance ?: synchronized(this) {
                instance ?: OrderRepository().also { instance = it }
            }
        }
    }

    fun getOrderDetail(orderId: Long): Detailing<Order> {
        return OrderDetailRequest().requestDetail(orderId)
    }

    fun getScanResult(code: String): Detailing<Order> {
        return CheckCodeRemote().getScanResult(code)
    }

    fun confirmUseOrder(orderId: Long): Detailing<Result> {
        return ConfirmUseCodeRequest().confirmUseOrder(orderId)
    }

    fun getOrderStatisticsList(goodsId: Int): Listing<Order> {
        return OrderStatisticsRequest().getOrderStatistics(goodsId)
    }
}
