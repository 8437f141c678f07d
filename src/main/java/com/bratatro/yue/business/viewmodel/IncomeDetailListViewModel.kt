/*
 * Shows an order list for a time range, using a repository that the caller supplies. refreshData
 * posts a fresh listing for the given begin and end times, and switchMap moves posts, networkState
 * and refreshState onto it. refresh and requestLoadMore act on the last posted listing and do
 * nothing before the first refreshData.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.OrderMultiple
import com.bratatro.yue.business.repository.FinanceRepository
import com.bratatro.yue.business.repository.Listing

class IncomeDetailListViewModel(
    private val repository: FinanceRepository,
    application: Application
) :
    AndroidViewModel(application) {

    private val result = MutableLiveData<Listing<OrderMultiple>>()

    val posts = Transformations.switchMap(result) {
        it.pagedList
    }

    val networkState = Transformations.switchMap(result) {
        it.networkState
    }

    val refreshState = Transformations.switchMap(result) {
        it.refreshState
    }

    fun refresh() {
        result.value?.refresh?.invoke()
    }

    fun refreshData(beginTime: String?, endTime: String?) {
        result.postValue(repository.requestOrderList(beginTime, endTime))
    }

    fun requestLoadMore() {
        result.value?.loadMore?.invoke()
    }
}
