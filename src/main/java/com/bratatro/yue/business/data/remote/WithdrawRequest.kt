/*
 * Submits a withdrawal through FinanceService and exposes the Result as LiveData. requestWithdraw
 * stores the WithdrawReq, sets LOADING, runs the call on an IO thread, then posts the Result and
 * LOADED, or an error state on failure. The Detailing is private but is returned from every call,
 * and its retry resends the stored request into the same LiveData.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.FinanceService
import com.bratatro.yue.business.data.model.finance.WithdrawReq
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.bratatro.yue.business.utilitie.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WithdrawRequest {

    private val withdraw = MutableLiveData<Result>()

    private val networkState = MutableLiveData<NetworkState>()

    private var params: WithdrawReq? = null

    private var detailing = Detailing(withdraw, networkState) {
        params?.let { this.requestWithdraw(it) }
    }

    @SuppressLint("CheckResult")
    fun requestWithdraw(params: WithdrawReq): Detailing<Result> {
        this.params = params
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(FinanceService::class.java)
            .requestWithdraw(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The result is posted before LOADED here, the reverse order of the other
                    // request classes.
                    withdraw.postValue(it)
                    networkState.postValue(NetworkState.LOADED)
                },
                {
                    networkState.postValue(NetworkState.error(it))
                }
            )
        return detailing
    }
}
