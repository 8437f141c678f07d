/*
 * Looks up an order by a typed coupon code, shows its goods, amount, status and user, and lets the
 * order be confirmed as used. A query calls checkQrCode, and the order emitted by checkCode goes
 * to showOrder, which stores it and enables confirm only for status 1. Confirm sends that order's
 * id, and the confirm result sets RESULT_OK and closes the screen.
 */
package com.bratatro.yue.business.ui

import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.data.model.Order
import com.bratatro.yue.business.utilitie.utils.EditTextUtil
import com.bratatro.yue.business.viewmodel.ScanCheckViewModel
import com.github.carecluse.superutil.ToastUtils

/**
 * 验券：输入券码查询订单，待消费的订单可确认使用
 */
class ScanCheckActivity : BaseActivity() {

    private lateinit var viewModel: ScanCheckViewModel
    /**
     * This is the last order looked up. While it is null, the confirm button does nothing.
     */
    private var order: Order? = null
    private lateinit var etCode: EditText
    private lateinit var tvOrderInfo: TextView
    private lateinit var btConfirm: Button

    override fun init() {
        setContentView(R.layout.activity_scan_check)
        super.init()
    }

    override fun initView() {
        initToolbar("扫码验券")
        etCode = findViewById(R.id.et_code)
        tvOrderInfo = findViewById(R.id.tv_order_info)
        btConfirm = findViewById(R.id.bt_confirm)
    }

    override fun initAction() {
        viewModel = ViewModelProviders.of(this).get(ScanCheckViewModel::class.java)
        observeNetworkState(viewModel.checkCodeNetworkState)
        observeNetworkState(viewModel.confirmNetworkState)
        viewModel.checkCode.observe(this, Observer {
            it?.let { showOrder(it) }
        })
        viewModel.confirm.observe(this, Observer {
            ToastUtils.showShortToast("验券成功")
            // RESULT_OK lets the caller know a coupon was used.
            setResult(RESULT_OK)
            finish()
        })

        findViewById<Button>(R.id.bt_query).setOnClickListener {
            if (etCode.text.isNullOrBlank()) {
                EditTextUtil.setError(etCode, "请输入券码！")
            } else {
                // Surrounding spaces are trimmed off the code before it is sent.
                viewModel.checkQrCode(etCode.text.toString().trim())
            }
        }
        btConfirm.setOnClickListener {
            order?.let { viewModel.confirmUseOrder(it.orderId) }
        }
    }

    private fun showOrder(order: Order) {
        this.order = order
        // Any status other than 0, 1 or 2 is shown as cancelled.
        val status = when (order.status) {
            0 -> "待付款"
            1 -> "待消费"
            2 -> "已消费"
            else -> "订单已取消"
        }
        // For example, goods named A and B with an amount of 3.5 show "A、B" and "3.50". A missing
        // goods name shows as empty, and the user falls back from the nickname to the phone and
        // then to an empty string.
        tvOrderInfo.text = "商品：${order.goodsInfos?.joinToString("、") { it.goodsName ?: "" } ?: ""}\n" +
                "金额：${"%.2f".format(order.paymentAmount)}元\n" +
                "状态：$status\n" +
                "用户：${order.nickName ?: order.userInfo?.phone ?: ""}"
        // Only an order waiting to be used can be confirmed.
        btConfirm.isEnabled = order.status == 1
    }
}
