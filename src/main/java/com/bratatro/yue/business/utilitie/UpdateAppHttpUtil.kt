package com.bratatro.yue.business.utilitie

import android.annotation.SuppressLint
import com.bratatro.yue.business.api.CommonService
import com.vector.update_app.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Update checks through the app's own Retrofit; the answer (the envelope's data as a string) is
 * delivered on the main thread.
 */
class UpdateAppHttpUtil : HttpManager {

    @SuppressLint("CheckResult")
    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        RetrofitManager.retrofit.create(CommonService::class.java).stringRequest(url, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callBack.onResponse(it) }, { callBack.onError(it.message ?: "") })
    }
}
