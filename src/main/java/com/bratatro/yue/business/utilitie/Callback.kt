package com.bratatro.yue.business.utilitie

import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateCallback

/**
 * Update callback whose JSON parsing is given as a block through [parseJson].
 */
class Callback : UpdateCallback() {
    private lateinit var parser: (String) -> UpdateAppBean

    fun parseJson(block: (String) -> UpdateAppBean) {
        parser = block
    }

    override fun parseJson(json: String): UpdateAppBean = parser(json)
}
