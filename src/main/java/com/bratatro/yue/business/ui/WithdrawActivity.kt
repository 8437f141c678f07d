/*
 * Shows the available balance and the stored withdrawal account, and submits a withdrawal request.
 * initAction gets the view model, observes its four LiveData streams and then asks for the
 * balance. Each balance result is stored in the balance field and drives inflateUI, which fills
 * the amount and account views and enables the withdraw button. That button opens a confirm dialog
 * whose positive action sends a WithdrawReq built from the cached account and the loaded balance.
 * A withdraw result shows a toast and closes the screen, and a menu item opens the withdrawal
 * record list.
 */
package com.bratatro.yue.business.ui

import android.text.Html
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.finance.Balance
import com.bratatro.yue.business.data.model.finance.WithdrawReq
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.bratatro.yue.business.viewmodel.WithdrawViewModel
import com.github.carecluse.superutil.CacheDoubleUtils
import com.github.carecluse.superutil.TimeUtils
import com.github.carecluse.superutil.ToastUtils

import java.util.Calendar

class WithdrawActivity : BaseActivity() {
    private var balance: Balance? = null
    private lateinit var viewModel: WithdrawViewModel

    /**
     * Read from the cached "user_info" login result on first access, then kept for the life of the
     * activity. It is null when the cache holds no login result, store or account.
     */
    private val withdrawAccount by lazy {
        CacheDoubleUtils.getInstance().getParcelable(
            "user_info",
            LoginResult.CREATOR
        )?.store?.withdrawAccount
    }

    override fun init() {
        setContentView(R.layout.activity_withdraw)
        super.init()
    }

    override fun initView() {
        initToolbar(getString(R.string.withdraw))

        // Subtracting one day gives yesterday. The digits in the pattern are not format letters,
        // so "24:00" is printed as written after yesterday's date.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val yesterday = TimeUtils.date2String(calendar.time, "yyyy-MM-dd 24:00")
        findViewById<TextView>(R.id.tv_tip).text = getString(R.string.withdraw_tip, yesterday)
    }

    override fun initAction() {
        findViewById<Button>(R.id.btn_withdraw_info).setOnClickListener {
            showWithdrawDlg()
        }
        // Scoped to this activity, so the same view model survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(WithdrawViewModel::class.java)
        // Progress shows only while LOADING, and every other state hides it. A throwable carried
        // by the state is handed to NetworkError.
        viewModel.balanceStatus.observe(this, Observer { networkState ->
            if (networkState == NetworkState.LOADING) {
                showProgress()
            } else {
                dismissProgress()
            }
            networkState?.throwable?.let {
                NetworkError.error(this, it)
            }
        })
        viewModel.balance.observe(this, Observer {
            balance = it
            inflateUI()
        })

        // Same loading and error handling as the balance status, applied to the withdraw request.
        viewModel.withdrawStatus.observe(this, Observer { networkState ->
            if (networkState == NetworkState.LOADING) {
                showProgress()
            } else {
                dismissProgress()
            }
            networkState?.throwable?.let {
                NetworkError.error(this, it)
            }
        })
        // Any emitted value counts as a submitted request. The toast says the withdrawal request
        // was submitted.
        viewModel.withdraw.observe(this, Observer {
            ToastUtils.showShortToast("提现申请已提交")
            finish()
        })
        viewModel.requestGetBalance()
    }

    /**
     * Runs on every balance emission, and the amount falls back to 0.0 while balance is null.
     */
    private fun inflateUI() {
        findViewById<EditText>(R.id.et_withdraw_info_available).setText(
            MoneyTextUtil.getText(balance?.balance ?: 0.0)
        )

        // Only a blank, non-null account shows the warning. A null account falls into the else
        // branch, shows the bank-card label and leaves the value empty.
        if (withdrawAccount?.account?.isBlank() == true) {
            findViewById<TextView>(R.id.tv_withdraw_account_label).text = "提现账号异常，暂不能提现！"
        } else {
            findViewById<TextView>(R.id.tv_withdraw_account_label).run {
                setCompoundDrawablesWithIntrinsicBounds(
                    if (withdrawAccount?.accountType == 1) R.drawable.ic_zfb else R.drawable.yinlian,
                    0,
                    0,
                    0
                )
            }
            findViewById<TextView>(R.id.tv_withdraw_account_label).text =
                if (withdrawAccount?.accountType == 1) "支付宝账号" else "银行卡账号"
            findViewById<TextView>(R.id.tv_withdraw_account_value).text = withdrawAccount?.account
        }

        // Enabled when a withdraw account is stored and the balance is positive or status equals 1;
        // it stays disabled until a balance has loaded.
        findViewById<Button>(R.id.btn_withdraw_info).isEnabled = !withdrawAccount?.account.isNullOrBlank() && balance?.run {
            // For example, balance 0.0 with status 0 leaves the button disabled, while balance 0.0
            // with status 1 enables it.
            balance.compareTo(0.0) > 0 || status == 1
        } ?: false
    }

    /**
     * The message is formatted with the raw balance value rather than MoneyTextUtil text. The
     * request is sent only on confirm, and cancel just closes the dialog.
     */
    private fun showWithdrawDlg() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.title_dialog))
            .setMessage(
                Html.fromHtml(
                    getString(
                        R.string.withdraw_dialog,
                        balance?.balance
                    )
                )
            )
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.requestWithdraw(
                    WithdrawReq(
                        withdrawAccount?.account,
                        withdrawAccount?.accountType!!, balance?.balance!!
                    )
                )
            }.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        // The item is added without an id, so onOptionsItemSelected matches it by its title text.
        menu?.add(getString(R.string.withdraw_record))
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.title == getString(R.string.withdraw_record)) {
            startActivity(Intent(this, WithdrawListActivity::class.java))
        }
        // Returns true for every item, including ones that match nothing.
        return true
    }
}
