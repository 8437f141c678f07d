/*
 * One store's monthly order counts and total amount, with a per-day breakdown held as a list of
 * IncomeDay entries that fastjson fills.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

class IncomeMonth @JSONCreator constructor(){
    var storeId = 0L
    var month:String? = null
    var monthlyTotalCount = 0
    var monthlySuccessCount = 0
    var monthlyRefundCount = 0
    var monthlyTotalAmount = 0.0
    var storeDailyFinances: List<IncomeDay>? = null
}
