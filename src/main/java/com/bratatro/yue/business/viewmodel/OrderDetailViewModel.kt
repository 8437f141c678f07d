/*
 * Loads one order's detail: requestDetail posts the repository's Detailing to detailPost, and
 * detailStatus and detail switch through switchMap to its networkState and data on every new
 * request.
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

class OrderDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = OrderRepository.getInstance()

    private val detailPost = MutableLiveData<Detailing<Order>>()

    val detailStatus: LiveData<NetworkState> = Transformations.switchMap(detailPost) { it.networkState }

    val detail: LiveData<Order> = Transformations.switchMap(detailPost) { it.data }

    fun requestDetail(orderId: Long) {
        // postValue dispatches on the main thread, and two calls before it runs deliver only the
        // later Detailing.
        detailPost.postValue(repository.getOrderDetail(orderId))
    }
}
