/*
 * Pages through withdrawal records between two optional time strings, ten to a page, and exposes
 * records, load state and refresh state through one Listing. getWithdrawList stores the dates and
 * posts LOADING, plus REFRESH or LOAD_MORE depending on pageNo. When the call ends it posts the
 * matching success or failure status. pageNo is the shared cursor: the first Listing lambda resets
 * it to 1, and only a non-empty page moves it forward.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.bratatro.yue.business.api.FinanceService
import com.bratatro.yue.business.data.model.finance.WithdrawRecord
import com.bratatro.yue.business.repository.Listing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.utilitie.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetWithdrawListRequest {
    private var beginTime: String? = null
    private var endTime: String? = null
    /**
     * This is the page the next call asks for, starting at 1; page 1 counts as a refresh.
     */
    private var pageNo = 1
    private val recordList = MutableLiveData<List<WithdrawRecord>>()
    private val networkState = MutableLiveData<NetworkState>()
    private val refreshState = MutableLiveData<Status>()

    var listing = Listing(recordList, networkState, refreshState, {
        pageNo = 1
        getWithdrawList(beginTime, endTime)
    }, {
        // A failed page leaves pageNo on it, so this asks for that page again.
        getWithdrawList(beginTime, endTime)
    }, { getWithdrawList(beginTime, endTime) })

    @SuppressLint("CheckResult")
    fun getWithdrawList(
        beginTime: String?, endTime: String?
    ): Listing<WithdrawRecord> {
        this.beginTime = beginTime
        this.endTime = endTime
        networkState.postValue(NetworkState.LOADING)
        refreshState.postValue(if (pageNo == 1) Status.REFRESH else Status.LOAD_MORE)
        RetrofitManager.retrofit.create(FinanceService::class.java)
            .getWithdrawList(beginTime, endTime, pageNo, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (pageNo == 1) {
                    refreshState.postValue(Status.REFRESH_SUCCESS)
                } else {
                    // An empty non-null list ends loading more. A null list still posts
                    // LOAD_MORE_SUCCESS.
                    refreshState.postValue(
                        if (it != null && it.isEmpty()) Status.LOAD_MORE_END
                        else Status.LOAD_MORE_SUCCESS
                    )
                }
                networkState.postValue(NetworkState.LOADED)
                // Example: page 2 returns 10 records, so pageNo becomes 3. If page 3 comes back
                // empty or null, pageNo stays at 3 and the next load asks for page 3 again.
                if (!(it.isNullOrEmpty())) {
                    pageNo++
                }
                recordList.postValue(it)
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
