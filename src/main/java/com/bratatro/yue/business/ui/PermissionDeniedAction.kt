/*
 * Handles denied runtime permissions for EditGoodsActivity. When any denied permission can no
 * longer be requested, it shows a non-cancelable dialog that lists them by readable name and
 * offers to open settings or dismiss.
 */
package com.bratatro.yue.business.ui

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.bratatro.yue.business.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission

class PermissionDeniedAction(val activity: EditGoodsActivity) : Action<List<String>> {
    override fun onAction(permissions: List<String>?) {
        // If the permissions can still be requested normally, no dialog is shown.
        if (AndPermission.hasAlwaysDeniedPermission(activity as Context, permissions)) {
            // permissions is asserted non-null here; the join below puts each readable name on its
            // own line.
            val permissionNames = Permission.transformText(activity, permissions!!)
            val message = activity.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissionNames))
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.resume, OpenSettingListener(this))
                .setNegativeButton(R.string.cancel, DismissDialogListener)
                .show()
        }
    }
}
