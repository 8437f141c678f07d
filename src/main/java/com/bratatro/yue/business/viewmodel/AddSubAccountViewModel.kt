/*
 * Sends a request to add a sub-account with a phone number and password through
 * MerchantRepository, and exposes the outcome as a status stream and a Result stream derived from
 * the same posted Detailing.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.MerchantRepository
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.github.carecluse.superutil.EncryptUtils

class AddSubAccountViewModel(application: Application) : AndroidViewModel(application) {

    private val repository by lazy { MerchantRepository.getInstance() }

    val addResult = MutableLiveData<Detailing<Result>>()
    val addStatus: LiveData<NetworkState> = Transformations.switchMap(addResult) {
        it.networkState
    }
    val add: LiveData<Result> = Transformations.switchMap(addResult) {
        it.data
    }

    fun addSubAccount(phone: String, password: String) {
        // The map holds the password only as its MD5 hex string, not the typed text, and the keys
        // "phone" and "passWord" go to the repository as written.
        addResult.postValue(repository.addSubAccount(mapOf("phone" to phone, "passWord" to EncryptUtils.encryptMD5ToString(password))))
    }
}
