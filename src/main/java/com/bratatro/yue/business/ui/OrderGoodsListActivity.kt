/*
 * Shows the goods of an order as one list split into required items and optional items, with a
 * price discount passed along to the adapter. initDelivery must run before initView, because
 * initView reads the goods list and discount that initDelivery takes from the launching Intent.
 * initView splits the goods by isMust, and inflateData turns both groups into a flat list of
 * title, divider and content rows for OrderGoodsApt.
 */
package com.bratatro.yue.business.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.data.model.MultiItemGoods
import kotlinx.android.synthetic.main.fgt_order_goods_list.*

/**
 * @Description: 搭配商品列表
 **/
class OrderGoodsListActivity : BaseActivity() {

    private val adapter: OrderGoodsApt = OrderGoodsApt()

    private var goodsList: List<Goods>? = null
    private var discount: Float? = null

    companion object {

        const val EXTRAS_GOODS_LIST: String = "goods_list"

        const val EXTRAS_DISCOUNT: String = "discount"

    }

    override fun init() {
        // The layout is set before super.init so that the base class setup finds the views already
        // inflated.
        setContentView(R.layout.fgt_order_goods_list)
        super.init()
    }

    override fun initDelivery(intent: Intent) {
        goodsList = intent.getParcelableArrayListExtra(EXTRAS_GOODS_LIST)
        // getFloatExtra falls back to 0f, so discount is 0 rather than null when the extra is
        // absent.
        discount = intent.getFloatExtra(EXTRAS_DISCOUNT, 0f)
    }

    override fun initView() {
        initToolbar("商品列表")
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recycler_view)
        adapter.discount = discount

        // A null or empty goods list skips inflateData, so the adapter is left with no rows.
        if (goodsList?.isNotEmpty() == true) {
            // Each goods item falls into exactly one group, since the two filters test isMust and
            // its negation.
            val essentialGoods = goodsList?.filter { it.isMust }
            val freeGoods = goodsList?.filter { !it.isMust }
            inflateData(essentialGoods, freeGoods)
        }
    }

    // For 2 required and 1 optional goods the list becomes title, 2 content rows, divider, title,
    // 1 content row, which is 7 rows in all.
    private fun inflateData(essentialGoods: List<Goods>?, freeGoods: List<Goods>?) {
        val multipleItems = ArrayList<MultiItemGoods>()
        // 必点商品
        if (essentialGoods?.isNotEmpty() == true) {
            multipleItems.add(MultiItemGoods(
                    OrderGoodsApt.MULTI_TYPE_TITLE,
                    "必点商品", "根据就餐人数选择份数"))
            for (e in essentialGoods) {
                multipleItems.add(MultiItemGoods(
                        OrderGoodsApt.MULTI_TYPE_CONTENT, null, null, e))
            }
        }
        // 自选商品
        if (freeGoods?.isNotEmpty() == true) {
            // The divider is added whenever optional goods exist, so it is the first row when
            // there are no required goods.
            multipleItems.add(MultiItemGoods(OrderGoodsApt.MULTI_TYPE_DIVIDER))
            multipleItems.add(MultiItemGoods(
                    OrderGoodsApt.MULTI_TYPE_TITLE, "自选商品"))
            for (e in freeGoods) {
                multipleItems.add(MultiItemGoods(
                        OrderGoodsApt.MULTI_TYPE_CONTENT, null, null, e))
            }
        }
        // setNewData replaces whatever rows the adapter held before.
        adapter.setNewData(multipleItems)
    }

}
