package com.bratatro.yue.business.base

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.bratatro.yue.business.R
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.request.NetworkError
import com.gyf.barlibrary.ImmersionBar
import org.greenrobot.eventbus.EventBus

/**
 * onCreate runs initDelivery(intent) and then init(). Subclasses set their content view in init()
 * and call super.init() last, which sets up the status bar and runs initView() and initAction().
 */
abstract class BaseActivity : AppCompatActivity() {

    private var useImmersionBar = true

    private val progressDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setView(ProgressBar(this))
            .setCancelable(false)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDelivery(intent)
        init()
    }

    open fun initDelivery(intent: Intent) {
    }

    open fun init() {
        if (useImmersionBar) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.16f).init()
        }
        initView()
        initAction()
    }

    open fun initView() {
    }

    open fun initAction() {
    }

    /**
     * Called before super.init() to leave the status bar to the subclass.
     */
    fun setUseImmersionBar(use: Boolean) {
        useImmersionBar = use
    }

    /**
     * Makes R.id.toolbar the action bar, with the title in R.id.tv_title and a back arrow that
     * finishes the screen.
     */
    fun initToolbar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        findViewById<TextView>(R.id.tv_title).text = title
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Set after setSupportActionBar, which would replace it, and independent of
        // onOptionsItemSelected, which subclasses may take over.
        toolbar.setNavigationOnClickListener { finish() }
    }

    fun showProgress() {
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    fun dismissProgress() {
        progressDialog.dismiss()
    }

    /**
     * Shows the progress dialog while [status] is loading and a failed call's error to the user.
     */
    fun observeNetworkState(status: LiveData<NetworkState>) {
        status.observe(this, Observer {
            if (it == NetworkState.LOADING)
                showProgress()
            else
                dismissProgress()
            it?.throwable?.let { throwable ->
                NetworkError.error(this, throwable)
            }
        })
    }

    fun registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
