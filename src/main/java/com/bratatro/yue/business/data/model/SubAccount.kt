package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * 子账号实体类
 */
data class SubAccount @JSONCreator constructor(
    var userId: Int = 0,
    var phone: String = "",
    var roleId: Int = 0,
    var parentId: Int = 0,
    var merchantId: Int = 0
)
