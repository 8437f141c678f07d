/*
 * Fetches one store's menu list over Retrofit and RxJava, and reports the list and the request's
 * load state through two LiveData fields. requestMenu posts LOADING, runs the call on the io
 * scheduler, and on the main thread posts the list and then LOADED, or posts an error state on
 * failure.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.GoodsService
import com.bratatro.yue.business.data.model.Menu
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetMenuRequest {

    private val menuList = MutableLiveData<List<Menu>>()
    private val networkState = MutableLiveData<NetworkState>()

    @SuppressLint("CheckResult")
    fun requestMenu(storeId: Int): Detailing<List<Menu>> {
        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(GoodsService::class.java).getGoodsMenu(storeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                menuList.postValue(it)
                networkState.postValue(NetworkState.LOADED)
            }, {
                networkState.postValue(NetworkState.error(it))
            })

        // Each call wraps the same two LiveData in a new Detailing. Its retry lambda captures
        // storeId and runs this request again.
        return Detailing(menuList, networkState, { requestMenu(storeId) })
    }
}
