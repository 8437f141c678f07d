/*
 * Pairs an integer type with an optional title, subtitle and goods.
 */
package com.bratatro.yue.business.data.model

data class MultiItemGoods(
    var type: Int,
    var title: String? = "",
    var subTitle: String? = "",
    var goods: Goods? = null
)
