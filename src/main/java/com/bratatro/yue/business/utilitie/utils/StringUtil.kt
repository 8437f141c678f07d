package com.bratatro.yue.business.utilitie.utils

object StringUtil {

    /**
     * 13812345678 -> 138****5678; text that is not an 11-digit number is returned as it is.
     */
    fun hidePhoneMiddle(phone: String?): String? = phone?.replace(Regex("^(\\d{3})\\d{4}(\\d{4})$"), "$1****$2")
}
