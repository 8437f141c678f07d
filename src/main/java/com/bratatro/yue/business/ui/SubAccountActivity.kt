/*
 * Manages sub-accounts. SubAccountViewModel loads the list and handles password resets and
 * deletions from each row's buttons, and AddSubAccountViewModel adds new accounts. Every
 * successful change goes through onChanged, which shows a toast and reloads the list. Passwords
 * and phone numbers are gathered by showInputDialog, which passes them on only when they are
 * filled in.
 */
package com.bratatro.yue.business.ui

import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratatro.yue.business.R
import com.bratatro.yue.business.adapter.SubAccountAdapter
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.viewmodel.AddSubAccountViewModel
import com.bratatro.yue.business.viewmodel.SubAccountViewModel
import com.github.carecluse.superutil.ToastUtils

/**
 * 子账号管理：列表、重置密码、删除、添加
 */
class SubAccountActivity : BaseActivity() {

    private lateinit var viewModel: SubAccountViewModel
    private lateinit var addViewModel: AddSubAccountViewModel
    private val adapter = SubAccountAdapter()

    override fun init() {
        setContentView(R.layout.activity_sub_account)
        super.init()
    }

    override fun initView() {
        initToolbar("子账号管理")
        val rv = findViewById<RecyclerView>(R.id.rv_sub_account)
        rv.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv)
    }

    override fun initAction() {
        viewModel = ViewModelProviders.of(this).get(SubAccountViewModel::class.java)
        // Both view models come from the same provider and so are scoped to this activity.
        addViewModel = ViewModelProviders.of(this).get(AddSubAccountViewModel::class.java)

        observeNetworkState(viewModel.listStatus)
        observeNetworkState(viewModel.updateStatus)
        observeNetworkState(viewModel.deleteStatus)
        observeNetworkState(addViewModel.addStatus)
        // Each load replaces the whole list rather than appending to it.
        viewModel.list.observe(this, Observer { adapter.setNewData(it) })
        // Every change is followed by a reload of the list.
        viewModel.update.observe(this, Observer { onChanged("密码已重置") })
        viewModel.delete.observe(this, Observer { onChanged("子账号已删除") })
        addViewModel.add.observe(this, Observer { onChanged("子账号已添加") })

        adapter.setOnItemChildClickListener { _, view, position ->
            val account = adapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                // No phone field is shown here, so the callback's phone is "" and goes unused. The
                // row's own phone is sent instead.
                R.id.tv_reset_password -> showInputDialog("重置密码", null) { _, password ->
                    viewModel.updateSubAccount(account.userId, account.phone, password)
                }
                // Deletion goes through a confirmation that names the phone, and it runs only on
                // the positive button.
                R.id.tv_delete -> AlertDialog.Builder(this)
                        .setMessage("确定删除子账号${account.phone}吗?")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm) { _, _ ->
                            viewModel.deleteSubAccount(account.userId)
                        }
                        .show()
            }
        }
        findViewById<Button>(R.id.bt_add).setOnClickListener {
            // Passing an EditText makes the dialog show a phone field above the password.
            showInputDialog("添加子账号", EditText(this)) { phone, password ->
                addViewModel.addSubAccount(phone, password)
            }
        }

        // This is the first load. Later loads come only from onChanged.
        viewModel.querySubAccountList()
    }

    private fun onChanged(message: String) {
        ToastUtils.showShortToast(message)
        viewModel.querySubAccountList()
    }

    /**
     * A dialog with a password field, and a phone field above it when one is given. Blank input is
     * not sent.
     */
    private fun showInputDialog(title: String, etPhone: EditText?, onInput: (String, String) -> Unit) {
        val etPassword = EditText(this).apply {
            hint = "密码"
            // The variation masks what is typed.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // 16dp converted to pixels. For example, a density of 2.0 gives 32 px on the left, top
            // and right, and the bottom padding is 0.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, 0)
            // The phone field is added before the password only when a caller gives one, so it
            // sits above it.
            etPhone?.let {
                it.hint = "手机号"
                it.inputType = InputType.TYPE_CLASS_PHONE
                addView(it)
            }
            addView(etPassword)
        }
        AlertDialog.Builder(this)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    val phone = etPhone?.text?.toString() ?: ""
                    val password = etPassword.text.toString()
                    if (password.isBlank() || (etPhone != null && phone.isBlank())) {
                        // The password is checked first. For example, when both fields are blank
                        // the toast asks for the password, and the dialog closes anyway, so the
                        // input must be entered again.
                        ToastUtils.showShortToast("请输入${if (password.isBlank()) "密码" else "手机号"}！")
                    } else {
                        onInput(phone, password)
                    }
                }
                .show()
    }
}
