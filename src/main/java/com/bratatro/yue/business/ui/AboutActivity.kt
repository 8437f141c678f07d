/*
 * Shows the app version. Tapping the agreement text fetches agreement type 1 through
 * AboutViewModel and opens it in SimpleTitleWebActivity with its title and HTML content. The view
 * model's status drives BaseActivity's progress dialog and error toast.
 */
package com.bratatro.yue.business.ui

import android.content.Intent
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.viewmodel.AboutViewModel
import com.github.carecluse.superutil.AppUtils

class AboutActivity : BaseActivity() {

    private lateinit var viewModel: AboutViewModel

    override fun init() {
        // The layout is set before super.init(), which runs initView, so R.id.toolbar and
        // tv_version must already exist.
        setContentView(R.layout.activity_about)
        super.init()
    }

    override fun initView() {
        initToolbar("关于我们")
        findViewById<TextView>(R.id.tv_version).text = "版本 ${AppUtils.getAppVersionName(this)}"
    }

    override fun initAction() {
        viewModel = ViewModelProviders.of(this).get(AboutViewModel::class.java)
        observeNetworkState(viewModel.agreementStatus)
        // Opened the same way LoginActivity opens the agreement.
        viewModel.agreement.observe(this, Observer {
            it?.let {
                startActivity(Intent(this, SimpleTitleWebActivity::class.java).apply {
                    // A null title is left out, so the web screen gets no title extra.
                    it.title?.let {
                        putExtra("title", it)
                    }

                    putExtra("content", it.content)
                })
            }
        })
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            viewModel.requestAgreement(1)
        }
    }
}
