/*
 * Turns sub-account update, delete and list calls into LiveData for the UI. Each request method
 * posts the Detailing returned by the repository into its own MutableLiveData. The paired status
 * and data fields then follow, through switchMap, whichever Detailing was posted last.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.SubAccount
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.MerchantRepository
import com.bratatro.yue.business.request.Result
import com.github.carecluse.superutil.EncryptUtils

class SubAccountViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * MerchantRepository.getInstance() is called on first use, not when the view model is built.
     */
    private val repository: MerchantRepository by lazy { MerchantRepository.getInstance() }

    // 更新子账号信息
    val updateResult = MutableLiveData<Detailing<Result>>()
    /**
     * Observers are moved to each new Detailing's networkState, and the previous one is dropped.
     * Every status and data pair below works the same way.
     */
    val updateStatus = Transformations.switchMap(updateResult) { it.networkState }
    val update = Transformations.switchMap(updateResult) { it.data }

    // 删除子账号信息
    val deleteResult = MutableLiveData<Detailing<Result>>()
    val deleteStatus = Transformations.switchMap(deleteResult) { it.networkState }
    val delete = Transformations.switchMap(deleteResult) { it.data }

    // 查询子账号信息
    val listResult = MutableLiveData<Detailing<List<SubAccount>>>()
    val listStatus = Transformations.switchMap(listResult) { it.networkState }
    val list = Transformations.switchMap(listResult) { it.data }

    fun updateSubAccount(uid:Int, phone: String, password: String) {
        val map = mapOf(
            "userId" to uid.toString(),
            "phone" to phone,
            "passWord" to EncryptUtils.encryptMD5ToString(password)
        )
        updateResult.postValue(repository.updateSubAccount(map))
    }

    fun deleteSubAccount(uid:Int) {
        deleteResult.postValue(repository.deleteSubAccount(uid))
    }

    fun querySubAccountList() {
        listResult.postValue(repository.querySubAccountList())
    }

}
