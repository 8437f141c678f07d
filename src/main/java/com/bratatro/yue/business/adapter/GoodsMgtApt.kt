/*
 * Binds Goods rows for a management list: name, today's sold count, a status label and a
 * center-cropped cover image with placeholder and error drawables.
 */
package com.bratatro.yue.business.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.Goods

class GoodsMgtApt : BaseLiveQuickAdapter<Goods, BaseViewHolder>(R.layout.item_goods_mgt) {

    override fun convert(helper: BaseViewHolder, item: Goods) {
        helper.setText(R.id.tv_title, item.goodsName)
            .setText(R.id.tv_sell, item.todaySold.toString())
            .setText(R.id.tv_goods_state, getStatusString(item))
            .setGone(R.id.tv_goods_state, !item.status)
        Glide.with(mContext).load(item.goodsImage)
            .apply(RequestOptions().centerCrop().error(R.drawable.image_load_failed).placeholder(R.drawable.image_placeholder)).into(helper.getView<ImageView>(R.id.iv_add))

    }

    private fun getStatusString(item: Goods) = if (!item.status) {
        "已下架"
    } else {
        ""
    }

}
