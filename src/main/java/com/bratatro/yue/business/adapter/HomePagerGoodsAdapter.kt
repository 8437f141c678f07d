/*
 * Binds CouponGoods rows on the home page. Each row shows the name, three counts with a smaller
 * unit suffix, and a center-cropped cover image. A null name or cover is replaced with an empty
 * string.
 */
package com.bratatro.yue.business.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.CouponGoods
import com.github.carecluse.superutil.ConvertUtils

class HomePagerGoodsAdapter : BaseLiveQuickAdapter<CouponGoods, BaseViewHolder>(R.layout.item_home_goods_list) {

    /**
     * Converted to pixels once, because the single-argument AbsoluteSizeSpan constructor takes its
     * size in pixels.
     */
    private val unitTextSize = ConvertUtils.dp2px(10f)

    override fun convert(helper: BaseViewHolder, item: CouponGoods) {
        helper.setText(R.id.tv_title, item.name ?: "")
            .setText(R.id.tv_sale_count, appendUnit(item.tobeUsed))
            .setText(R.id.tv_total_count, appendUnit(item.totalUsed))
            .setText(R.id.tv_sale_today, appendUnit(item.todaySold))
        Glide.with(mContext).load(item.cover ?: "")
            .apply(RequestOptions().centerCrop().error(R.drawable.image_load_failed).placeholder(R.drawable.image_placeholder)).into(helper.getView<ImageView>(R.id.iv_add))
    }

    // Count followed by a smaller unit character
    private fun appendUnit(count: Int?): CharSequence {
        val text = SpannableString("${count ?: 0}份")
        // A null count shows as 0. For count 12 the text is "12份" and the span covers only index 2
        // to 3, the unit character.
        text.setSpan(AbsoluteSizeSpan(unitTextSize), text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
