/*
 * Fetches one order by id from OrderService and exposes the order and its network state through
 * LiveData inside a Detailing.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.OrderService
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderDetailRequest {
    /**
     * Shared by every call, so repeated fetches post into the same LiveData that observers already
     * watch.
     */
    private val liveData = MutableLiveData<Order>()
    private val networkState = MutableLiveData<NetworkState>()

    @SuppressLint("CheckResult")
    fun requestDetail(orderId: Long): Detailing<Order> {
        networkState.postValue(NetworkState.LOADING)
        val orderService = RetrofitManager.retrofit.create(OrderService::class.java)
        orderService.getOrderDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    networkState.postValue(NetworkState.LOADED)
                    liveData.postValue(it)
                }, {
                    networkState.postValue(NetworkState.error(it))
                })
        // A new Detailing is built on each call around the same two LiveData fields; its retry
        // closes over orderId and repeats the same fetch.
        return Detailing(liveData, networkState, { requestDetail(orderId) })
    }
}
