/*
 * Loads one goods record for a detail screen. requestGoodsDetail posts the repository's Detailing
 * into goodsResult, and two switchMap views expose its data and network state, each switching to
 * the newest request.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.GoodsRepository
import com.bratatro.yue.business.repository.NetworkState

class GoodsDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = GoodsRepository.getInstance()

    private val goodsResult = MutableLiveData<Detailing<Goods>>()

    val goodsResultData: LiveData<Goods> = Transformations.switchMap(goodsResult) { it.data }
    val goodsResultNetworkState: LiveData<NetworkState> =
        Transformations.switchMap(goodsResult) { it.networkState }


    /**
     * This takes a Long id and calls goodsDetail, while the edit screen passes an Int to
     * getGoodsDetail; both go through GoodsRepository.getInstance().
     */
    fun requestGoodsDetail(goodsId: Long){
        goodsResult.postValue(repository.goodsDetail(goodsId))
    }
}
