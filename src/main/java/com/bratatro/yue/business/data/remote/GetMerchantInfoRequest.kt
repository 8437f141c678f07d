/*
 * Loads a merchant's shop info and exposes it, with its load state, through one Detailing that
 * lives as long as this object. requestMerchantInfo records the id, posts LOADING and runs the
 * call on io. On success it posts LOADED and then the merchant; on failure it posts an error
 * state.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.MerchantService
import com.bratatro.yue.business.data.model.Merchant
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetMerchantInfoRequest {
    /**
     * This is null until the first request, so a retry before then does nothing.
     */
    private var merchantId: Int? = null
    private val merchantLiveData = MutableLiveData<Merchant>()
    private val networkState = MutableLiveData<NetworkState>()

    var detailing = Detailing(merchantLiveData, networkState, {
        merchantId?.let {
            requestMerchantInfo(it)
        }
    })

    @SuppressLint("CheckResult")
    fun requestMerchantInfo(merchantId: Int): Detailing<Merchant> {
        this.merchantId = merchantId
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(MerchantService::class.java).getShopInfo(merchantId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.postValue(NetworkState.LOADED)
                merchantLiveData.postValue(it)
            }, {networkState.postValue(NetworkState.error(it)) })
        // The same detailing comes back from every call, so observers attached once keep receiving
        // later results.
        return detailing
    }
}
