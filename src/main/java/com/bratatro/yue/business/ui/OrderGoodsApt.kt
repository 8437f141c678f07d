/*
 * Fills a mixed list of title, goods and divider rows built from `MultiItemGoods`. The type
 * delegate maps each item's type to one of three layouts, and `convert` fills only title and goods
 * rows. Goods rows show a sale price that applies `discount` to preferential goods, so `discount`
 * must be non-null before those rows bind.
 */
package com.bratatro.yue.business.ui

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.data.model.MultiItemGoods
import com.bratatro.yue.business.utilitie.GlideApp
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.github.carecluse.superutil.SizeUtils

class OrderGoodsApt : BaseQuickAdapter<MultiItemGoods, BaseViewHolder>(R.layout.item_order_goods) {

    /**
     * 折扣
     */
    var discount: Float? = 0F

    init {
        multiTypeDelegate = object : MultiTypeDelegate<MultiItemGoods>() {
            // A null or unknown type falls back to the divider, so every item gets a registered
            // layout.
            override fun getItemType(item: MultiItemGoods?): Int {
                return when (item?.type) {
                    MULTI_TYPE_TITLE -> MULTI_TYPE_TITLE
                    MULTI_TYPE_CONTENT -> MULTI_TYPE_CONTENT
                    MULTI_TYPE_DIVIDER -> MULTI_TYPE_DIVIDER
                    else -> MULTI_TYPE_DIVIDER
                }
            }
        }
        // Each type id is tied to its own layout.
        multiTypeDelegate
                .registerItemType(MULTI_TYPE_TITLE, R.layout.item_order_goods_title)
                .registerItemType(MULTI_TYPE_CONTENT, R.layout.item_order_goods)
                .registerItemType(MULTI_TYPE_DIVIDER, R.layout.layout_divider)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemGoods) {
        // Divider rows need no binding.
        when (item.type) {
            MULTI_TYPE_TITLE -> {
                // The subtitle view is shown only when the subtitle is non-empty.
                helper.setText(R.id.text1, item.title ?: "")
                        .setText(R.id.text2, item.subTitle ?: "")
                        .setGone(R.id.text2, !TextUtils.isEmpty(item.subTitle))
            }
            MULTI_TYPE_CONTENT -> {
                // A content row with null goods is left unbound.
                item.goods?.run {
                    inflateGoods(helper, this)
                }
            }
        }
    }

    private fun inflateGoods(helper: BaseViewHolder, goods: Goods) {
        helper.getView<ImageView>(R.id.iv_img)?.let {
            // The image is center-cropped, then given 5dp rounded corners, with a placeholder
            // while loading and a fallback image on failure.
            GlideApp.with(mContext)
                    .load(goods.goodsImage)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(5F))))
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_load_failed)
                    .into(it)
        }
        // `discount` is in tenths, so a preferential good at 100 with a discount of 8 sells at 100
        // × 8 × 0.1 = 80. Other goods show `currentPrice` unchanged.
        helper.setText(R.id.tv_goods_name, goods.goodsName)
                .setText(R.id.tv_sale_price, MoneyTextUtil.getMoneyText(if (goods.isPreferential) goods.currentPrice * discount!! * 0.1 else goods.currentPrice))
                .setText(R.id.tv_original_price, MoneyTextUtil.getMoneyText(goods.currentPrice))
                .setText(R.id.tv_buy_count, "X ${goods.buyCount}")
        helper.getView<TextView>(R.id.tv_original_price).let {
            it.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // The discount badge and the struck-through original price are shown only for preferential
        // goods.
        helper.setGone(R.id.tv_discount_flag, goods.isPreferential)
                .setGone(R.id.tv_original_price, goods.isPreferential)
    }

    companion object {
        /**
         * Item type ids, used both as `MultiItemGoods.type` values and as view types.
         */
        const val MULTI_TYPE_TITLE = 0x1
        const val MULTI_TYPE_CONTENT = 0x2
        const val MULTI_TYPE_DIVIDER = 0x3
    }
}
