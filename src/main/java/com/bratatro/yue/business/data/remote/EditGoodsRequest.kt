/*
 * Sends an edited goods through GoodsService.editGoods on an IO thread. It reports back through
 * two LiveData: the server's Result, and a NetworkState that goes LOADING, then LOADED or an
 * error. Every call returns the same detailing, so observers attached once see each later send.
 * Its retry reads the detail field that requestEdit sets before sending.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.GoodsService
import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 商品编辑网络请求
 */
class EditGoodsRequest {

    private val resultLiveData = MutableLiveData<Result>()
    private val networkState = MutableLiveData<NetworkState>()
    private var detail: CouponGoods? = null

    /**
     * Retry re-sends the last goods given to requestEdit; before any call it does nothing.
     */
    var detailing = Detailing(resultLiveData, networkState) {
        detail?.let { requestEdit(it) }
    }

    @SuppressLint("CheckResult")
    fun requestEdit(detail: CouponGoods): Detailing<Result> {
        // Stored before the request, so a retry fired after a failed send re-sends this goods.
        this.detail = detail
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(GoodsService::class.java).editGoods(detail)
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
