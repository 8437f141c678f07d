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

/**
 * 短信发送
 */
class SendSmsRequest {

    private val resultLiveData = MutableLiveData<Result>()
    private val networkState = MutableLiveData<NetworkState>()
    private var paramsMap: Map<String, String>? = null

    /**
     * Retry re-sends the last parameter map; before the first call it does nothing.
     */
    var detailing = Detailing(resultLiveData, networkState) {
        paramsMap?.let { sendSms(it) }
    }

    @SuppressLint("CheckResult")
    fun sendSms(paramsMap: Map<String, String>): Detailing<Result> {
        this.paramsMap = paramsMap
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(MerchantService::class.java).sendSms(paramsMap)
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
