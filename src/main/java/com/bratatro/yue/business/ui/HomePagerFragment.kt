/*
 * Shows a home screen: a header of today's and total order and income figures above a paged order
 * list. Data flows from HomeViewModel through LiveData observers into OrderListAdapter and the
 * header view. User actions (pull to refresh, load more, scan, opening an order) are sent back to
 * the view model or start other screens. Scan and order-detail screens share request code 10, and
 * a successful result from either reloads the data.
 */
package com.bratatro.yue.business.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bratatro.yue.business.R
import com.bratatro.yue.business.adapter.OrderListAdapter
import com.bratatro.yue.business.base.BaseLazyFragment
import com.bratatro.yue.business.data.model.Income
import com.bratatro.yue.business.data.model.OrderDetail
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.bratatro.yue.business.viewmodel.HomeViewModel
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.fgt_home_pager.view.*
import kotlinx.android.synthetic.main.item_home_head_view.view.*

class HomePagerFragment : BaseLazyFragment() {
    private val adapter = OrderListAdapter()
    // Inflated against the RecyclerView so it gets that parent's layout params without being
    // attached. It must first be read only after contentView exists, which initData ensures.
    private val headView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_home_head_view, contentView?.rv_home_pager, false)
    }
    // Scoped to this fragment, so the view model lasts only as long as the fragment.
    private val viewModel: HomeViewModel by lazy {
        ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    override fun initViews(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fgt_home_pager, container, false)

    override fun initImmersionBar() {
        // Skipped when the view or its status bar placeholder is absent, leaving the system status
        // bar unstyled.
        view?.v_status_bar?.let { bar ->
            ImmersionBar.with(this)
                .statusBarView(bar)
                .statusBarDarkFont(true, 0.16f)
                .init()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // 设置适配器
        adapter.bindToRecyclerView(contentView?.rv_home_pager)
        // The adapter is bound to the RecyclerView first, and the header is then added as the
        // list's first row.
        adapter.addHeaderView(headView)
        headView.v_order_list.setOnClickListener {
            startActivity(Intent(context, OrderListActivity::class.java))
        }
        headView.v_income_list.setOnClickListener {
            startActivity(Intent(context, IncomeListActivity::class.java))
        }
        contentView?.iv_scan?.let { imageView ->
            imageView.setOnClickListener {
                // Request code 10 is checked in onActivityResult to trigger a reload.
                startActivityForResult(Intent(context, ScanCheckActivity::class.java), 10)
            }
        }

        // 数据观察者
        with(viewModel) {
            posts.observe(this@HomePagerFragment, Observer { list ->
                list?.let {
                    adapter.addNewData(it)
                    // Turns off load-more when the rows do not fill the screen, so a short list
                    // does not request more by itself.
                    adapter.disableLoadMoreIfNotFullPage(contentView?.rv_home_pager)
                }
            })
            refreshState.observe(this@HomePagerFragment, Observer { refresh ->
                refresh?.let {
                    contentView?.let { view ->
                        view.sf_refresh?.isRefreshing = it == Status.REFRESH
                    }
                    when (it) {
                        Status.REFRESH_SUCCESS -> {
                            // Only the adapter's flag is set here; any other status outside these
                            // four cases is ignored.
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
                        else -> {

                        }
                    }
                }
            })
            income.observe(this@HomePagerFragment, Observer { income ->
                income?.let {
                    // The date goes into a string resource template before the counters are
                    // filled.
                    headView.tv_today.text = getString(R.string.today_data, income.date)
                    refreshHeadView(it)
                }
            })
            // List and income requests report failures the same way, by passing the throwable,
            // which may be null, to NetworkError.
            networkState.observe(this@HomePagerFragment, Observer {
                NetworkError.error(activity, it?.throwable)
            })
            incomeNetworkState.observe(this@HomePagerFragment, Observer {
                NetworkError.error(activity, it?.throwable)
            })
        }

        adapter.setOnLoadMoreListener(
            { viewModel.loadMore() },
            contentView?.rv_home_pager
        )
        // Only rows whose itemInfo is an OrderDetail open the detail screen. Other row types do
        // nothing on click.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data[position].itemInfo is OrderDetail) startActivityForResult(
                Intent(
                    activity,
                    OrderDetailActivity::class.java
                ).putExtra("order_id", (adapter.data[position].itemInfo as OrderDetail).orderId),
                10
            )
        }
        contentView?.let {
            it.sf_refresh?.setOnRefreshListener {
                viewModel.refresh()
            }
        }
        // Called last, so every observer and listener is registered before data arrives.
        viewModel.requestData()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshHeadView(income: Income) {
        // A "+" is shown only for positive counts, so 3 becomes "+3", while 0 stays "0" and a
        // negative value keeps only its own minus. Totals never get a sign.
        headView.tv_order_count.text = "${if (income.orderToday > 0) "+" else ""}${income.orderToday}"
        headView.tv_order_value.text = "${income.orderTotal}"
        headView.tv_income_count.text =
            "${if (income.incomeToday > 0) "+" else ""}${MoneyTextUtil.getNoZeroMoneyText(income.incomeToday)}"
        headView.tv_income_value.text = MoneyTextUtil.getNoZeroMoneyText(income.incomeTotal)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, leaves the list unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK)
            viewModel.refresh()
    }

}
