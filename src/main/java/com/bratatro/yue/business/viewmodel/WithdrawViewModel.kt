/*
 * Loads the balance and submits withdrawal requests through FinanceRepository. Each request method
 * posts the Detailing it gets back into its MutableLiveData. The status and data fields switch to
 * that Detailing's networkState and data, so observers see only the most recent balance query or
 * withdrawal.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.finance.Balance
import com.bratatro.yue.business.data.model.finance.WithdrawReq
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.FinanceRepository
import com.bratatro.yue.business.request.Result

class WithdrawViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Constructed directly here, so each view model instance holds its own FinanceRepository.
     */
    private val financeRepository = FinanceRepository()

    val balanceResult = MutableLiveData<Detailing<Balance>>()
    val balanceStatus = Transformations.switchMap(balanceResult) { it.networkState }
    val balance = Transformations.switchMap(balanceResult) { it.data }

    val withdrawResult = MutableLiveData<Detailing<Result>>()
    val withdrawStatus = Transformations.switchMap(withdrawResult) { it.networkState }
    val withdraw = Transformations.switchMap(withdrawResult) { it.data }

    /**
     * Every call posts a fresh Detailing, so a repeated withdrawal replaces the earlier one for
     * observers of withdrawStatus and withdraw.
     */
    fun requestWithdraw(req: WithdrawReq) {
        withdrawResult.postValue(financeRepository.requestWithdraw(req))
    }

    fun requestGetBalance(){
        balanceResult.postValue(financeRepository.requestBalance())
    }
}
