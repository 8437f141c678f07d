/*
 * Loads the orders of one goods ten at a time through OrderService.getOrderStatistics, keyed by
 * the cached store id. Each call posts LOADING plus REFRESH or LOAD_MORE, then, when the call
 * answers, a success or failure Status and the page's orders. All listing hooks call
 * getOrderStatistics with the stored goods id. Refresh first resets pageNo to 1. Retry and
 * loadMore reuse pageNo, which after a success already names the next page and after an error
 * still names the failed page.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.OrderService
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.repository.Listing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.utilitie.RetrofitManager
import com.github.carecluse.superutil.CacheDoubleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 商品的订单统计, paged like GetWithdrawListRequest: 10 orders a page, the page number advances
 * only after a non-empty page.
 */
class OrderStatisticsRequest {
    private var goodsId = 0
    /**
     * 1-based; it names the page the next call asks for.
     */
    private var pageNo = 1
    private val orderList = MutableLiveData<List<Order>>()
    private val networkState = MutableLiveData<NetworkState>()
    private val refreshState = MutableLiveData<Status>()

    var listing = Listing(orderList, networkState, refreshState, {
        pageNo = 1
        getOrderStatistics(goodsId)
    }, {
        getOrderStatistics(goodsId)
    }, { getOrderStatistics(goodsId) })

    @SuppressLint("CheckResult")
    fun getOrderStatistics(goodsId: Int): Listing<Order> {
        this.goodsId = goodsId
        networkState.postValue(NetworkState.LOADING)
        refreshState.postValue(if (pageNo == 1) Status.REFRESH else Status.LOAD_MORE)
        // Store id falls back to 0 when no login or store is cached.
        val merchantId = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)?.store?.storeId ?: 0
        RetrofitManager.retrofit.create(OrderService::class.java)
            .getOrderStatistics(merchantId, goodsId, pageNo, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // pageNo is read before the increment below, so here it still names the page just
                // answered.
                if (pageNo == 1) {
                    refreshState.postValue(Status.REFRESH_SUCCESS)
                } else {
                    refreshState.postValue(
                        if (it != null && it.isEmpty()) Status.LOAD_MORE_END
                        else Status.LOAD_MORE_SUCCESS
                    )
                }
                networkState.postValue(NetworkState.LOADED)
                // Example: page 1 with 10 orders moves pageNo to 2. An empty page 3 posts
                // LOAD_MORE_END and leaves pageNo at 3, so a further loadMore asks for page 3
                // again.
                if (!(it.isNullOrEmpty())) {
                    pageNo++
                }
                orderList.postValue(it)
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
