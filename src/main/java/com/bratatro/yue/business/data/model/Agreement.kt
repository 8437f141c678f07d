package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * 协议: its title and its text (HTML).
 */
class Agreement @JSONCreator constructor() {
    var title: String? = null
    var content: String? = null
}
