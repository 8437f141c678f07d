/*
 * Holds a store label's id, name and icon, filled by fastjson through its no-argument constructor.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

class StoreLabel @JSONCreator constructor() {

    /**
     * 标签id
     */
    var labelId: Long = 0

    /**
     * 标签名称
     */
    var labelName: String? = null

    /**
     * 标签图
     */
    var icon: String? = null
}
