/*
 * Shows income records in a paged list backed by IncomeListViewModel, which a custom factory
 * builds from a FinanceRepository and the application. Pull-to-refresh calls refresh, and reaching
 * the end of the list calls requestLoadMore. Each status from refreshState then sets the spinner
 * and the adapter's load-more footer. Rows arrive separately through posts and are handed to
 * addNewData. Network failures are reported through NetworkError. The first load is requested at
 * the end of initAction.
 */
package com.bratatro.yue.business.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bratatro.yue.business.R
import com.bratatro.yue.business.adapter.IncomeListAdapter
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.base.BaseApplication
import com.bratatro.yue.business.repository.FinanceRepository
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.viewmodel.IncomeListViewModel

/**
 * 收入明细：月份标题 + 每日收入，分页加载
 */
class IncomeListActivity : BaseActivity() {
    private lateinit var viewModel: IncomeListViewModel
    private val adapter = IncomeListAdapter()

    override fun init() {
        setContentView(R.layout.activity_income_list)
        super.init()
    }

    override fun initAction() {
        initViewModel()
        initToolbar("收入明细")
        val rvIncome = findViewById<RecyclerView>(R.id.rv_income_list)
        val srRefresh = findViewById<SwipeRefreshLayout>(R.id.sr_refresh)
        rvIncome.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rvIncome)
        // Load-more is bound to rvIncome, so scrolling near its end triggers the next page.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            viewModel.requestLoadMore()
        }, rvIncome)
        srRefresh.setOnRefreshListener {
            viewModel.refresh()
        }

        viewModel.refreshState.observe(this, Observer { status: Status? ->
            status?.let {
                // The spinner shows only while the status is REFRESH. Every other status hides it.
                srRefresh.isRefreshing = status == Status.REFRESH
                when (status) {
                    Status.REFRESH_SUCCESS -> {
                        // A refresh success only flags the adapter. The rows themselves come
                        // through posts.
                        adapter.waitRefresh = true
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
        viewModel.posts.observe(this, Observer { incomes ->
            incomes?.let {
                adapter.addNewData(it)
                // Checked after each page, so a page too short to fill the screen does not keep
                // asking for more.
                adapter.disableLoadMoreIfNotFullPage(rvIncome)
            }
        })
        viewModel.networkState.observe(this, Observer {
            // The throwable may be null, and it is passed on as it is.
            NetworkError.error(this, it?.throwable)
        })
        // A null month loads every month.
        viewModel.refreshData(null)
    }

    private fun initViewModel() {
        // A factory is needed because the view model takes constructor arguments. The unchecked
        // cast holds because only IncomeListViewModel is ever requested from it.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return IncomeListViewModel(FinanceRepository(), BaseApplication.getInstance()) as T
            }
        }).get(IncomeListViewModel::class.java)
    }
}
