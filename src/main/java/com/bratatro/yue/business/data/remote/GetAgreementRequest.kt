/*
 * Fetches one agreement by type through CommonService.getAgreement and posts it with a LOADING,
 * LOADED or error NetworkState. Each call returns a new Detailing, but every one wraps the same
 * two LiveData, so any Detailing from one instance also sees later results.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.CommonService
import com.bratatro.yue.business.data.model.Agreement
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 获取协议
 */
class GetAgreementRequest {

    private val agreement = MutableLiveData<Agreement>()
    private val networkState = MutableLiveData<NetworkState>()

    @SuppressLint("CheckResult")
    fun getAgreement(type: Int): Detailing<Agreement> {
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(CommonService::class.java).getAgreement(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.postValue(NetworkState.LOADED)
                agreement.postValue(it)
            }, {
                // On failure only the state changes and agreement keeps its last value, so an
                // observer of agreement alone opens nothing.
                networkState.postValue(NetworkState.error(it))
            })
        // Retry asks for the same agreement type again.
        return Detailing(agreement, networkState, { getAgreement(type) })
    }
}
