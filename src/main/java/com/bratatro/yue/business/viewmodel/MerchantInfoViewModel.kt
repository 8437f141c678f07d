/*
 * Fetches merchant info for a screen: requestMerchantInfo posts the repository's Detailing to
 * merchantResult, and both switchMap views then follow that Detailing's networkState and data, so
 * observers only see values from the latest request.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.Merchant
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.GoodsRepository
import com.bratatro.yue.business.repository.NetworkState

class MerchantInfoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created on first use, so the repository singleton is first fetched inside
     * requestMerchantInfo.
     */
    private val goodsRepository by lazy { GoodsRepository.getInstance() }

    val merchantResult = MutableLiveData<Detailing<Merchant>>()

    val merchantStatus: LiveData<NetworkState> = Transformations.switchMap(merchantResult) { it.networkState }

    val merchant: LiveData<Merchant> = Transformations.switchMap(merchantResult) { it.data }

    fun requestMerchantInfo(merchantId: Int) {
        merchantResult.postValue(goodsRepository.getMerchantInfo(merchantId))
    }
}
