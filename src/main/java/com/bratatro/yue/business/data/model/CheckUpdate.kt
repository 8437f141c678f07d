package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * 版本更新: appLevel 0 offers the update, 1 makes it mandatory, anything else means none.
 */
class CheckUpdate @JSONCreator constructor() {
    var appLevel: Int = 0
    var appVersion: String? = null
    var appUrl: String? = null
    var updateDescription: String? = null
}
