/*
 * One day's order counts and total amount, built by fastjson through the no-argument constructor.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

class IncomeDay @JSONCreator constructor(){
    var date:String? = null
    var dailyTotalCount = 0
    var dailySuccessCount = 0
    var dailyRefundCount = 0
    var dailyTotalAmount = 0.0
}
