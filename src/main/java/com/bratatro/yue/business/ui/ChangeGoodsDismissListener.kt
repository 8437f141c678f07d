/*
 * Stateless singleton button handler that only dismisses the dialog it was clicked in.
 */
package com.bratatro.yue.business.ui

import android.content.DialogInterface

object ChangeGoodsDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
