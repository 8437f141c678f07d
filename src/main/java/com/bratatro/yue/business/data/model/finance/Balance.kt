/*
 * Holds balance, merchant id, status, payout accounts and a platform subsidy. fastjson builds it
 * through the annotated no-argument constructor and then sets the mutable fields.
 */
package com.bratatro.yue.business.data.model.finance

import com.alibaba.fastjson.annotation.JSONCreator

class Balance {
    var balance : Double = 0.0
    var merchantId : Int = 0
    var status :Int = 0
    var bankAccount :String? = null
    var alipayAccount :String? = null
    var platformSubsidy : Double = 0.0
    @JSONCreator
    constructor(){

    }
    /**
     * This constructor sets every field except platformSubsidy, which stays at 0.0.
     */
    constructor(balance: Double, merchantId: Int, status: Int, bankAccount: String?, alipayAccount: String?) {
        this.balance = balance
        this.merchantId = merchantId
        this.status = status
        this.bankAccount = bankAccount
        this.alipayAccount = alipayAccount
    }
}
