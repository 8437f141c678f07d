/*
 * Backs a goods editing screen by turning each user action into a repository call whose Detailing
 * result is posted into its own MutableLiveData trigger. Paired switchMap views split each trigger
 * into its data and its network state, so observers always follow the newest request of that kind.
 * Goods detail, image upload, edit and add each have a separate trigger, so one action's state
 * never overwrites another's. refreshGoods reuses the retry of the last detail request, so
 * requestGoodsDetail must run first.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.repository.CommonRepository
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.GoodsRepository
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import java.io.File

class EditGoodsViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: GoodsRepository by lazy {
        GoodsRepository.getInstance()
    }
    private val commonRepository: CommonRepository by lazy { CommonRepository.getInstance() }


    private val goodsDetailRequest = MutableLiveData<Detailing<CouponGoods>>()
    /**
     * When a new Detailing is posted, switchMap detaches observers from the previous request's
     * data and attaches them to the new one's.
     */
    val goods: LiveData<CouponGoods> = Transformations.switchMap(goodsDetailRequest) { it.data }
    val getGoodsNetworkState: LiveData<NetworkState> =
        Transformations.switchMap(goodsDetailRequest) { it.networkState }

    val imgUrlResult = MutableLiveData<Detailing<List<String>>>()
    val imgUrlStatus: LiveData<NetworkState> =
        Transformations.switchMap(imgUrlResult) { it.networkState }
    val imgUrl: LiveData<List<String>> = Transformations.switchMap(imgUrlResult) { it.data }

    val editResult = MutableLiveData<Detailing<Result>>()
    val editStatus: LiveData<NetworkState> =
        Transformations.switchMap(editResult) { it.networkState }
    val edit: LiveData<Result> = Transformations.switchMap(editResult) { it.data }

    val addGoodsResult = MutableLiveData<Detailing<Result>>()
    val addGoodsStatus: LiveData<NetworkState> =
        Transformations.switchMap(addGoodsResult) { it.networkState }
    val addGoods: LiveData<Result> = Transformations.switchMap(addGoodsResult) { it.data }

    fun requestGoodsDetail(goodsId: Int) {
        goodsDetailRequest.postValue(repository.getGoodsDetail(goodsId))
    }

    fun refreshGoods() {
        // postValue is delivered later on the main thread, so straight after requestGoodsDetail
        // this value can still be null or the previous request; a null value or null retry does
        // nothing.
        goodsDetailRequest.value?.retry?.invoke()
    }

    fun requestUpload(file: List<File>) {
        // The files go up with the fixed "image" argument; the returned strings surface through
        // imgUrl.
        imgUrlResult.postValue(commonRepository.uploadFile("image", file))

    }

    fun editDetail(detail: CouponGoods) {
        editResult.postValue(repository.editGoodsDetail(detail))
    }

    fun addGoods(goods: CouponGoods) {
        addGoodsResult.postValue(repository.addGoods(goods))
    }
}
