/*
 * Loads the withdrawable balance through FinanceService.getBalance on an IO thread and hands it
 * back on the main thread. The balance and its NetworkState live in this instance's two LiveData.
 * Every call returns the same detailing, so a screen that observed it once sees each refresh and
 * each retry.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.FinanceService
import com.bratatro.yue.business.data.model.finance.Balance
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 可提现余额
 */
class GetBalanceRequest {
    private val balance = MutableLiveData<Balance>()
    private val networkState = MutableLiveData<NetworkState>()

    /**
     * Returned by every call; the request has no parameters, so retry simply repeats it.
     */
    var detailing = Detailing(balance, networkState, { getBalance() })

    @SuppressLint("CheckResult")
    fun getBalance(): Detailing<Balance> {
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(FinanceService::class.java).getBalance()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.postValue(NetworkState.LOADED)
                balance.postValue(it)
            }, {
                // A failure leaves balance at its last value and reports the throwable only
                // through the state.
                networkState.postValue(NetworkState.error(it))
            })
        return detailing
    }
}
