/*
 * Describes one withdrawal record as deserialized by fastjson. It uses the annotated no-argument
 * constructor and then fills the mutable fields, keeping both times as strings.
 */
package com.bratatro.yue.business.data.model.finance

import com.alibaba.fastjson.annotation.JSONCreator

class WithdrawRecord  {
    var account: String? = null
    var accountType  = 0
    var amount : Double = 0.0
    var bankName: String? =  null
    var createTime: String? = null
    var recordId :Int = 0
    var status : Int = 0
    var storeId : Int = 0
    var updateTime : String? = null
    var userId: Int  = 0
    @JSONCreator
    constructor(){

    }

}
