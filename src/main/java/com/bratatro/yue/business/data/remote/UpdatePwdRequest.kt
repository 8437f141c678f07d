/*
 * Sends a password-update call through MerchantService and exposes the outcome as LiveData.
 * requestUpdatePwd saves the parameters, sets LOADING, runs the call on an IO thread, then posts
 * LOADED and the Result, or an error state on failure. Every call returns the same Detailing,
 * whose retry replays the saved parameters into the same LiveData.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.MerchantService
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.bratatro.yue.business.utilitie.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpdatePwdRequest {

    private val resultLiveData = MutableLiveData<Result>()

    private val networkState = MutableLiveData<NetworkState>()

    private var paramsMap: Map<String, String>? = null

    /**
     * Retry does nothing until requestUpdatePwd has stored parameters at least once.
     */
    var detailing = Detailing(resultLiveData, networkState) {
        paramsMap?.let { this.requestUpdatePwd(it) }
    }

    @SuppressLint("CheckResult")
    fun requestUpdatePwd(paramsMap: Map<String, String>) : Detailing<Result> {
        // Stored before the call starts so that retry can replay this exact map.
        this.paramsMap = paramsMap
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(MerchantService::class.java)
            .updatePwd(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    networkState.postValue(NetworkState.LOADED)
                    resultLiveData.postValue(result)
                },
                { e ->
                    networkState.postValue(NetworkState.error(e))
                }
            )
        return detailing
    }
}
