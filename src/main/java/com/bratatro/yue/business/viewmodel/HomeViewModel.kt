/*
 * Backs a home screen with today's order list and today's income summary. requestData starts both
 * repository calls. Each result goes into its own MutableLiveData, and the public streams follow
 * it through switchMap, so a new request replaces what observers see. refresh reruns both: the
 * list through its refresh hook and the income through retry.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.Income
import com.bratatro.yue.business.data.model.OrderMultiple
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.FinanceRepository
import com.bratatro.yue.business.repository.Listing

class HomeViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * The repository is built here, so each view model instance has its own.
     */
    private val financeRepository: FinanceRepository = FinanceRepository()

    private val result = MutableLiveData<Listing<OrderMultiple>>()

    val posts = Transformations.switchMap(result) {
        it.pagedList
    }

    // 收入列表加载状态
    val networkState = Transformations.switchMap(result) {
        it.networkState
    }

    // 收入列表刷新状态
    val refreshState = Transformations.switchMap(result) {
        it.refreshState
    }

    val todayIncomeResult = MutableLiveData<Detailing<Income>>()
    // 对应的收入信息
    val income: LiveData<Income> = Transformations.switchMap(todayIncomeResult) {
        it.data
    }
    val incomeNetworkState = Transformations.switchMap(todayIncomeResult) {
        it.networkState
    }

    fun requestData() {
        requestIncomeList()
        requestTodayIncome()
    }

    fun requestIncomeList() {
        val listing = financeRepository.requestTodayOrderList()
        result.postValue(listing)
    }

    fun requestTodayIncome() {
        val detailing = financeRepository.requestTodayIncome()
        todayIncomeResult.postValue(detailing)
    }

    fun loadMore() {
        result.value?.loadMore?.invoke()
    }

    /**
     * Both hooks are read from .value, which postValue sets asynchronously. Calling this right
     * after requestData may act on the earlier results, or on none.
     */
    fun refresh() {
        result.value?.refresh?.invoke()
        todayIncomeResult.value?.retry?.invoke()
    }
}
