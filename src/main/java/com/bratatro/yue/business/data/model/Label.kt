/*
 * Icon, id and name of a label, compared by value as a data class.
 */
package com.bratatro.yue.business.data.model

data class Label(
        var icon: String,
        var labelId: Int,
        var name: String
)
