/*
 * Backs a login screen with three repository requests: verification SMS, login and agreement text.
 * Each request method posts a Detailing into its own MutableLiveData, and paired switchMap fields
 * expose that request's network state and data to observers. Separately, codeCountDown starts a
 * Handler-driven Runnable that posts a seconds-left label to countDownLiveData once a second, and
 * onCleared removes it.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.Agreement
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.repository.CommonRepository
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.MerchantRepository
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.github.carecluse.superutil.EncryptUtils
import java.util.HashMap

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private val merchantRepository by lazy { MerchantRepository.getInstance() }
    private val commonRepository by lazy { CommonRepository.getInstance() }
    /**
     * Seconds left in the current countdown: codeCountDown sets it to 60 and each countDown tick
     * decrements it.
     */
    private var countDownTime = 0
    /**
     * Set true by codeCountDown and false once the countdown reaches zero.
     */
    private var isCountDown = false
    val countDownLiveData = MutableLiveData<String>()

    val verifyCodeResult = MutableLiveData<Detailing<Result>>()
    val verifyCodeStatus: LiveData<NetworkState> =
        Transformations.switchMap(verifyCodeResult) { it.networkState }
    val verifyCode = Transformations.switchMap(verifyCodeResult) { it.data }
    fun requestVerifyCode(phone: String) {
        val body = HashMap<String, String>()
        body["phone"] = phone
        body["type"] = "2"
        verifyCodeResult.postValue(merchantRepository.sendSms(body))
    }

    val loginResult = MutableLiveData<Detailing<LoginResult>>()
    val loginStatus: LiveData<NetworkState> =
        Transformations.switchMap(loginResult) { it.networkState }
    val login = Transformations.switchMap(loginResult) { it.data }
    fun requestLogin(phone: String, passWord: String?, smsCode: String?) {
        val body = HashMap<String, String>()
        body["phone"] = phone
        // The password is sent only as its MD5 hex string, and a null password or smsCode leaves
        // its key out, so the same call serves password and SMS login.
        passWord?.let { body["passWord"] = EncryptUtils.encryptMD5ToString(it) }
        smsCode?.let { body["smsCode"] = it }
        loginResult.postValue(merchantRepository.login(body))
    }

    val agreementResult = MutableLiveData<Detailing<Agreement>>()
    val agreementStatus: LiveData<NetworkState> =
        Transformations.switchMap(agreementResult) { it.networkState }
    val agreement = Transformations.switchMap(agreementResult) { it.data }

    fun requestAgreement(type: Int) {
        agreementResult.postValue(commonRepository.requestAgreement(type))
    }

    /**
     * Created lazily with the no-argument Handler, so it binds to the Looper of the first thread
     * that uses it; that thread must have one.
     */
    private val handler by lazy {
        Handler()
    }

    // Ticks once per second until countDownTime reaches zero, then restores the button label
    private val countDown = object : Runnable {
        override fun run() {
            // Starting from 60, the first run posts 59 at once, and later ticks post 58 down to 0
            // a second apart. The run after that restores the verification-code label, about 60
            // seconds after start.
            if (countDownTime > 0) {
                countDownTime--
                countDownLiveData.postValue(
                    getApplication<Application>().getString(
                        R.string.number_second,
                        countDownTime
                    )
                )
                handler.postDelayed(this, 1000)
            } else {
                isCountDown = false
                countDownLiveData.postValue(getApplication<Application>().getString(R.string.get_verification_code))
            }
        }
    }

    override fun onCleared() {
        // Drops the pending tick so the countdown stops posting after the ViewModel is cleared.
        handler.removeCallbacks(countDown)
    }

    fun codeCountDown() {
        countDownTime = 60
        isCountDown = true
        // Posts without delay so the first label appears immediately.
        handler.post(countDown)
    }
}
