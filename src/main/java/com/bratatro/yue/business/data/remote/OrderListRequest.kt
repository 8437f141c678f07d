/*
 * Pages orders from FinanceService between a start and end date and flattens each page into rows:
 * a LIST header whenever the date changes, then an ORDER row for each order. requestTodayOrderList
 * fixes both dates to today and posts only the first group's orders. Both requests share pageNo,
 * the date range and the LiveData behind listing. The refresh, retry and more lambdas in listing
 * always go through requestOrderList with the stored range, and refresh resets pageNo and lastDate
 * first.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.FinanceService
import com.bratatro.yue.business.data.model.OrderMultiple
import com.bratatro.yue.business.repository.Listing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.utilitie.RetrofitManager
import com.github.carecluse.superutil.TimeUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Number of items asked for per page by both list requests.
 */
private const val pageSize = 30

class OrderListRequest {
    /**
     * Next page to fetch; it advances only after a non-empty page, so after a failed or empty
     * page, retry or more requests the same page again.
     */
    private var pageNo = 1
    private var lastDate: String? = null
    /**
     * Last date range used; the listing lambdas reuse it, and requestTodayOrderList overwrites it
     * with today.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Holds only the rows of the latest page, not the accumulated list.
     */
    private val incomeList = MutableLiveData<List<OrderMultiple>>()
    private val networkState = MutableLiveData<NetworkState>()
    private val refreshState = MutableLiveData<Status>()

    /**
     * 重新加载
     */
    private val refresh: () -> Unit = {
        pageNo = 1
        lastDate = null
        requestOrderList(startTime, endTime)
    }

    /**
     * 重试上一个未成功的请求
     */
    private val retry: () -> Unit = {
        requestOrderList(startTime, endTime)
    }

    /**
     * 响应用户列表滑动情况分页
     */
    private val more: () -> Unit = {
        requestOrderList(startTime, endTime)
    }

    var listing: Listing<OrderMultiple> = Listing(incomeList, networkState, refreshState, refresh, retry, more)

    @SuppressLint("CheckResult")
    fun requestOrderList(beginTime: String?, endTime: String?): Listing<OrderMultiple> {
        this.startTime = beginTime
        this.endTime = endTime
        networkState.postValue(NetworkState.LOADING)
        // A pageNo of 1 marks a first load or a refresh; any later page counts as a load-more.
        refreshState.postValue(if (pageNo == 1) Status.REFRESH else Status.LOAD_MORE)
        val financeService = RetrofitManager.retrofit.create(FinanceService::class.java)
        financeService.getOrderList(this.startTime, this.endTime, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (pageNo == 1) {
                        refreshState.postValue(Status.REFRESH_SUCCESS)
                    } else {
                        // On later pages an empty result means there is no more data; a first page
                        // is reported as a refresh success even when it is empty.
                        refreshState.postValue(if (list?.isEmpty() == true) Status.LOAD_MORE_END else Status.LOAD_MORE_SUCCESS)
                    }
                    networkState.postValue(NetworkState.LOADED)
                    if (!list.isNullOrEmpty()) {
                        val data = mutableListOf<OrderMultiple>()
                        for (orderList in list) {
                            // lastDate persists across pages, so a date group continuing onto the
                            // next page gets one header only. Refresh clears it.
                            if (lastDate != orderList.date) {
                                // Example: dates D1 with two orders and D2 with one give LIST D1,
                                // ORDER, ORDER, LIST D2, ORDER; if the next page starts with D2
                                // again, it adds no header.
                                data.add(OrderMultiple(OrderMultiple.LIST, 0, orderList))
                                lastDate = orderList.date
                            }
                            orderList.storeOrders?.forEach { data.add(OrderMultiple(OrderMultiple.ORDER, 0, it)) }
                        }
                        incomeList.postValue(data)
                        pageNo += 1
                    } else {
                        // An empty list is posted for a null or empty page, and pageNo stays where
                        // it was.
                        incomeList.postValue(ArrayList(1))
                    }
                }, {
                    if (pageNo == 1) {
                        refreshState.postValue(Status.REFRESH_FAILED)
                    } else {
                        refreshState.postValue(Status.LOAD_MORE_FAILED)
                    }
                    networkState.postValue(NetworkState.error(it))
                })
        return listing
    }

    @SuppressLint("CheckResult")
    fun requestTodayOrderList(): Listing<OrderMultiple> {
        // Both ends of the range become today's yyyy-MM-dd date, so a later refresh, retry or more
        // queries today through requestOrderList, with date headers.
        startTime = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
        endTime = startTime
        networkState.postValue(NetworkState.LOADING)
        // Uses the same pageNo as requestOrderList, so calling this after paging there starts from
        // that page rather than from page 1.
        refreshState.postValue(if (pageNo == 1) Status.REFRESH else Status.LOAD_MORE)
        val financeService = RetrofitManager.retrofit.create(FinanceService::class.java)
        financeService.getOrderList(startTime, endTime, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (pageNo == 1) {
                        refreshState.postValue(Status.REFRESH_SUCCESS)
                    } else {
                        refreshState.postValue(if (list?.isEmpty() == true) Status.LOAD_MORE_END else Status.LOAD_MORE_SUCCESS)
                    }
                    networkState.postValue(NetworkState.LOADED)
                    if (!list.isNullOrEmpty()) {
                        // Only the first group's orders are posted, as type 2 rows with no header,
                        // and lastDate is left as is. A null storeOrders posts null.
                        incomeList.postValue(list[0].storeOrders?.map { OrderMultiple(OrderMultiple.ORDER, 0, it) })
                        pageNo += 1
                    } else {
                        incomeList.postValue(ArrayList(1))
                    }
                }, {
                    if (pageNo == 1) {
                        refreshState.postValue(Status.REFRESH_FAILED)
                    } else {
                        refreshState.postValue(Status.LOAD_MORE_FAILED)
                    }
                    networkState.postValue(NetworkState.error(it))
                })
        return listing
    }
}
