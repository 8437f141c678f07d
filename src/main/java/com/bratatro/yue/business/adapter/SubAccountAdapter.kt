/*
 * Shows each SubAccount's phone in an item_sub_account row and registers the reset-password and
 * delete buttons as child clicks, so taps on them reach the adapter's item-child click listener.
 */
package com.bratatro.yue.business.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.SubAccount

class SubAccountAdapter : BaseLiveQuickAdapter<SubAccount, BaseViewHolder>(R.layout.item_sub_account) {

    override fun convert(helper: BaseViewHolder?, item: SubAccount?) {
        helper?.setText(R.id.tv_phone, item?.phone)
        helper?.addOnClickListener(R.id.tv_reset_password)?.addOnClickListener(R.id.tv_delete)
    }
}
