/*
 * Lets the user change or reset a password with an SMS code. For a change, the phone field is
 * filled from the cached login. Tapping the code button asks ChangePasswordViewModel for a code
 * and starts its countdown, and submit sends phone, password and code once the fields pass their
 * checks. Both requests report through BaseActivity's progress dialog and toasts. A successful
 * update shows a toast, returns phone and password to the caller on a reset, and closes the
 * screen.
 */
package com.bratatro.yue.business.ui

import android.content.Intent
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.utilitie.utils.EditTextUtil
import com.bratatro.yue.business.viewmodel.ChangePasswordViewModel
import com.github.carecluse.superutil.CacheDoubleUtils
import com.github.carecluse.superutil.RegexUtils
import com.github.carecluse.superutil.ToastUtils

/**
 * change_type 1 changes the password of the logged-in user, 2 resets a forgotten one and hands
 * phone and plain password back to the login screen.
 */
class ChangePasswordActivity : BaseActivity() {

    private lateinit var viewModel: ChangePasswordViewModel
    private var changeType = 1
    private lateinit var etPhone: EditText
    private lateinit var etCode: EditText
    private lateinit var etPassword: EditText
    private lateinit var btGetCode: Button

    override fun init() {
        setContentView(R.layout.activity_change_password)
        super.init()
    }

    override fun initDelivery(intent: Intent) {
        // Runs before init, so changeType is set when initView picks the title and decides whether
        // to prefill the phone; a missing extra counts as 1.
        changeType = intent.getIntExtra("change_type", 1)
    }

    override fun initView() {
        initToolbar(if (changeType == 2) "忘记密码" else "修改密码")
        etPhone = findViewById(R.id.et_phone)
        etCode = findViewById(R.id.et_code)
        etPassword = findViewById(R.id.et_password)
        btGetCode = findViewById(R.id.bt_get_code)
        if (changeType == 1) {
            val user: LoginResult? = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)
            // With no cached login or phone, null is set and the field stays empty.
            etPhone.setText(user?.user?.phone)
        }
    }

    override fun initAction() {
        viewModel = ViewModelProviders.of(this).get(ChangePasswordViewModel::class.java)
        viewModel.countDownLiveData.observe(this, Observer {
            btGetCode.text = it
            // The button is enabled only while its text equals the get_verification_code string;
            // any other countdown text disables it.
            btGetCode.isEnabled = it == getString(R.string.get_verification_code)
        })
        viewModel.verifyCode.observe(this, Observer {
            // Any value from a code request starts the countdown; the content the server sent is
            // not read.
            viewModel.codeCountDown()
        })
        observeNetworkState(viewModel.verifyCodeStatus)
        observeNetworkState(viewModel.updatePwdStatus)
        viewModel.updatePwd.observe(this, Observer {
            ToastUtils.showShortToast("密码修改成功")
            // Only a reset returns data; change_type 1 just closes with no result set.
            if (changeType == 2) {
                setResult(RESULT_OK, Intent()
                        .putExtra("phone", etPhone.text.toString())
                        .putExtra("password", etPassword.text.toString()))
            }
            finish()
        })

        btGetCode.setOnClickListener {
            if (isPhoneValid()) {
                viewModel.requestVerifyCode(etPhone.text.toString())
            }
        }
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            if (isValid()) {
                viewModel.requestUpdatePwd(etPhone.text.toString(), etPassword.text.toString(), etCode.text.toString())
            }
        }
    }

    private fun isPhoneValid(): Boolean {
        if (etPhone.text.isNullOrBlank()) {
            EditTextUtil.setError(etPhone, "请输入手机号！")
            return false
        }

        if (!RegexUtils.isMobileSimple(etPhone.text)) {
            EditTextUtil.setError(etPhone, "手机号格式错误！")
            return false
        }

        return true
    }

    private fun isValid(): Boolean {
        // Checks stop at the first failing field, so only that field shows an error: phone first,
        // then code, then password.
        if (!isPhoneValid()) {
            return false
        }

        if (etCode.text.isNullOrBlank()) {
            EditTextUtil.setError(etCode, "请输入验证码！")
            return false
        }

        if (etPassword.text.isNullOrBlank()) {
            EditTextUtil.setError(etPassword, "请输入密码！")
            return false
        }

        return true
    }
}
