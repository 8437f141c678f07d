package com.bratatro.yue.business.ui

import android.text.Html
import android.widget.TextView

import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity

/**
 * Shows a title and an HTML text passed in the extras "title" and "content".
 */
class SimpleTitleWebActivity : BaseActivity() {

    override fun init() {
        setContentView(R.layout.activity_simple_title_web)
        super.init()
    }

    override fun initView() {
        // The caller leaves "title" out when the agreement has none.
        initToolbar(intent.getStringExtra("title") ?: "协议")
        findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(intent.getStringExtra("content") ?: "")
    }
}
