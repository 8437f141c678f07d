/*
 * Callback run after returning from the permission settings screen; its body is empty, so nothing
 * follows.
 */
package com.bratatro.yue.business.ui

import com.yanzhenjie.permission.Setting

object SettingComebackAction : Setting.Action {
    override fun onAction() {

    }
}
