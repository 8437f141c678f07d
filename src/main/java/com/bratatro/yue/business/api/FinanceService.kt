/*
 * Retrofit endpoints for the finance screens, each returning an RxJava Observable: income total,
 * monthly income pages, daily order statistics, orders in a time range, balance, withdrawal
 * history and a withdrawal request. Paged calls take pageNo and pageSize. Retrofit drops the
 * nullable month, begin and end strings from the query when they are null, so callers can leave a
 * filter out.
 */
package com.bratatro.yue.business.api

import com.bratatro.yue.business.data.model.DayOrders
import com.bratatro.yue.business.data.model.Income
import com.bratatro.yue.business.data.model.IncomeMonth
import com.bratatro.yue.business.data.model.OrderList
import com.bratatro.yue.business.data.model.finance.Balance
import com.bratatro.yue.business.data.model.finance.WithdrawRecord
import com.bratatro.yue.business.data.model.finance.WithdrawReq
import com.bratatro.yue.business.request.Result
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getOrderStatistics and getOrderList hit the same finance/orders path but parse the reply as
 * DayOrders and OrderList respectively. The range call sends its begin time under the key
 * startTime, while getWithdrawList sends beginTime.
 */
interface FinanceService {

    /**
     * 订单收入
     */
    @GET("finance/income")
    fun getIncomeTotal(): Observable<Income>

    /**
     * 收入详情
     * @param month : 月份，可为空
     * @param pageNo : 当前页数
     * @param pageSize : 每页显示多少条数据
     */
    @GET("finance/detail")
    fun getIncomeList(
            @Query("month") month: String?,
            @Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int
    ): Observable<List<IncomeMonth>>


    /**
     * 订单统计
     * @param pageNo : 当前页数
     * @param pageSize : 每页显示多少条数据
     */
    @GET("finance/orders")
    fun getOrderStatistics(
            @Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int
    ): Observable<List<DayOrders>>


    /**
     * 开始时间到结束时间的订单
     * @param beginTime : 开始时间，可为空
     * @param endTime : 结束时间，可为空
     * @param pageNo : 当前页数
     * @param pageSize : 每页显示多少条数据
     */
    @GET("finance/orders")
    fun getOrderList(
            @Query("startTime") beginTime: String?,
            @Query("endTime") endTime: String?,
            @Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int
    ): Observable<List<OrderList>>





    /**
     * 余额
     */
    @GET("finance/withdraw/balance")
    fun getBalance(): Observable<Balance>


    /**
     * @param beginTime : 起始时间
     * @param endTime : 截至时间
     * @param pageNo : 当前页号
     * @param pageSize : 分页大小
     */
    @GET("finance/withdraw/record")
    fun getWithdrawList(
            @Query("beginTime") beginTime: String?,
            @Query("endTime") endTime: String?,
            @Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int
    ): Observable<List<WithdrawRecord>>

    /**
     * The only write call here: WithdrawReq goes out as the body through the configured converter,
     * and the reply is the generic Result rather than a typed model.
     */
    @POST("finance/withdraw")
    fun requestWithdraw(@Body request: WithdrawReq): Observable<Result>
}
