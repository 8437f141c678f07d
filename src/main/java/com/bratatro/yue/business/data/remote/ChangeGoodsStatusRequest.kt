/*
 * Toggles a goods item's status on the server and mirrors the change locally. changeGoodsStatus
 * records the goods and list position for the Detailing lambda, then posts LOADING. It sends
 * merchantId, goodsId and the flipped status. On success it flips goods.status, posts LOADED and
 * posts the position. The same Detailing instance is returned from every call.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.GoodsService
import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.bratatro.yue.business.utilitie.RetrofitManager
import com.github.carecluse.superutil.CacheDoubleUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 *
 * 商品上/下架网络请求
 */

class ChangeGoodsStatusRequest {

    private val changeStatus = MutableLiveData<Int>()
    private val networkState = MutableLiveData<NetworkState>()

    var detailing: Detailing<Int>
    private var goods: CouponGoods? = null
    private var position = 0

    init {
        detailing = Detailing(changeStatus, networkState) {
            // Requires a prior changeGoodsStatus call; otherwise goods is null and the !! throws a
            // NullPointerException.
            changeGoodsStatus(goods!!, position)
        }
    }

    @SuppressLint("CheckResult")
    fun changeGoodsStatus(goods: CouponGoods, position: Int): Detailing<Int> {
        this.goods = goods
        this.position = position
        networkState.postValue(NetworkState.LOADING)

        val service = RetrofitManager.retrofit.create(GoodsService::class.java)
        val map = HashMap<String, String>()
        // The store id comes from the cached user_info parcel. If the parcel or its store is
        // missing, an empty string is sent as merchantId.
        val storeId = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)?.store?.storeId?.toString() ?: ""
        map["merchantId"] = storeId
        map["goodsId"] = goods.goodsId.toString()
        // Requests the opposite of the current state: status 1 sends "0", and any other value,
        // such as 0 or 2, sends "1".
        map["status"] = if (goods.status == 1) "0" else "1"

        service
                .changeGoodsStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Flipped only after the server call succeeds, using the same rule as
                            // the request. On error, the item keeps its old status.
                            goods.status = if (goods.status == 1) 0 else 1
                            networkState.postValue(NetworkState.LOADED)

                            // Observers of detailing receive the list position of the changed item,
                            // not a server result.
                            changeStatus.postValue(position)
                        }
                ) { throwable ->
                    networkState.postValue(NetworkState.error(throwable))
                }

        return detailing

    }

}
