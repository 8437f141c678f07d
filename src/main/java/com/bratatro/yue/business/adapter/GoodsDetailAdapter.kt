/*
 * Binds each string as an image URL into a cell's icon view, using the app's GlideApp with its
 * simpleOptions setup.
 */
package com.bratatro.yue.business.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.utilitie.GlideApp

class GoodsDetailAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_goods_icon_list) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        GlideApp.with(mContext).load(item).simpleOptions().into(helper.getView<ImageView>(R.id.icon))
    }
}
