/*
 * Event carrying the changed CouponGoods, which defaults to null when omitted.
 */
package com.bratatro.yue.business.eventbus

import com.bratatro.yue.business.data.model.CouponGoods

class GoodsChangedEvent(var goods: CouponGoods? = null)
