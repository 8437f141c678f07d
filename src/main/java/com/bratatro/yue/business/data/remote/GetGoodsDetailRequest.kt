/*
 * Fetches one goods by id through GoodsService.getGoodsDetail and posts the CouponGoods with a
 * LOADING, LOADED or error NetworkState. The instance keeps the last requested id, so the
 * detailing it returns on every call can repeat that request without the caller passing the id
 * again.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.GoodsService
import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The CouponGoods form of goods/detail, with an Int id; GoodsDetailRequest is the Goods form.
 */
class GetGoodsDetailRequest {

    private val goods = MutableLiveData<CouponGoods>()
    private val networkState = MutableLiveData<NetworkState>()
    /**
     * Starts at 0, so a retry before any getGoodsDetail call asks for goods 0.
     */
    private var goodsId = 0

    /**
     * Returned by every call; retry asks for the last goods id again.
     */
    var detailing = Detailing(goods, networkState, { getGoodsDetail(goodsId) })

    @SuppressLint("CheckResult")
    fun getGoodsDetail(goodsId: Int): Detailing<CouponGoods> {
        // Saved before the request, so retry targets this id even when the call fails.
        this.goodsId = goodsId
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(GoodsService::class.java).getGoodsDetail(goodsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                networkState.postValue(NetworkState.LOADED)
                goods.postValue(it)
            }, {
                networkState.postValue(NetworkState.error(it))
            })
        return detailing
    }
}
