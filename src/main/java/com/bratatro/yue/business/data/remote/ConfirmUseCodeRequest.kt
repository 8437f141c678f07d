/*
 * Confirms redemption of an order by id and reports progress and the server result through
 * instance LiveData. confirmUseOrder posts LOADING and calls the service on the io scheduler. On
 * success it posts LOADED and then the result; on failure it posts an error state instead.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.OrderService
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.bratatro.yue.business.utilitie.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *
 * 确认核销网络请求
 */
class ConfirmUseCodeRequest {

    private val result = MutableLiveData<Result>()
    private val networkState = MutableLiveData<NetworkState>()

    @SuppressLint("CheckResult")
    fun confirmUseOrder(orderId: Long): Detailing<Result> {
        networkState.postValue(NetworkState.LOADING)

        val service = RetrofitManager.retrofit.create(OrderService::class.java)

        service.confirmUsedOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    networkState.postValue(NetworkState.LOADED)

                    // this.result is needed because the lambda parameter named result shadows the
                    // field.
                    this.result.postValue(result)
                }) { throwable -> networkState.postValue(NetworkState.error(throwable)) }
        // The lambda resends the same orderId. Each call returns a new Detailing over the same two
        // LiveData objects.
        return Detailing(result, networkState) {
            confirmUseOrder(orderId)
        }
    }

}
