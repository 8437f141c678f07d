/*
 * Shared stateless button handler that closes the clicked dialog and does nothing else.
 */
package com.bratatro.yue.business.ui

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
