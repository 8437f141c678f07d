/*
 * Looks up a coupon order by scanned code for the current store and exposes it through a
 * Detailing. Each getScanResult call posts LOADING and queries on the io scheduler. It then posts
 * LOADED followed by the order, or an error state, into LiveData held by the instance. Repeated
 * calls therefore share the same LiveData.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.OrderService
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import com.github.carecluse.superutil.CacheDoubleUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *
 * 查询优惠券订单
 */
class CheckCodeRemote {

    private val couponTicket = MutableLiveData<Order>()
    private val networkState = MutableLiveData<NetworkState>()

    @SuppressLint("CheckResult")
    fun getScanResult(code: String): Detailing<Order> {
        networkState.postValue(NetworkState.LOADING)
        val service = RetrofitManager.retrofit.create(OrderService::class.java)
        // Falls back to store id 0 when no cached user info or store is found.
        val id = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)?.store?.storeId?:0
        service.getCouponOrder(id,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ order ->
                    networkState.postValue(NetworkState.LOADED)
                    couponTicket.postValue(order)
                }) { throwable -> networkState.postValue(NetworkState.error(throwable)) }
        // A new wrapper is built on each call, but it wraps the same couponTicket and networkState
        // fields, and its lambda repeats the lookup with the same code.
        return Detailing(couponTicket, networkState) {
            getScanResult(code)
        }
    }

}
