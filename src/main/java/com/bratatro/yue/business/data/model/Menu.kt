/*
 * Menu entry with a default value for every constructor argument, so fastjson or callers can omit
 * any field.
 */
package com.bratatro.yue.business.data.model

import com.alibaba.fastjson.annotation.JSONCreator

data class Menu @JSONCreator constructor(var menuId:Int? = null,
           var menuName:String = "全部",
           var pId:Int? = null,
           var goodCount:Int = 0,
           var icon:String = "",
           var isSelected:Boolean = false)
