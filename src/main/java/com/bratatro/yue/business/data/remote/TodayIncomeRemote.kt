/*
 * Loads today's income total through FinanceService.getIncomeTotal and posts it with its
 * NetworkState on the main thread. All calls share the instance's two LiveData and return the same
 * detailing, so observers attached once receive every later refresh.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.FinanceService
import com.bratatro.yue.business.data.model.Income
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 今日收入
 */
class TodayIncomeRemote {
    private val income = MutableLiveData<Income>()
    private val networkState = MutableLiveData<NetworkState>()

    /**
     * Returned by every call; retry repeats the request, which is how the home page refreshes it.
     */
    var detailing = Detailing(income, networkState, { requestIncomeData() })

    @SuppressLint("CheckResult")
    fun requestIncomeData(): Detailing<Income> {
        // LOADING is posted before the request so a progress dialog covers the whole call; LOADED
        // or the error then replaces it.
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(FinanceService::class.java).getIncomeTotal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.postValue(NetworkState.LOADED)
                income.postValue(it)
            }, {
                networkState.postValue(NetworkState.error(it))
            })
        return detailing
    }
}
