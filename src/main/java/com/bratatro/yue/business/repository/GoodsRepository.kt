/*
 * A process-wide singleton front for goods, menus and merchant data. getInstance reads the
 * volatile instance and locks only while it is still null. It checks again inside the lock, so
 * concurrent first calls build a single repository. Each method constructs a new request object
 * per call and returns its Detailing or Listing without holding any state.
 */
package com.bratatro.yue.business.repository

import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.data.model.Menu
import com.bratatro.yue.business.data.model.Merchant
import com.bratatro.yue.business.data.remote.AddGoodsRequest
import com.bratatro.yue.business.data.remote.EditGoodsRequest
import com.bratatro.yue.business.data.remote.GetGoodsDetailRequest
import com.bratatro.yue.business.data.remote.GetMenuRequest
import com.bratatro.yue.business.data.remote.GetMerchantInfoRequest
import com.bratatro.yue.business.data.remote.GoodsDetailRequest
import com.bratatro.yue.business.data.remote.GoodsRequest
import com.bratatro.yue.business.request.Result

class GoodsRepository private constructor() {

    companion object {
        @Volatile
        private var instance: GoodsRepository? = null

        fun getInstance(): GoodsRepository {
            return instance ?: synchronized(this) {
                instance ?: GoodsRepository().also { instance = it }
            }
        }
    }

    fun getGoodsDetail(goodsId: Int): Detailing<CouponGoods> {
        return GetGoodsDetailRequest().getGoodsDetail(goodsId)
    }

    /**
     * Editing and adding use different request classes, both through a method named requestEdit,
     * and each returns a Result.
     */
    fun editGoodsDetail(detail: CouponGoods): Detailing<Result> {
        return EditGoodsRequest().requestEdit(detail)
    }

    fun addGoods(goods: CouponGoods): Detailing<Result> {
        return AddGoodsRequest().requestEdit(goods)
    }

    fun getGoodsMenu(storeId: Int): Detailing<List<Menu>> {
        return GetMenuRequest().requestMenu(storeId)
    }

    /**
     * menuId is nullable and is forwarded unchanged.
     */
    fun getGoods(menuId: Int?): Listing<Goods> {
        return GoodsRequest().requestGoods(menuId)
    }

    /**
     * Takes a Long id and returns Goods, unlike getGoodsDetail, which takes an Int and returns
     * CouponGoods.
     */
    fun goodsDetail(goodsId: Long): Detailing<Goods> {
        return GoodsDetailRequest().getGoodsDetail(goodsId)
    }

    fun getMerchantInfo(merchantId: Int): Detailing<Merchant> {
        return GetMerchantInfoRequest().requestMerchantInfo(merchantId)
    }
}
