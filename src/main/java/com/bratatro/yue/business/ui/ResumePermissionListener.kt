/*
 * Dialog button handler that continues the paused permission request by calling execute on its
 * RequestExecutor, whichever button index it receives.
 */
package com.bratatro.yue.business.ui

import android.content.DialogInterface
import com.yanzhenjie.permission.RequestExecutor

class ResumePermissionListener(private val executor: RequestExecutor) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        executor.execute()
    }
}
