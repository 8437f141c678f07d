/*
 * Drives an order statistics screen for one goods item through two independent request streams.
 * requestList posts a Listing of orders and requestGoodsDetail posts a Detailing for the goods,
 * and switchMap exposes the LiveData fields of whichever object is stored now, so each new request
 * replaces what observers follow. refresh and loadMore act on the stored objects, so a request
 * method must run first.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.GoodsRepository
import com.bratatro.yue.business.repository.Listing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.repository.OrderRepository
import com.bratatro.yue.business.repository.Status

class OrderStatisticsViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = OrderRepository.getInstance()
    private val goodsRepository = GoodsRepository.getInstance()

    private val orderListLiveData = MutableLiveData<Listing<Order>>()

    val result: LiveData<List<Order>> = Transformations.switchMap(orderListLiveData) { it.pagedList }
    val networkState: LiveData<NetworkState> = Transformations.switchMap(orderListLiveData) { it.networkState }
    val refreshState: LiveData<Status> = Transformations.switchMap(orderListLiveData) { it.refreshState }


    private val goodsDetailRequest = MutableLiveData<Detailing<CouponGoods>>()

    val goods: LiveData<CouponGoods> = Transformations.switchMap(goodsDetailRequest) { it.data }
    val getGoodsNetworkState: LiveData<NetworkState> = Transformations.switchMap(goodsDetailRequest) { it.networkState }

    fun requestList(goodsId: Int) {
        orderListLiveData.postValue(repository.getOrderStatisticsList(goodsId))
    }

    fun requestGoodsDetail(goodsId: Int) {
        goodsDetailRequest.postValue(goodsRepository.getGoodsDetail(goodsId))
    }

    /**
     * Reads value rather than a pending post, so right after a request call it may still act on
     * the previous object, and it does nothing for a stream whose value is null.
     */
    fun refresh(): Unit {
        orderListLiveData.value?.refresh?.invoke()
        goodsDetailRequest.value?.retry?.invoke()
    }

    fun loadMore() {
        // Does nothing until a list request has been stored.
        orderListLiveData.value?.loadMore?.invoke()
    }
}
