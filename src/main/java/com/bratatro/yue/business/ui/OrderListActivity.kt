/*
 * Shows a paged, refreshable list of income and expense entries from IncomeDetailListViewModel,
 * with an optional filter by date range. Two text views store the picked Date in their tag, and
 * searchData checks the range before calling refreshData with yyyy-MM-dd strings. The view model's
 * refreshState drives the swipe spinner and the load-more footer, while posts feeds new rows to
 * OrderListAdapter. Tapping an OrderDetail row opens OrderDetailActivity with request code 10, and
 * a RESULT_OK reply triggers a refresh.
 */
package com.bratatro.yue.business.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bratatro.yue.business.R
import com.bratatro.yue.business.adapter.OrderListAdapter
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.base.BaseApplication
import com.bratatro.yue.business.data.model.OrderDetail
import com.bratatro.yue.business.data.model.OrderMultiple
import com.bratatro.yue.business.repository.FinanceRepository
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.viewmodel.IncomeDetailListViewModel
import com.github.carecluse.superutil.TimeUtils
import com.github.carecluse.superutil.ToastUtils
import kotlinx.android.synthetic.main.act_income_detail_list.*
import java.util.Calendar
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * @description 收支明细名细列表
 */
class OrderListActivity : BaseActivity() {
    private lateinit var viewModel: IncomeDetailListViewModel
    /**
     * A single picker serves both start and end fields, and isPickerStart decides which field gets
     * the chosen date. The type array enables only year, month and day. endDate set to now keeps
     * future dates from being chosen.
     */
    private val pickerTimeView: TimePickerView by lazy {
        // 2 = time picker options type
        TimePickerView(PickerOptions(2).apply {
            context = this@OrderListActivity
            type = booleanArrayOf(true, true, true, false, false, false)
            endDate = Calendar.getInstance()
            timeSelectListener = OnTimeSelectListener { date, v ->
                if (isPickerStart) {
                    // The Date stored in the tag, not the displayed text, is what searchData reads
                    // back.
                    tv_start_time.tag = date
                    tv_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                } else {
                    tv_end_time.tag = date
                    tv_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                }
            }
        })
    }
    /**
     * Each click handler must set this before calling show, or the picked date goes to the wrong
     * field.
     */
    var isPickerStart: Boolean = false
    private val adapter = OrderListAdapter()
    private val dayTime: Long by lazy { intent.getLongExtra("dayTime", System.currentTimeMillis()) }
    override fun init() {
        setContentView(R.layout.act_income_detail_list)
        super.init()
    }

    override fun initAction() {
        // The view model must exist before the listeners and observers below use it.
        initViewModel()
        initToolbar(getString(R.string.income_and_expenditure_details))
        tv_chose_month.setOnClickListener {
            showDateDuration()
        }
        ll_chose_date.setOnClickListener {
            showDateDuration()
        }
        tv_start_time.setOnClickListener {
            isPickerStart = true
            pickerTimeView.show()
        }
        tv_end_time.setOnClickListener {
            isPickerStart = false
            pickerTimeView.show()
        }
        tv_search.setOnClickListener {
            searchData()
        }
        adapter.bindToRecyclerView(rv_income)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            viewModel.requestLoadMore()
        }, rv_income)
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data[position].itemInfo is OrderDetail) {
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("order_id", (adapter.data[position].itemInfo as OrderDetail).orderId)
                // Request code 10 is the one onActivityResult checks before refreshing.
                startActivityForResult(intent, 10)
            }
        }
        sy_income_refresh.setOnRefreshListener {
            viewModel.refresh()
        }

        viewModel.refreshState.observe(this, Observer { status: Status? ->
            status?.let {
                // The spinner stays visible only while the status is REFRESH, and any other status
                // hides it.
                sy_income_refresh.isRefreshing = status == Status.REFRESH
                when (status) {
                    Status.REFRESH_SUCCESS -> {
                        adapter.waitRefresh = true
                    }
                    Status.LOAD_MORE_SUCCESS -> {
                        adapter.loadMoreComplete()
                    }
                    // Statuses not listed in this when change only the spinner.
                    Status.LOAD_MORE_END -> {
                        adapter.loadMoreEnd()
                    }
                    Status.LOAD_MORE_FAILED -> {
                        adapter.loadMoreFail()
                    }
                }
            }
        })
        viewModel.posts.observe(this, Observer { commodities ->
            commodities?.let {
                adapter.addNewData(it)
                // This library call turns load-more off when the rows do not fill the
                // RecyclerView.
                adapter.disableLoadMoreIfNotFullPage(rv_income)
            }
        })
        // The first load passes null for both dates, so no date range is given.
        viewModel.refreshData(null,null)
    }

    /**
     * 显示时间范围选择
     */
    private fun showDateDuration() {
        // Both the month label and the range panel toggle the panel between shown and hidden.
        ll_chose_date.visibility = if (ll_chose_date.visibility == View.VISIBLE) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun searchData() {
        // Searching needs both dates picked, since the tags are null until the picker sets them.
        if (tv_start_time.tag == null || tv_end_time.tag == null) {
            ToastUtils.showShortToast("请选择一个时间段")
            return
        }
        val startDate = tv_start_time.tag as Date
        val endDate = tv_end_time.tag as Date
        // Taking min and max lets the user pick the two dates in either order.
        val startTime = min(startDate.time, endDate.time)
        val endTime = max(startDate.time, endDate.time)
        val startCalendar = Calendar.getInstance()
        startCalendar.timeInMillis = startTime
        // For a start on the 15th of one month, the limit is the 15th of the next month. An end on
        // the 20th is later than that and is rejected, while an end exactly on the limit passes.
        startCalendar.add(Calendar.MONTH, 1)
        if (startCalendar.timeInMillis < endTime) {
            ToastUtils.showShortToast("时间范围不能超过一个月")
        } else {
            ll_chose_date.visibility = View.GONE
            // The label shows the accepted range as MM/dd-MM/dd.
            tv_chose_month.text =
                    "${TimeUtils.millis2String(startTime, "MM/dd")}-${TimeUtils.millis2String(endTime, "MM/dd")}"
            viewModel.refreshData(TimeUtils.millis2String(startTime, "yyyy-MM-dd"),
                    TimeUtils.millis2String(endTime, "yyyy-MM-dd"))
        }
    }

    /**
     * 初始化viewModel
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory always builds IncomeDetailListViewModel, and the unchecked cast
                // holds only because that is the class requested below.
                return IncomeDetailListViewModel(FinanceRepository(), BaseApplication.getInstance()) as T
            }
        }).get(IncomeDetailListViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded only when the detail screen opened from a row click reports
        // RESULT_OK.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            viewModel.refresh()
        }
    }
}
