/*
 * Loads the sub-account list through MerchantService.querySubAccounts and posts it with its
 * NetworkState on the main thread. The request takes no arguments. Each call reuses the same
 * LiveData and returns the same detailing, so repeated calls just refresh what observers already
 * see.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.MerchantService
import com.bratatro.yue.business.data.model.SubAccount
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 查询店铺下的所有子账号
 */
class GetSubAccountListRequest {
    private val subAccounts = MutableLiveData<List<SubAccount>>()
    private val networkState = MutableLiveData<NetworkState>()

    /**
     * Returned by every call; the request has no parameters, so retry simply repeats it.
     */
    var detailing = Detailing(subAccounts, networkState, { querySubAccounts() })

    @SuppressLint("CheckResult")
    fun querySubAccounts(): Detailing<List<SubAccount>> {
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(MerchantService::class.java).querySubAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.postValue(NetworkState.LOADED)
                subAccounts.postValue(it)
            }, {
                // On failure the list keeps its previous value; only the state carries the
                // throwable, which a screen using observeNetworkState shows as a toast.
                networkState.postValue(NetworkState.error(it))
            })
        return detailing
    }
}
