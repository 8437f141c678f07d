/*
 * Backs a paged list of withdrawal records. refreshData posts a new Listing from FinanceRepository
 * for the given time range. recordList, networkState and refreshState follow that Listing's paged
 * list, network state and refresh state through switchMap.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.finance.WithdrawRecord
import com.bratatro.yue.business.repository.FinanceRepository
import com.bratatro.yue.business.repository.Listing

class WithdrawListViewModel(application: Application) : AndroidViewModel(application) {

    private val financeRepository = FinanceRepository()
    private val result = MutableLiveData<Listing<WithdrawRecord>>()
    val recordList = Transformations.switchMap(result) { it.pagedList }
    val networkState = Transformations.switchMap(result) { it.networkState }
    val refreshState = Transformations.switchMap(result) { it.refreshState }

    /**
     * Acts only on the current Listing. Until a value posted by refreshData has been applied,
     * result.value is null, so both this method and requestLoadMore do nothing.
     */
    fun refresh() {
        result.value?.refresh?.invoke()
    }

    fun refreshData(beginTime: String?, endTime: String?) {
        result.postValue(financeRepository.requestWithdrawList(beginTime, endTime))
    }

    fun requestLoadMore() {
        result.value?.loadMore?.invoke()
    }
}
