/*
 * Shows withdrawal records in a paged list backed by WithdrawListViewModel. Pull-to-refresh calls
 * refresh, and reaching the list end calls requestLoadMore. Each status from refreshState sets the
 * spinner and the adapter's load-more footer, while rows arrive through recordList and are
 * appended with addNewData. Network failures go to NetworkError. The first load asks for every
 * record, with no time bounds.
 */
package com.bratatro.yue.business.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.viewmodel.WithdrawListViewModel

/**
 * 提现记录，分页加载
 */
class WithdrawListActivity : BaseActivity() {
    private lateinit var viewModel: WithdrawListViewModel
    private val adapter = WithdrawAdapter()

    override fun init() {
        setContentView(R.layout.activity_withdraw_list)
        super.init()
    }

    override fun initAction() {
        viewModel = ViewModelProviders.of(this).get(WithdrawListViewModel::class.java)
        initToolbar(getString(R.string.withdraw_record))
        val rvWithdraw = findViewById<RecyclerView>(R.id.rv_withdraw_list)
        val srRefresh = findViewById<SwipeRefreshLayout>(R.id.sr_refresh)
        rvWithdraw.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rvWithdraw)
        // Load-more is bound to rvWithdraw, so scrolling near its end asks the view model for the
        // next page.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            viewModel.requestLoadMore()
        }, rvWithdraw)
        srRefresh.setOnRefreshListener {
            viewModel.refresh()
        }

        viewModel.refreshState.observe(this, Observer { status: Status? ->
            status?.let {
                // The spinner is visible only during REFRESH. Every other status hides it.
                srRefresh.isRefreshing = status == Status.REFRESH
                when (status) {
                    Status.REFRESH_SUCCESS -> {
                        // A refresh success only flags the adapter. The refreshed rows come
                        // through recordList.
                        adapter.setWaitRefresh(true)
                    }
                    Status.LOAD_MORE_SUCCESS -> {
                        adapter.loadMoreComplete()
                    }
                    Status.LOAD_MORE_END -> {
                        adapter.loadMoreEnd()
                    }
                    Status.LOAD_MORE_FAILED -> {
                        adapter.loadMoreFail()
                    }
                    else -> Unit
                }
            }
        })
        viewModel.recordList.observe(this, Observer { records ->
            records?.let {
                adapter.addNewData(it)
                // Checked after each page, so a short first page does not keep triggering
                // load-more.
                adapter.disableLoadMoreIfNotFullPage(rvWithdraw)
            }
        })
        viewModel.networkState.observe(this, Observer {
            // A missing throwable is passed on as null.
            NetworkError.error(this, it?.throwable)
        })
        // No begin or end time: every record.
        viewModel.refreshData(null, null)
    }
}
