/*
 * Drives a password-change flow: requestVerifyCode asks MerchantRepository to send an SMS code,
 * codeCountDown starts a 60-second countdown text, and requestUpdatePwd submits the phone, the
 * MD5-hashed new password and the received code. Each request posts a Detailing whose status and
 * data streams are followed through switchMap. The countdown runnable reads and writes
 * countDownTime and reschedules itself on the lazily created handler until onCleared removes it.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.R
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.MerchantRepository
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.Result
import com.github.carecluse.superutil.EncryptUtils
import java.util.HashMap

class ChangePasswordViewModel(application: Application) : AndroidViewModel(application) {

    private val merchantRepository = MerchantRepository.getInstance()

    val updatePwdResult = MutableLiveData<Detailing<Result>>()
    val updatePwdStatus: LiveData<NetworkState> =
        Transformations.switchMap(updatePwdResult) {
            it.networkState
        }
    val updatePwd: LiveData<Result> =
        Transformations.switchMap(updatePwdResult) {
            it.data
        }
    val countDownLiveData = MutableLiveData<String>()

    val verifyCodeResult = MutableLiveData<Detailing<Result>>()
    val verifyCodeStatus: LiveData<NetworkState> = Transformations.switchMap(verifyCodeResult) {
        it.networkState
    }
    val verifyCode: LiveData<Result> = Transformations.switchMap(verifyCodeResult) {
        it.data
    }

    /**
     * Created on first access and bound to that thread's Looper, so codeCountDown needs to run on
     * a thread that has one, such as the main thread.
     */
    private val handler by lazy {
        Handler()
    }

    private val countDown = object : Runnable {

        // Example: after codeCountDown sets 60, runs post 59, 58 … 0 one second apart; the next
        // run finds 0, clears isCountDown and posts the get-verification-code text.
        override fun run() {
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

    fun requestVerifyCode(phone: String) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["type"] = "4"
        verifyCodeResult.postValue(merchantRepository.sendSms(map))
    }

    fun requestUpdatePwd(phone: String, passWord: String, smsCode: String) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["passWord"] = EncryptUtils.encryptMD5ToString(passWord)
        map["smsCode"] = smsCode
        updatePwdResult.postValue(merchantRepository.updatePwd(map))
    }

    private var isCountDown = false
    private var countDownTime = 0

    override fun onCleared() {
        // Removes pending ticks so the runnable stops posting once the ViewModel is cleared.
        handler.removeCallbacks(countDown)
    }

    fun codeCountDown() {
        countDownTime = 60
        isCountDown = true
        handler.post(countDown)
    }
}
