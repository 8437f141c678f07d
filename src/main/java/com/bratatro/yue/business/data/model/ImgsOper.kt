/*
 * Pairs nullable image lists to add and remove, created empty by fastjson.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

class ImgsOper @JSONCreator constructor() {
    //新增商家图片
    var addImgs: List<Image>? = null
    //需要删除商家图片
    var delImgs: List<Image>? = null
}
