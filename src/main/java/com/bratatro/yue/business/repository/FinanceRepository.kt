/*
 * Acts as a stateless front for finance screens: each method creates a fresh request object and
 * returns its Listing or Detailing directly. Unlike the other repositories it has no singleton, so
 * callers may construct it freely, and no state is shared between calls.
 */
package com.bratatro.yue.business.repository

import com.bratatro.yue.business.data.model.Income
import com.bratatro.yue.business.data.model.OrderMultiple
import com.bratatro.yue.business.data.model.finance.Balance
import com.bratatro.yue.business.data.model.finance.IncomeMultiple
import com.bratatro.yue.business.data.model.finance.WithdrawRecord
import com.bratatro.yue.business.data.model.finance.WithdrawReq
import com.bratatro.yue.business.data.remote.GetBalanceRequest
import com.bratatro.yue.business.data.remote.GetWithdrawListRequest
import com.bratatro.yue.business.data.remote.IncomeListRemote
import com.bratatro.yue.business.data.remote.OrderListRequest
import com.bratatro.yue.business.data.remote.TodayIncomeRemote
import com.bratatro.yue.business.data.remote.WithdrawRequest
import com.bratatro.yue.business.request.Result

class FinanceRepository {

    /**
     * month may be null and is forwarded unchanged.
     */
    fun requestIncomeList(month: String?): Listing<IncomeMultiple> {
        return IncomeListRemote().requestIncomeData(month)
    }

    /**
     * beginTime and endTime are passed through unchanged, nulls included.
     */
    fun requestOrderList(beginTime: String?, endTime: String?): Listing<OrderMultiple> {
        return OrderListRequest().requestOrderList(beginTime, endTime)
    }

    fun requestTodayOrderList(): Listing<OrderMultiple> {
        return OrderListRequest().requestTodayOrderList()
    }

    fun requestTodayIncome(): Detailing<Income> {
        return TodayIncomeRemote().requestIncomeData()
    }

    fun requestBalance(): Detailing<Balance> {
        return GetBalanceRequest().getBalance()
    }

    fun requestWithdrawList(beginTime: String?, endTime: String?): Listing<WithdrawRecord> {
        return GetWithdrawListRequest().getWithdrawList(beginTime, endTime)
    }

    /**
     * A new WithdrawRequest per call means each withdrawal gets its own LiveData, and retrying it
     * resends the same WithdrawReq.
     */
    fun requestWithdraw(params: WithdrawReq): Detailing<Result> {
        return WithdrawRequest().requestWithdraw(params)
    }
}
