/*
 * Binds CouponOrder items into item_scan_goods_list rows: goods name, validity date range, usage
 * notes, paid amount, count, a final-state label and the image. The helpers read the nullable
 * nested goodsInfo and turn its code strings into display text. convert then hides the notes and
 * state cells when that text comes out empty or null.
 */
package com.bratatro.yue.business.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.CouponOrder
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.github.carecluse.superutil.TimeUtils

class ScanSearchGoodsAdapter : BaseQuickAdapter<CouponOrder, BaseViewHolder>(R.layout.item_scan_goods_list) {


    override fun convert(helper: BaseViewHolder, item: CouponOrder) {
        val name = item.goodsInfo?.name ?: ""
        helper.setText(R.id.tv_name, name)
                .setText(R.id.tv_goods_use_time, getReservationTimeString(item))
                .setText(R.id.tv_goods_dis, getGoodsDis(item))
                .setGone(R.id.tv_goods_dis, helper.getView<TextView>(R.id.tv_goods_dis).text.isNotEmpty())
                .setText(R.id.tv_sale_price, MoneyTextUtil.getText(item.paymentAmount))
                .setText(R.id.tv_order_number, "${item.buyCount}")
                .setText(R.id.tv_goods_state, getStatusString(item) ?: "")
                .setGone(R.id.tv_goods_state, getStatusString(item) != null)
        Glide.with(mContext)
                .load(item.goodsInfo?.goodsImage ?: "")
                .apply(RequestOptions().centerCrop().error(R.drawable.image_load_failed).placeholder(R.drawable.image_placeholder))
                .into(helper.getView<ImageView>(R.id.iv_img))
    }

    /**
     * Adds the four-space separator only when the availability part is non-empty. For example,
     * availableStatus "02" and unavailableStatus "1" give "早市/晚市可用    周末不可用".
     */
    private fun getGoodsDis(item: CouponOrder): String {
        val sb = StringBuilder()
        sb.append(getAvailableStatusString(item) ?: "")
        if (sb.isNotEmpty()) sb.append("    ")
        sb.append(getUnavailableStatusString(item) ?: "")
        return sb.toString()
    }

    private fun getStatusString(item: CouponOrder): String? {
        return when (item.status) {
            1 -> "已消费"
            2 -> "已过期"
            else -> null
        }

    }

    /**
     * Builds refund-policy text like getAvailableStatusString but with no suffix, so "01" gives
     * "随时退/过期退". A null returnable gives null, and a string with none of the codes gives an empty
     * string.
     */
    private fun getReturnableString(item: CouponOrder): String? {
        if (item.goodsInfo?.returnable == null) return null
        return item.goodsInfo?.returnable?.let {
            val sb = StringBuilder()
            if (it.contains("0")) sb.append("随时退/")
            if (it.contains("1")) sb.append("过期退/")
            if (it.contains("2")) sb.append("不可退/")
            if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
            sb.toString()
        }
    }

    private fun getReservationTimeString(item: CouponOrder): String {
        val sb = StringBuilder()
        val beginTime = item.goodsInfo?.beginTime ?: 0L
        sb.append("${TimeUtils.millis2String(beginTime, "yyyy-MM-dd")} ~ ")
        val endTime = item.goodsInfo?.endTime ?: 0L
        sb.append(TimeUtils.millis2String(endTime, "yyyy-MM-dd"))
        return sb.toString()
    }


    /**
     * Each code is checked with contains, so order and repeats don't matter: "20" and "002" both
     * give "早市/晚市可用". The last slash is dropped and 可用 added only if a code matched, so "7" yields
     * an empty string, not null.
     */
    private fun getAvailableStatusString(item: CouponOrder): String? {
        if (item.goodsInfo?.availableStatus == null) return null
        return item.goodsInfo?.availableStatus?.let {
            val sb = StringBuilder()
            if (it.contains("0")) sb.append("早市/")
            if (it.contains("1")) sb.append("午市/")
            if (it.contains("2")) sb.append("晚市/")
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
                sb.append("可用")
            }
            sb.toString()
        }
    }

    /**
     * Needs an exact single code rather than a set: "0" gives an empty string. A null goodsInfo or
     * status, and values such as "12", give null, which getGoodsDis treats as empty.
     */
    private fun getUnavailableStatusString(item: CouponOrder): String? {
        return when (item.goodsInfo?.unavailableStatus ?: "") {
            "0" -> ""
            "1" -> "周末不可用"
            "2" -> "节假日不可用"
            else -> null
        }
    }

}
