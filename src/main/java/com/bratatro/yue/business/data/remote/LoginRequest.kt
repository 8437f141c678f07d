/*
 * Sends a login request built from a parameter map through MerchantService and publishes the
 * result and network state as LiveData wrapped in a Detailing. The map is remembered so the retry
 * lambda can resend the last attempt; before any request, retry does nothing.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.MerchantService
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginRequest {
    /**
     * Null until the first requestLogin call, which is what retry checks before resending.
     */
    private var paramsMap: Map<String, String>? = null

    private val resultLiveData = MutableLiveData<LoginResult>()
    private val networkState = MutableLiveData<NetworkState>()

    private val retry: () -> Unit = {
        paramsMap?.run {
            requestLogin(this)
        }
    }

    /**
     * The same instance is returned on each call, so observers also see the results of later
     * attempts.
     */
    var detailing: Detailing<LoginResult> = Detailing(resultLiveData, networkState, retry)

    @SuppressLint("CheckResult")
    fun requestLogin(paramsMap: Map<String, String>): Detailing<LoginResult> {
        this.paramsMap = paramsMap
        networkState.postValue(NetworkState.LOADING)
        val merchantService = RetrofitManager.retrofit.create(MerchantService::class.java)
        merchantService.login(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    networkState.postValue(NetworkState.LOADED)
                    resultLiveData.postValue(it)
                }, {
                    networkState.postValue(NetworkState.error(it))
                })
        return detailing
    }
}
