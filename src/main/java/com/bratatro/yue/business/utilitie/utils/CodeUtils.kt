package com.bratatro.yue.business.utilitie.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

object CodeUtils {

    /**
     * [content] encoded in [format] as a black-on-white bitmap of the encoder's matrix size
     * (at least [width] x [height]).
     */
    fun createBarCode(content: String, format: BarcodeFormat, width: Int, height: Int, hints: Map<EncodeHintType, *>?): Bitmap {
        val matrix = MultiFormatWriter().encode(content, format, width, height, hints)
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
