/*
 * Loads one goods item by id and exposes it, with its load state, through one Detailing kept for
 * this object's life. getGoodsDetail stores the id so retries can reuse it, posts LOADING and runs
 * the call on io. On the main thread it posts the goods and then LOADED, or an error state on
 * failure.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.GoodsService
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GoodsDetailRequest {

    private val goods = MutableLiveData<Goods>()
    private val networkState = MutableLiveData<NetworkState>()
    /**
     * This starts at 0, so a retry before any request asks for id 0.
     */
    private var goodsId: Long = 0

    var detailing = Detailing(goods, networkState, { getGoodsDetail(goodsId) })

    @SuppressLint("CheckResult")
    fun getGoodsDetail(goodsId: Long): Detailing<Goods> {
        this.goodsId = goodsId
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(GoodsService::class.java).goodsDetail(goodsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                detailing.data.postValue(it)
                networkState.postValue(NetworkState.LOADED)
            }, {
                networkState.postValue(NetworkState.error(it))
            })
        return detailing
    }
}
