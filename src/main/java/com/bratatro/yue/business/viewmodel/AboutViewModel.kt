/*
 * Requests an agreement of a given type from the shared CommonRepository and exposes the reply as
 * two observable streams, one for network status and one for the loaded Agreement.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.Agreement
import com.bratatro.yue.business.repository.CommonRepository
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState

class AboutViewModel(application: Application) : AndroidViewModel(application) {

    private val repository by lazy { CommonRepository.getInstance() }

    /**
     * 协议
     */
    val agreementResult = MutableLiveData<Detailing<Agreement>>()
    /**
     * switchMap drops the previous Detailing's source whenever a new one is posted, so observers
     * only see the latest request.
     */
    val agreementStatus: LiveData<NetworkState> = Transformations.switchMap(agreementResult) {
        it.networkState
    }
    val agreement: LiveData<Agreement> = Transformations.switchMap(agreementResult) {
        it.data
    }

    fun requestAgreement(type: Int) {
        agreementResult.postValue(repository.requestAgreement(type))
    }
}
