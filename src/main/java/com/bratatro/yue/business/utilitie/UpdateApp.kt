package com.bratatro.yue.business.utilitie

import android.app.Activity
import com.vector.update_app.HttpManager
import com.vector.update_app.UpdateAppManager

/**
 * Update manager for this activity, asking [path] through [http]; [block] adds the rest of the
 * settings (params, theme colour).
 */
fun Activity.updateApp(path: String, http: HttpManager, block: UpdateAppManager.Builder.() -> Unit): UpdateAppManager =
    UpdateAppManager.Builder()
        .setActivity(this)
        .setUpdateUrl(path)
        .setHttpManager(http)
        .apply(block)
        .build()
