package com.bratatro.yue.business.utilitie.utils

import android.widget.EditText

object EditTextUtil {

    /**
     * Shows [error] on [editText] and moves the focus there.
     */
    fun setError(editText: EditText, error: String) {
        editText.error = error
        editText.requestFocus()
    }
}
