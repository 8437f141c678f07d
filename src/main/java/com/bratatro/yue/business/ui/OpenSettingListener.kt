/*
 * Positive-button handler of the always-denied dialog. It opens the permission settings screen
 * through AndPermission and calls SettingComebackAction when the user returns.
 */
package com.bratatro.yue.business.ui

import android.content.Context
import android.content.DialogInterface
import com.yanzhenjie.permission.AndPermission

class OpenSettingListener(private val owner: PermissionDeniedAction) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        AndPermission.with(owner.activity as Context)
            .runtime()
            .setting()
            .onComeback(SettingComebackAction)
            .start()
    }
}
