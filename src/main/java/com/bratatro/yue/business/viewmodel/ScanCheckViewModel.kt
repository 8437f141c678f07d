/*
 * Backs a scanned-code check and an order-use confirmation as two separate streams: checkQrCode
 * posts the repository's Detailing for the code, exposed as checkCode and its network state, and
 * confirmUseOrder posts one for the order, exposed as confirm and its state. Each switchMap
 * follows only the newest Detailing of its own stream.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.repository.OrderRepository
import com.bratatro.yue.business.request.Result

class ScanCheckViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Resolved lazily, so the repository is fetched on the first check or confirm call.
     */
    private val repository by lazy { OrderRepository.getInstance() }

    private val checkCodeResult = MutableLiveData<Detailing<Order>>()

    val checkCode: LiveData<Order> = Transformations.switchMap(checkCodeResult) { it.data }
    val checkCodeNetworkState: LiveData<NetworkState> = Transformations.switchMap(checkCodeResult) { it.networkState }

    private val confirmResult = MutableLiveData<Detailing<Result>>()

    val confirm: LiveData<Result> = Transformations.switchMap(confirmResult) { it.data }

    val confirmNetworkState: LiveData<NetworkState> = Transformations.switchMap(confirmResult) { it.networkState }

    fun checkQrCode(code: String) {
        checkCodeResult.postValue(repository.getScanResult(code))
    }

    fun confirmUseOrder(orderId: Long) {
        confirmResult.postValue(repository.confirmUseOrder(orderId))
    }
}
