/*
 * Pages through goods for an optional menu id, ten to a page, and posts goods, load state and
 * refresh state into LiveData fields. Before the call, requestGoods picks REFRESH or LOAD_MORE
 * from pageNo; afterwards it maps the outcome to a success, end or failed status. Each call
 * returns a new Listing over the same LiveData, and its lambdas capture menuId. The first lambda
 * resets pageNo to 1 before requesting.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.GoodsService
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.repository.Listing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GoodsRequest {
    /**
     * This is the page the next call requests. It is not tied to menuId, so only the first Listing
     * lambda sets it back to 1.
     */
    private var pageNo = 1
    private var lastMonth: String? = null
    private val goodsList = MutableLiveData<List<Goods>>()
    private val networkState = MutableLiveData<NetworkState>()
    private val refreshState = MutableLiveData<Status>()

    @SuppressLint("CheckResult")
    fun requestGoods(
        menuId: Int?
    ): Listing<Goods> {
        networkState.postValue(NetworkState.LOADING)
        refreshState.postValue(if (pageNo == 1) Status.REFRESH else Status.LOAD_MORE)
        RetrofitManager.retrofit.create(GoodsService::class.java).getGoods(
            menuId, pageNo, 10
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (pageNo == 1) {

                    refreshState.postValue(Status.REFRESH_SUCCESS)
                } else {
                    // For pages after the first, an empty non-null list posts LOAD_MORE_END. A
                    // null list posts LOAD_MORE_SUCCESS and does not advance pageNo.
                    refreshState.postValue(
                        if (it != null && it.isEmpty()) Status.LOAD_MORE_END else Status.LOAD_MORE_SUCCESS
                    )
                }
                networkState.postValue(NetworkState.LOADED)
                if (!(it.isNullOrEmpty())) {
                    pageNo++
                }
                goodsList.postValue(it)
            }, {
                if (pageNo == 1) {
                    refreshState.postValue(Status.REFRESH_FAILED)
                } else {
                    refreshState.postValue(Status.LOAD_MORE_FAILED)
                }
                networkState.postValue(NetworkState.error(it))
            })
        return Listing(goodsList, networkState, refreshState, {
            pageNo = 1
            lastMonth = null
            requestGoods(menuId)
        }, {
            // A failed page leaves pageNo on it, so this asks for that page again.
            requestGoods(menuId)
        }, { requestGoods(menuId) })
    }
}
