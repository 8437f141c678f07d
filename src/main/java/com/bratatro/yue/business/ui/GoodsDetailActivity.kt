/*
 * Shows the details of one goods item. The id and title come from the launching intent, and the
 * view model loads the goods by that id. Observers then fill a single header view with the image,
 * name, monthly sales and price, and hand the detail image URLs to the adapter as list rows.
 * Network state changes go to NetworkError for reporting.
 */
package com.bratatro.yue.business.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bratatro.yue.business.R
import com.bratatro.yue.business.adapter.GoodsDetailAdapter
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.utilitie.GlideApp
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.bratatro.yue.business.viewmodel.GoodsDetailViewModel

class GoodsDetailActivity : BaseActivity() {
    private val viewModel : GoodsDetailViewModel by lazy {
        ViewModelProviders.of(this).get(GoodsDetailViewModel::class.java)
    }

    /**
     * A missing extra yields 0, and that 0 is still passed to requestGoodsDetail.
     */
    private val goodsId: Long by lazy { intent.getLongExtra("goodsId", 0) }
    /**
     * Falls back to a default title when the intent has no titleName.
     */
    private val titleName: String by lazy { intent.getStringExtra("titleName")?: "商品详情" }
    private val adapter = GoodsDetailAdapter()
    /**
     * Inflated once with no parent, then added as the adapter header; every refresh rewrites this
     * same view.
     */
    private val headView : View by lazy {layoutInflater.inflate(R.layout.item_goods_detail_head, null)}

    override fun init() {
        setContentView(R.layout.act_goods_detial)
        super.init()
    }

    override fun initAction() {
        initToolbar(titleName)
        val rvDetail = findViewById<RecyclerView>(R.id.rv_goods_detail)
        adapter.bindToRecyclerView(rvDetail)
        adapter.addHeaderView(headView)
        viewModel.goodsResultData.observe(this, Observer {
            refreshGoodsUI(it)
        })

        viewModel.goodsResultNetworkState.observe(this, Observer {
            // Each state update forwards its throwable, which may be null, to the shared error
            // handler.
            NetworkError.error(this, it?.throwable)
        })
        viewModel.requestGoodsDetail(goodsId)
    }

    @SuppressLint("SetTextI18n")
    private fun refreshGoodsUI(it: Goods?) {
        // A null result leaves the previously shown data untouched.
        if (it == null) return
        GlideApp.with(this).load(it.goodsImage).simpleOptions().into(headView.findViewById<ImageView>(R.id.iv_goods_icon))
        headView.findViewById<TextView>(R.id.tv_goods_name).text = it.goodsName
        val tvSaleCount = headView.findViewById<TextView>(R.id.tv_sale_count)
        // For example, a monthlySale of 30 renders as 月售30份.
        tvSaleCount.text = "月售${it.monthlySale}份"
        val tvPrices = headView.findViewById<TextView>(R.id.tv_sale_prices)
        // The price text is formatted by MoneyTextUtil and followed by a per-portion suffix.
        tvPrices.text = "${MoneyTextUtil.getMoneyText(it.currentPrice)}/份"
        // If goodsDetailImages is null, imageStr is null, and that null is what setNewData
        // receives.
        val imageStr = it.goodsDetailImages?.map {
            image -> image.url
        }

        adapter.setNewData(imageStr)
    }
}
