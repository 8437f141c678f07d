/*
 * Runs the sign-in screen, where a phone number is paired with either a password or an SMS code,
 * and a radio group switches one shared input field between the two modes. Clicks check the input
 * first and then call request methods on LoginViewModel. Observers on that model's LiveData toggle
 * the progress dialog, report errors through NetworkError and drive the code countdown. A login
 * result registers a push alias, caches the user under "user_info", opens MainActivity and closes
 * this screen. The forgot-password screen can return a phone and password, which start a password
 * login right away.
 */
package com.bratatro.yue.business.ui

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.base.BaseApplication
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.utilitie.utils.EditTextUtil
import com.bratatro.yue.business.viewmodel.LoginViewModel
import com.github.carecluse.superutil.CacheDoubleUtils
import com.github.carecluse.superutil.RegexUtils
import com.gyf.barlibrary.ImmersionBar
import com.umeng.message.PushAgent
import com.umeng.message.UTrack

import kotlinx.android.synthetic.main.act_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Matches the ChangePasswordActivity result in onActivityResult.
         */
        const val REQUEST_CODE_FORGET_PWD = 10
    }

    // Assigned in initAction before any observer or click handler reads it, since reading a
    // lateinit field earlier throws.
    private lateinit var viewModel: LoginViewModel

    override fun init() {
        setContentView(R.layout.act_login)
        // Turns off the base class's immersion-bar flag and sets up a transparent status bar with
        // keyboard handling here instead, all before super.init().
        setUseImmersionBar(false)
        ImmersionBar.with(this)
                .transparentStatusBar()
                .keyboardEnable(true)
                .init()

        super.init()
    }

    override fun initAction() {
        viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // Must follow the viewModel assignment because every observer registered there reads that
        // field.
        registerRequestListeners()

        // The input of the other login mode is kept in the tag and restored when switching back
        rg_login_state.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_login_quick -> {
                    // Saves the current text before the field is reset; it is stored as the tag
                    // only after the old tag has been restored. For example, a typed password
                    // moves to the tag when switching to quick mode, and switching back brings it
                    // back while the code moves to the tag.
                    val tag = et_pwd.text
                    et_pwd.apply {
                        transformationMethod = HideReturnsTransformationMethod()
                        inputType = InputType.TYPE_CLASS_NUMBER
                        // Codes are limited to 4 digits and passwords to 16 characters, each
                        // applied by its own mode's branch.
                        filters = arrayOf(InputFilter.LengthFilter(4))
                        hint = "验证码"
                        // Leaves the field empty on the first switch, when no tag has been saved
                        // yet.
                        setText("")
                        if (et_pwd.tag != null) {
                            val value = et_pwd.tag as Editable
                            setText(value)
                            setSelection(value.length)
                        }
                        this.tag = tag
                    }

                    // The get-code button exists only in quick mode and is hidden again by the
                    // password branch.
                    bt_get_code.visibility = View.VISIBLE
                }
                R.id.rb_login_password -> {
                    val tag = et_pwd.text
                    et_pwd.apply {
                        transformationMethod = PasswordTransformationMethod()
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        hint = "密码"
                        filters = arrayOf(InputFilter.LengthFilter(16))
                        setText("")
                        if (et_pwd.tag != null) {
                            val value = et_pwd.tag as Editable
                            setText(value)
                            setSelection(value.length)
                        }
                        this.tag = tag
                    }

                    bt_get_code.visibility = View.GONE
                }
            }
        }

        tv_register.setOnClickListener(this)
        bt_login.setOnClickListener(this)
        bt_get_code.setOnClickListener(this)
        tv_forget.setOnClickListener(this)
        tv_agreement_2.setOnClickListener(this)

        // Returning true marks the long click as handled, so nothing else responds to it.
        iv_logo.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })
    }

    private fun registerRequestListeners() {
        // The button text also serves as its state, so it is enabled only when the text equals the
        // get_verification_code string and stays disabled while countdown text is shown.
        viewModel.countDownLiveData.observe(this, Observer {
            bt_get_code.text = it
            bt_get_code.isEnabled = it == getString(R.string.get_verification_code)
        })

        viewModel.verifyCode.observe(this, Observer {
            // Any delivered code value starts the countdown, and its content is not read.
            viewModel.codeCountDown()
        })

        viewModel.verifyCodeStatus.observe(this, Observer {
            // Every state other than LOADING dismisses progress, and a state that carries a
            // throwable is also reported.
            if (it == NetworkState.LOADING)
                showProgress()
            else
                dismissProgress()
            it?.throwable?.let { throwable ->
                NetworkError.error(this, throwable)
            }
        })

        viewModel.loginStatus.observe(this, Observer {
            if (it == NetworkState.LOADING)
                showProgress()
            else
                dismissProgress()
            it?.throwable?.let { throwable ->
                NetworkError.error(this, throwable)
            }
        })

        viewModel.login.observe(this, Observer {
            // Null values are ignored, so only a real login result leads to navigation.
            it?.let {
                registerPush(it.user?.pushToken)
                CacheDoubleUtils.getInstance().put("user_info", it)
                startActivity(Intent(this, MainActivity::class.java))
                // Finishing removes the login screen from the back stack after the user moves on.
                finish()
            }
        })

        viewModel.agreementStatus.observe(this, Observer {
            if (it == NetworkState.LOADING)
                showProgress()
            else
                dismissProgress()
            it?.throwable?.let { throwable ->
                NetworkError.error(this, throwable)
            }
        })

        viewModel.agreement.observe(this, Observer {
            it?.let {
                startActivity(Intent(this, SimpleTitleWebActivity::class.java).apply {
                    // The title extra is added only when present, while content is always added.
                    it.title?.let {
                        putExtra("title", it)
                    }

                    putExtra("content", it.content)
                })
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_login -> {
                if (isValid()) {
                    // In quick mode the second argument is null and the third carries the code,
                    // and in password mode it is the other way round.
                    viewModel.requestLogin(
                            et_phone.text.toString(),
                            if (rb_login_quick.isChecked) null else et_pwd.text.toString(),
                            if (rb_login_password.isChecked) null else et_pwd.text.toString()
                    )
                }
            }
            R.id.bt_get_code -> {
                // Requesting a code needs only a valid phone number, not the second field.
                if (isPhoneValid()) {
                    viewModel.requestVerifyCode(
                            et_phone.text.toString()
                    )
                }
            }
            R.id.tv_register -> {
                val intent = Intent(this, MerchantInfoActivity::class.java)
                intent.putExtra("is_register", true)
                startActivity(intent)
            }
            R.id.tv_forget -> {
                startActivityForResult(
                        Intent(this, ChangePasswordActivity::class.java).apply {
                            // The request code lets onActivityResult recognise the forgot-password
                            // result.
                            putExtra("change_type", 2)
                        }, REQUEST_CODE_FORGET_PWD
                )
            }
            R.id.tv_agreement_2 -> {
                viewModel.requestAgreement(1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_FORGET_PWD -> {
                // A login is attempted only with RESULT_OK, data and a phone extra, and a missing
                // password is passed on as null.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getStringExtra("phone")?.let {
                        viewModel.requestLogin(it, data.getStringExtra("password"), null)
                    }
                }
            }
        }
    }

    private fun isPhoneValid(): Boolean {
        // The blank check runs before the format check, so empty input gets its own message, and
        // the first failure sets the error on the field and returns false.
        if (et_phone.text.isNullOrBlank()) {
            EditTextUtil.setError(et_phone, "请输入手机号！")
            return false
        }

        if (!RegexUtils.isMobileSimple(et_phone.text)) {
            EditTextUtil.setError(et_phone, "手机号格式错误！")
            return false
        }

        return true
    }

    private fun isValid(): Boolean {
        if (!isPhoneValid()) {
            return false
        }

        if (et_pwd.text.isNullOrBlank()) {
            // The message names a code or a password depending on the selected mode.
            EditTextUtil.setError(et_pwd, "请输入${if (rb_login_quick.isChecked) "验证码！" else "密码！"}")
            return false
        }

        return true
    }

    private fun registerPush(pushToken: String?) {
        // With a null token no alias is registered and no callback runs.
        if (pushToken != null) {
            PushAgent.getInstance(BaseApplication.getInstance()).addAlias(pushToken, "YFAN_MID", object : UTrack.ICallBack {
                override fun onMessage(isSuccess: Boolean, message: String?) {
                    // The alias result is only logged and does not change the login flow.
                    Log.d("Push", if (isSuccess) {
                        "umeng push register alias success, pushToken->${pushToken}"
                    } else {
                        "umeng push register alias fail,error->${message}"
                    })
                }
            })
        }
    }
}
