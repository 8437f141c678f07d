/*
 * Pages income records from FinanceService, 30 per request, and flattens each page into list rows:
 * a MONTH row whenever the month changes, then a DAY row for each daily entry. The refresh, retry
 * and more lambdas inside listing all re-enter requestIncomeData with the last month asked for.
 * pageNo and lastMonth carry over between calls, so refresh resets both before reloading. Rows,
 * loading state and refresh/load-more status reach observers through three LiveData fields.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.FinanceService
import com.bratatro.yue.business.data.model.finance.IncomeMultiple
import com.bratatro.yue.business.repository.Listing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.utilitie.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IncomeListRemote {
    /**
     * Next page to request; it advances only after a non-empty page, so a retry after a failure
     * asks for the same page again.
     */
    private var pageNo = 1
    /**
     * Month of the last header row emitted; it is kept between pages so a month split across two
     * pages gets one header.
     */
    private var lastMonth: String? = null
    private var requestMonth: String? = null

    private val incomeList = MutableLiveData<List<IncomeMultiple>>()
    private val networkState = MutableLiveData<NetworkState>()
    private val refreshState = MutableLiveData<Status>()

    /**
     * 重新加载
     */
    private val refresh: () -> Unit = {
        pageNo = 1
        lastMonth = null
        requestIncomeData(requestMonth)
    }

    /**
     * 重试上一个未成功的请求
     */
    private val retry: () -> Unit = {
        requestIncomeData(requestMonth)
    }

    /**
     * 响应用户列表滑动情况分页
     */
    private val more: () -> Unit = {
        requestIncomeData(requestMonth)
    }

    /**
     * Every call returns this same instance, so observers attach once and keep receiving later
     * pages.
     */
    var listing: Listing<IncomeMultiple> = Listing(incomeList, networkState, refreshState, refresh, retry, more)

    @SuppressLint("CheckResult")
    fun requestIncomeData(month: String?): Listing<IncomeMultiple> {
        this.requestMonth = month
        networkState.postValue(NetworkState.LOADING)
        refreshState.postValue(if (pageNo == 1) Status.REFRESH else Status.LOAD_MORE)
        val financeService = RetrofitManager.retrofit.create(FinanceService::class.java)
        financeService.getIncomeList(requestMonth, pageNo, 30)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ incomeMonths ->
                    if (pageNo == 1) {
                        refreshState.postValue(Status.REFRESH_SUCCESS)
                    } else {
                        refreshState.postValue(if (incomeMonths?.isEmpty() == true) Status.LOAD_MORE_END else Status.LOAD_MORE_SUCCESS)
                    }
                    networkState.postValue(NetworkState.LOADED)
                    if (!incomeMonths.isNullOrEmpty()) {
                        val data = mutableListOf<IncomeMultiple>()
                        for (month in incomeMonths) {
                            // Example: a page with month A holding two days and month B holding
                            // one gives MONTH A, DAY, DAY, MONTH B, DAY, and leaves lastMonth at
                            // B.
                            if (lastMonth != month.month) {
                                data.add(IncomeMultiple(IncomeMultiple.MONTH, month))
                                lastMonth = month.month
                            }
                            month.storeDailyFinances?.forEach { data.add(IncomeMultiple(IncomeMultiple.DAY, it)) }
                        }
                        incomeList.postValue(data)
                        pageNo += 1
                    } else {
                        incomeList.postValue(ArrayList(1))
                    }
                }, {
                    if (pageNo == 1) {
                        refreshState.postValue(Status.REFRESH_FAILED)
                    } else {
                        refreshState.postValue(Status.LOAD_MORE_FAILED)
                    }
                    networkState.postValue(NetworkState.error(it))
                })
        return listing
    }
}
