/*
 * Exposes a paged income list from FinanceRepository to the UI. refreshData stores a new Listing
 * in result, and posts, networkState and refreshState switch to that Listing's LiveData, so
 * observers always follow the latest request. refresh and requestLoadMore act on the current
 * Listing and do nothing until one has been set.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.finance.IncomeMultiple
import com.bratatro.yue.business.repository.FinanceRepository
import com.bratatro.yue.business.repository.Listing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.repository.Status

class IncomeListViewModel constructor(
    private val repository: FinanceRepository,
    application: Application
) : AndroidViewModel(application) {

    private val result = MutableLiveData<Listing<IncomeMultiple>>()


    val posts: LiveData<List<IncomeMultiple>> = Transformations.switchMap(result) { it.pagedList }
    val networkState: LiveData<NetworkState> =
        Transformations.switchMap(result) { it.networkState }
    val refreshState: LiveData<Status> = Transformations.switchMap(result) { it.refreshState }


    fun refresh() {
        result.value?.refresh?.invoke()
    }

    fun refreshData(month:String?) {

        // postValue applies the Listing later on the main thread, so a refresh or requestLoadMore
        // made right after this call may still reach the previous Listing.
        result.postValue(repository.requestIncomeList(month))
    }

    fun requestLoadMore() {
        result.value?.loadMore?.invoke()
    }


}
