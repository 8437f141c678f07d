package com.bratatro.yue.business.utilitie.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Money texts: amounts rounded half up to two decimals; the "NoZero" forms drop trailing zeros
 * (12.50 -> 12.5, 8.00 -> 8), the "Money" forms start with "¥".
 */
object MoneyTextUtil {
    private const val YUAN = "¥"

    private fun round(amount: Double): BigDecimal = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP)

    fun getText(amount: Double): String = round(amount).toPlainString()

    fun getMoneyText(amount: Double): String = YUAN + getText(amount)

    /**
     * "¥" at [yuanSize] dp and the amount at [amountSize] dp.
     */
    fun getMoneyText(amount: Double, yuanSize: Int, amountSize: Int): CharSequence =
        SpannableString(getMoneyText(amount)).apply {
            setSpan(AbsoluteSizeSpan(yuanSize, true), 0, YUAN.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(amountSize, true), YUAN.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    fun getNoZeroText(amount: Double): String = round(amount).stripTrailingZeros().toPlainString()

    fun getNoZeroMoneyText(amount: Double): String = YUAN + getNoZeroText(amount)
}
