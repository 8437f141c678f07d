/*
 * Sends a goods create/edit request with RxJava and reports its progress and result through two
 * LiveData objects bundled in one Detailing. requestEdit stores the goods and posts LOADING. It
 * then subscribes on the io scheduler and posts either LOADED followed by the result, or an error
 * state. The same Detailing is returned from every call.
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
 *
 * 商品新建/编辑网络请求
 */

class AddGoodsRequest {

    private val resultLiveData = MutableLiveData<Result>()
    private val networkState = MutableLiveData<NetworkState>()

    var detailing: Detailing<Result>
    private var goods: CouponGoods? = null

    init {
        // The lambda resends the last goods passed to requestEdit. Before any call, goods is null
        // and the lambda does nothing.
        detailing = Detailing(resultLiveData, networkState) {
            goods?.let { requestEdit(it) }
        }
    }

    @SuppressLint("CheckResult")
    fun requestEdit(goods: CouponGoods): Detailing<Result> {
        // Kept so the Detailing lambda can resend the same goods later.
        this.goods = goods
        networkState.postValue(NetworkState.LOADING)

        val service = RetrofitManager.retrofit.create(GoodsService::class.java)

        val observable = service.addNewGoods(goods)

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    networkState.postValue(NetworkState.LOADED)

                    resultLiveData.postValue(result)
                }) { throwable -> networkState.postValue(NetworkState.error(throwable)) }

        // Returned before the response arrives, so callers observe its LiveData for the outcome.
        return detailing
    }

}
