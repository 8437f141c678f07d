/*
 * Rationale shown before permissions are requested again. A non-cancelable dialog lists the
 * readable permission names one per line, and its two buttons resume or cancel the same pending
 * request through the shared executor.
 */
package com.bratatro.yue.business.ui

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.bratatro.yue.business.R
import com.yanzhenjie.permission.Permission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

object PermissionRationale : Rationale<List<String>> {
    override fun showRationale(context: Context, permissions: List<String>?, executor: RequestExecutor?) {
        val permissionNames = Permission.transformText(context, permissions)
        val message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissionNames))
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.title_dialog)
            .setMessage(message)
            .setPositiveButton(R.string.resume, ResumePermissionListener(executor!!))
            .setNegativeButton(R.string.cancel, CancelPermissionListener(executor))
            .show()
    }
}
