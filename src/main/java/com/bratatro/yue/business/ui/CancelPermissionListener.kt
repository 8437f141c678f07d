/*
 * Dialog button handler that cancels the pending runtime permission request held by its
 * RequestExecutor, whichever button index it receives.
 */
package com.bratatro.yue.business.ui

import android.content.DialogInterface
import com.yanzhenjie.permission.RequestExecutor

class CancelPermissionListener(private val executor: RequestExecutor) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        executor.cancel()
    }
}
