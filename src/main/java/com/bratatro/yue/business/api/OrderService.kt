package com.bratatro.yue.business.api

import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.request.Result
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * getCouponOrder's merchantId argument fills the {storeId} path segment. confirmUsedOrder and
 * getOrderDetail take Long order ids. getOrderStatistics puts Int merchant and goods ids in the
 * path and pages by query.
 */
interface OrderService {

    /**
     * 获取订单统计条目
     * @param merchantId 商户Id
     * @param goodsId 商品Id
     * @param pageNo 页码
     * @param pageSize 页面大小
     */
    @GET("order/goods/{merchantId}/{goodsId}")
    fun getOrderStatistics(@Path("merchantId") merchantId: Int,
                           @Path("goodsId") goodsId: Int,
                           @Query("pageNo") pageNo: Int,
                           @Query("pageSize") pageSize: Int): Observable<List<Order>>


    /**
     * 通过二维码获取订单
     *
     * @param merchantId 商户Id
     * @param qrCode 二维码
     *
     */
    @GET("qrcode/merchant/{storeId}")
    fun getCouponOrder(@Path("storeId") merchantId: Int, @Query("qrCode") qrCode: String): Observable<Order>

    /**
     * 确认用券
     *
     * @param orderId 订单Id
     */
    @PUT("order/{orderId}/acknowledgeOrder")
    fun confirmUsedOrder(@Path("orderId") orderId: Long): Observable<Result>


    /**
     * 获取订单详情
     *
     */
    @GET("order/{orderId}")
    fun getOrderDetail(@Path("orderId") orderId: Long): Observable<Order>
}
