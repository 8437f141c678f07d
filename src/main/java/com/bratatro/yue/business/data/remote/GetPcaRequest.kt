/*
 * Loads the province list from the merchant service and exposes it, with its load state, through
 * one Detailing kept for this object's life. requestPca posts LOADING and calls getPcas on io. On
 * the main thread it then posts LOADED and the provinces, or an error state on failure.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.MerchantService
import com.bratatro.yue.business.data.model.Province
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetPcaRequest {
    private val provinceLiveData = MutableLiveData<List<Province>>()
    private val networkState = MutableLiveData<NetworkState>()

    /**
     * The retry lambda needs no stored arguments because getPcas takes none.
     */
    var detailing = Detailing(provinceLiveData, networkState, { requestPca() })

    @SuppressLint("CheckResult")
    fun requestPca(): Detailing<List<Province>> {
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(MerchantService::class.java).getPcas()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.postValue(NetworkState.LOADED)
                provinceLiveData.postValue(it)
            }, { networkState.postValue(NetworkState.error(it)) })
        return detailing
    }
}
