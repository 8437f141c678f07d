/*
 * Runs any MerchantService call that answers with a Result. The caller passes the call as a lambda
 * with the service as receiver; this class builds the service, subscribes on an IO thread and
 * posts the Result and a NetworkState. Each call returns a new Detailing whose retry runs the same
 * lambda again, on the same instance and LiveData.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.MerchantService
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 短信发送、子账号增改删: a merchant call answered with a plain Result. Retry repeats the same call.
 */
class MerchantResultRequest {

    private val resultLiveData = MutableLiveData<Result>()
    private val networkState = MutableLiveData<NetworkState>()

    @SuppressLint("CheckResult")
    fun request(call: MerchantService.() -> Observable<Result>): Detailing<Result> {
        networkState.postValue(NetworkState.LOADING)
        // call() runs with the freshly created service as its receiver, so { sendSms(params) }
        // becomes service.sendSms(params).
        RetrofitManager.retrofit.create(MerchantService::class.java).call()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.postValue(NetworkState.LOADED)
                resultLiveData.postValue(it)
            }, {
                networkState.postValue(NetworkState.error(it))
            })
        return Detailing(resultLiveData, networkState) { request(call) }
    }
}
