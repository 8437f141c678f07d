/*
 * Shows a two-pane goods manager: a menu list on one side and the goods under the selected menu on
 * the other. Picking a menu row moves the highlight and asks GoodsMgtViewModel for that menu's
 * goods, while pull-to-refresh and load-more on the goods list go through the same view model.
 * LiveData observers feed results back into the two adapters and the refresh spinner. Loading
 * starts with requestMenu; once menus arrive, an extra first entry is added and goods are
 * requested with a null id.
 */
package com.bratatro.yue.business.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.adapter.GoodsMgtApt
import com.bratatro.yue.business.base.BaseLazyFragment
import com.bratatro.yue.business.data.model.Menu
import com.bratatro.yue.business.repository.Status
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.viewmodel.GoodsMgtViewModel

import kotlinx.android.synthetic.main.fgt_manager_goods_list.view.*

class GoodsMgtFragment : BaseLazyFragment() {

    // Index of the highlighted menu row. It starts at 0 to match the entry that the menu observer
    // inserts at index 0 already selected.
    private var lastPosition = 0
    private val goodsApt = GoodsMgtApt()
    private val menuApt = MenuApt()
    private val viewModel by lazy { ViewModelProviders.of(this).get(GoodsMgtViewModel::class.java) }

    override fun initViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fgt_manager_goods_list, container, false)
    }

    override fun initData() {
        initToolbar()
        contentView?.rv_menu?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        menuApt.bindToRecyclerView(contentView?.rv_menu)
        // Only clicks on the row's text view reach here, because MenuApt registers its child click
        // on R.id.text. Clicking the row that is already selected does nothing.
        menuApt.setOnItemChildClickListener { adapter, view, position ->
            if (position != lastPosition) {
                menuApt.data[position].isSelected = true
                menuApt.data[lastPosition].isSelected = false
                // Both rows are redrawn so the old highlight clears and the new one shows.
                menuApt.notifyItemChanged(position)
                menuApt.notifyItemChanged(lastPosition)

                lastPosition = position

                viewModel.requestGoods(menuApt.data[position].menuId)
            }

        }

        goodsApt.bindToRecyclerView(contentView?.rv_goods)
        contentView?.refresh_layout?.setOnRefreshListener { viewModel.refresh() }
        goodsApt.setOnLoadMoreListener({ viewModel.loadMore() }, contentView?.rv_goods)
        goodsApt.setOnItemClickListener { adapter, view, position ->
            val goods = goodsApt.getItem(position)!!
            startActivity(
                Intent(activity, GoodsDetailActivity::class.java)
                    .putExtra("goodsId", goods.goodsId)
                    .putExtra("titleName", "${menuApt.data.getOrNull(lastPosition)?.menuName}-${goods.goodsName}")
            )
        }

        viewModel.refreshState.observe(
            this,
            Observer { status ->
                status ?: return@Observer
                // The spinner shows only while the status is REFRESH, so every other status hides
                // it.
                contentView?.refresh_layout?.isRefreshing = status == Status.REFRESH

                when (status) {
                    Status.REFRESH_SUCCESS -> goodsApt.setWaitRefresh(true)

                    // Load-more statuses map one to one onto the adapter's footer states:
                    // complete, end and fail.
                    Status.LOAD_MORE_SUCCESS -> goodsApt.loadMoreComplete()
                    Status.LOAD_MORE_END -> goodsApt.loadMoreEnd()
                    Status.LOAD_MORE_FAILED -> goodsApt.loadMoreFail()
                    else -> Unit
                }
            }
        )

        viewModel.goodsList.observe(
            this,
            Observer { goodsList -> goodsApt.addNewData(goodsList) }
        )

        viewModel.menu.observe(
            this,
            Observer { menu ->
                // Prepend a preselected "all" entry before the loaded menus
                menuApt.setNewData(
                    menu?.toMutableList()?.apply { add(0, Menu(null, "全部", null, 0, "", true)) }
                )
                // Once the menu list arrives, goods are requested with a null menu id, so the
                // goods list follows the preselected first row.
                viewModel.requestGoods(null)
            }
        )

        // Errors from the menu request go to NetworkError together with the host activity.
        viewModel.menuState.observe(
            this,
            Observer { state -> NetworkError.error(activity, state?.throwable) }
        )

        // Called last, after every observer above is attached.
        viewModel.requestMenu()
    }

    private fun initToolbar() {
        val toolbar = contentView?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.findViewById<TextView>(R.id.tv_title)?.setText(R.string.goods_manager)
        toolbar?.run {
            // The action bar is set up only when the host is an AppCompatActivity. The built-in
            // title is hidden because tv_title carries the text.
            if (activity is AppCompatActivity) {
                (activity as AppCompatActivity).setSupportActionBar(this)
                (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
                (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }

            // This runs after setDisplayHomeAsUpEnabled(true), so it clears the up arrow that call
            // adds.
            setNavigationIcon(null)
        }
    }

    class MenuApt : BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_menu) {

        override fun convert(helper: BaseViewHolder, item: Menu) {
            helper.setText(R.id.text, item.menuName)
                .addOnClickListener(R.id.text)
            // The selected flag drives the text view's selected state, which is how the highlight
            // is drawn.
            helper.getView<TextView>(R.id.text)?.isSelected = item.isSelected
        }
    }
}
