/*
 * Holds the account, account type and amount of a withdrawal request. fastjson uses the
 * no-argument constructor; the other constructor sets all three fields.
 */
package com.bratatro.yue.business.data.model.finance

import com.alibaba.fastjson.annotation.JSONCreator

class WithdrawReq {
    var account: String? = null
    var accountType  = 0
    var amount : Double = 0.0
    @JSONCreator
    constructor(){

    }

    constructor(account: String?, accountType: Int, amount: Double) {
        this.account = account
        this.accountType = accountType
        this.amount = amount
    }

}
